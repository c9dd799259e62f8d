/*
 * Turns item maps into order line records of id, name, count, unit price and image list; the list
 * parse calls the single-map parse for each entry and keeps only non-null results. The class is
 * Serializable, so items can be written with Java serialization.
 */
package org.renrora.xiaohehe.delivery.data.staff;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class SOrderItem implements Serializable {

    private String objectId;
    private String name;
    private int count;
    private double price;
    private List<String> imageList;

    public static SOrderItem parse(Map map) {
        SOrderItem model = null;
        if (map != null) {
            model = new SOrderItem();
            model.objectId = ParseUtil.parseString(map, "objectId");
            model.name = ParseUtil.parseString(map, "name");
            model.price = ParseUtil.parseDouble(map, "price");
            // The images key is read as a list of strings and kept as ParseUtil returns it.
            model.imageList = ParseUtil.parseStringList(map, "images");
            model.count = ParseUtil.parseInt(map, "count");
        }
        return model;
    }

    /**
     * Unlike the list parse in Staff, the list is iterated directly, so it must not be null.
     */
    public static List<SOrderItem> parse(List<Map> list) {
        List<SOrderItem> models = new ArrayList<>();
        for (Map map : list) {
            SOrderItem model = parse(map);
            if (model != null) {
                models.add(model);
            }
        }
        return models;
    }

    private SOrderItem() {

    }

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public double getPrice() {
        return price;
    }

    public List<String> getImageList() {
        return imageList;
    }

}
