/*
 * Represents one manifest line item: identity, name, images, spec, stock, a quote scaled down by
 * 1000, and several integer counts. parse reads them from a map and attaches either the supplied
 * Category or a placeholder built from the map's "category" name. It sets confirmed from a
 * role-specific key chosen through UserManager. Manifest.parse later overwrites objectId and, when
 * the sibling maps exist, the checked, ordered, sent and confirmed values.
 */
package org.renrora.xiaohehe.delivery.data.manifest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.manager.UserManager;

import static org.renrora.xiaohehe.delivery.utils.ParseUtil.*;

public class ManifestItem implements Serializable {

    /**
     * Values meant for comparison with getStatus().
     */
    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_NEVER = 2;

    private Category category;
    /**
     * Stays 0 when the current user is neither a shop manager nor a city assistant; otherwise it
     * is taken from confirmB or confirmA.
     */
    private int confirmed;

    /**
     * This initial list is replaced by parseStringList in parse.
     */
    private List<String> imageList = new ArrayList<>();

    private String objectId;
    private String name;
    private String rt;
    private String spec;

    private int status;
    private int size;
    private String stock;

    private double quotes;
    private double dms;

    private int op;
    private int pending;
    private int recommend;
    private int ordered;
    private int sent;
    private int checked;


    /**
     * Every parsed item shares the given category object. The one-argument overload passes null,
     * so each item gets its own placeholder instead.
     */
    public static List<ManifestItem> parse(List<Map> list, Category category) {
        List<ManifestItem> modelList = new ArrayList<>();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Map map = list.get(i);
                ManifestItem model = parse(map, category);
                if (model != null) {
                    modelList.add(model);
                }
            }
        }
        return modelList;
    }

    public static List<ManifestItem> parse(List<Map> list) {
        List<ManifestItem> modelList = new ArrayList<>();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Map map = list.get(i);
                ManifestItem model = parse(map, null);
                if (model != null) {
                    modelList.add(model);
                }
            }
        }
        return modelList;
    }

    public static ManifestItem parse(Map map, Category category) {
        if (map == null) {
            return null;
        }

        ManifestItem model = new ManifestItem();
        model.objectId = parseString(map, "id");
        model.stock = parseString(map, "stock");
        model.op = parseInt(map, "op");
        // The quote is scaled down by 1000, so a raw value of 2500 becomes 2.5. The Manifest
        // totals use 100 instead.
        model.quotes = parseDouble(map, "quotes") / 1000;

        model.category = category;
        // The placeholder keeps only the name read from the item map, and its objectId is set to
        // an empty string.
        if (category == null) {
            Category temp = new Category();
            temp.name = parseString(map, "category");
            temp.objectId = "";
            model.category = temp;
        }

        model.status = parseInt(map, "status");
        model.imageList = parseStringList(map, "images");
        model.name = parseString(map, "name");
        model.size = parseInt(map, "size");
        model.spec = parseString(map, "spec");
        // rt holds the "outTrade" value, which PickCache stores under KEY_RT.
        model.rt = parseString(map, "outTrade");
        model.recommend = parseInt(map, "recommend");
        model.pending = parseInt(map, "pending");
        model.dms = parseDouble(map, "dms");
        model.ordered = parseInt(map, "ordered");
        model.sent = parseInt(map, "sent");
        model.checked = parseInt(map, "checked");

        // The result depends on the user's role at parse time, so the same map can yield different
        // confirmed values. A shop manager check comes first, so confirmB wins if both checks
        // would pass.
        if (UserManager.isShopManager()) {
            model.confirmed = parseInt(map, "confirmB", -1);
        } else if (UserManager.isCityAssistant()) {
            model.confirmed = parseInt(map, "confirmA", -1);
        }

        return model;
    }

    public Category getCategory() {
        return category;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public String getName() {
        return name;
    }

    public String getStock() {
        return stock;
    }

    public int getSize() {
        return size;
    }

    public int getOp() {
        return op;
    }

    public double getQuotes() {
        return quotes;
    }

    /**
     * Expects a value already on the divided-by-1000 scale that parse produces.
     */
    public void setQuotes(double quotes) {
        this.quotes = quotes;
    }

    public String getRt() {
        return rt;
    }

    public int getRecommend() {
        return recommend;
    }

    public int getOrdered() {
        return ordered;
    }

    public int getSent() {
        return sent;
    }

    public String getObjectId() {
        return objectId;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public int getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(int confirmed) {
        this.confirmed = confirmed;
    }

    public void setOrdered(int ordered) {
        this.ordered = ordered;
    }

    public void setSent(int sent) {
        this.sent = sent;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public double getDms() {
        return dms;
    }

    public int getPending() {
        return pending;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }
}
