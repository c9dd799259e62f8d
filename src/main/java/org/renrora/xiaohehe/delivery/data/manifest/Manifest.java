/*
 * Parses a manifest map into a Manifest and its ManifestItem list. The per-item check, order, send
 * and confirm counts are merged in from sibling maps keyed by item id. parseByStatus adds a filter
 * on the parsed status. PickCache is a separate per-shop store of picked items and a chosen
 * supplier, persisted through Hawk under keys built from the shop id. It is loaded with loadCache,
 * changed with put/remove, and written back with save.
 */
package org.renrora.xiaohehe.delivery.data.manifest;

import com.orhanobut.hawk.Hawk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.renrora.xiaohehe.delivery.utils.ParseUtil.*;

public class Manifest implements Serializable {

    /**
     * Stays null unless the source map has an "items" key, so callers must expect null as well as
     * an empty list.
     */
    private List<ManifestItem> itemList;
    private String time;
    private String serial;
    private String desc;
    private String shop;
    private String seq;
    private String supplier;
    private String tradeNo;
    private String objectId;
    private int status;
    private int multiple;
    private double readySum;
    private double total;

    public static List<Manifest> parse(List<Map> list) {
        List<Manifest> modelList = new ArrayList<>();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Map map = list.get(i);
                Manifest model = parse(map);
                if (model != null) {
                    modelList.add(model);
                }
            }
        }
        return modelList;
    }

    /**
     * Keeps only manifests whose parsed status equals the argument exactly; for example, status 30
     * keeps only maps whose "status" parsed to 30.
     */
    public static List<Manifest> parseByStatus(List<Map> list, int status) {
        List<Manifest> modelList = new ArrayList<>();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Map map = list.get(i);
                Manifest model = parse(map);
                if (model != null && model.status == status) {
                    modelList.add(model);
                }
            }
        }
        return modelList;
    }

    public static Manifest parse(Map map) {
        if (map == null) {
            return null;
        }

        Manifest model = new Manifest();
        model.objectId = parseString(map, "id");
        // time takes the "createdTime" value unchanged.
        model.time = parseString(map, "createdTime");
        model.serial = parseString(map, "serial","");
        // shop is read from the "desc" key, while the desc field below is read from "mDesc".
        model.shop = parseString(map, "desc","");

        model.seq = parseString(map, "seq");
        model.desc=parseString(map, "mDesc","");
        model.status = parseInt(map, "status");
        model.supplier = parseString(map, "supName","");
        model.tradeNo = parseString(map, "tradeNo","");
        model.multiple = parseInt(map, "multiple",5);
        // Both amounts are divided by 100, so a raw readySum of 12345 becomes 123.45.
        model.readySum=parseDouble(map, "readySum")/100d;
        model.total = parseDouble(map, "total")/100d;

        // "items" maps each item id to its item map. Each item is parsed with a null category, so
        // ManifestItem builds a placeholder category from the item's own "category" name.
        if (map.containsKey("items")) {
            model.itemList = new ArrayList<>();
            Map<String, Map> items = parseMap(map, "items");
            Set<String> keys = items.keySet();
            for (String key : keys) {
                ManifestItem manifestItem = ManifestItem.parse(parseMap(items, key), null);
                // The map key overrides whatever "id" the item map held, so the
                // check/order/send/confirm lookups below and PickCache all use this key.
                manifestItem.setObjectId(key);
                // Each sibling map is keyed by item id. Its value replaces the checked, ordered or
                // sent count that ManifestItem.parse read from the item map itself.
                if (map.containsKey("check")) {
                    Map checks = parseMap(map, "check");
                    manifestItem.setChecked(parseInt(checks, key));
                }
                if (map.containsKey("order")) {
                    Map orders = parseMap(map, "order");
                    manifestItem.setOrdered(parseInt(orders, key));
                }
                if (map.containsKey("send")) {
                    Map sends = parseMap(map, "send");
                    manifestItem.setSent(parseInt(sends, key));
                }
                // Only the nested "checker" map is consulted. When present, it replaces the
                // role-based confirmed value, again passing -1 as the third argument.
                if (map.containsKey("confirm")) {
                    Map confirms = parseMap(map, "confirm");
                    if (confirms.containsKey("checker")) {
                        Map checkers = parseMap(confirms, "checker");
                        manifestItem.setConfirmed(parseInt(checkers, key, -1));
                    }
                }

                model.itemList.add(manifestItem);
            }
        }

        return model;
    }


    public String getObjectId() {
        return objectId;
    }


    public String getTime() {
        return time;
    }

    public String getSerial() {
        return serial;
    }

    public String getDesc() {
        return desc;
    }

    public String getShop() {
        return shop;
    }

    public String getSeq() {
        return seq;
    }

    public int getStatus() {
        return status;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getSupplier() {
        return supplier;
    }

    public int getMultiple() {
        return multiple;
    }

    public List<ManifestItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<ManifestItem> itemList) {
        this.itemList = itemList;
    }

    public double getReadySum() {
        return readySum;
    }

    public double getTotal() {
        return total;
    }

    /**
     * Per-shop pick state. pickMap maps an item objectId to a field map keyed by the KEY_
     * constants. The private constructor means instances come only from loadCache, which sets
     * shopId and pickMap.
     */
    public static class PickCache {
        private static final String PREFIX = "manifest_pick_";
        private static final String PREFIX_SUPPLIER = "manifest_pick_supplier_";
        private String shopId;
        private Supplier mSupplier;
        HashMap<String, HashMap<String, Object>> pickMap;

        public static final String KEY_ID = "id";
        public static final String KEY_QUANTITY = "quantity";
        public static final String KEY_IMAGE = "image";
        public static final String KEY_NAME = "name";
        public static final String KEY_RT = "rt";
        public static final String KEY_PRICE = "price";
        public static final String KEY_CATEGORY = "category";

        public static boolean hasCache(String shopId) {
            return Hawk.contains(PREFIX + shopId);
        }

        /**
         * Only the pick key is checked. When it is absent, the cache starts with an empty map and
         * a null supplier; otherwise both the map and the supplier are read back from Hawk.
         */
        public static PickCache loadCache(String shopId) {
            PickCache cache = new PickCache();
            cache.shopId = shopId;
            if (!Hawk.contains(PREFIX + shopId)) {
                cache.pickMap = new HashMap<>();
            } else {
                cache.pickMap = Hawk.get(PREFIX + shopId);
                cache.mSupplier = Hawk.get(PREFIX_SUPPLIER + shopId);
            }
            return cache;
        }

        private PickCache() {
        }

        /**
         * The && stops early: if the first remove returns false, the supplier entry is not
         * removed.
         */
        public boolean clear() {
            return Hawk.remove(PREFIX + shopId) && Hawk.remove(PREFIX_SUPPLIER + shopId);
        }

        /**
         * Both entries are written under the shopId given to loadCache; if the first put returns
         * false, the supplier is not written.
         */
        public boolean save() {
            return Hawk.put(PREFIX + shopId, pickMap) && Hawk.put(PREFIX_SUPPLIER + shopId, mSupplier);
        }

        /**
         * An ordered count of exactly 0 drops the entry; any other count creates or refreshes it.
         * For example, ordered 3 stores quantity 3, and a later put with ordered 0 removes the
         * item. The price slot holds getQuotes(), the already-scaled quote.
         */
        public void put(ManifestItem item) {
            if (item.getOrdered() == 0) {
                pickMap.remove(item.getObjectId());
            } else {
                HashMap<String, Object> map = pickMap.get(item.getObjectId());
                if (map == null) {
                    map = new HashMap<>();
                    pickMap.put(item.getObjectId(), map);
                }

                map.put(KEY_RT, item.getRt());
                map.put(KEY_ID, item.getObjectId());
                map.put(KEY_IMAGE, item.getImageList());
                map.put(KEY_CATEGORY, item.getCategory());
                map.put(KEY_NAME, item.getName());
                map.put(KEY_PRICE, item.getQuotes());
                map.put(KEY_QUANTITY, item.getOrdered());
            }
        }

        /**
         * A null argument is ignored, so the previously set or loaded supplier stays.
         */
        public void put(Supplier suppiler) {
            if (suppiler != null) {
                mSupplier = suppiler;
            }
        }

        public void remove(ManifestItem item) {
            pickMap.remove(item.getObjectId());
        }

        /**
         * The loop keys are item objectIds. The inner maps themselves are returned, in HashMap
         * iteration order, which is not fixed.
         */
        public List<Map> getList() {
            List<Map> list = new ArrayList<>();
            for (String rt : pickMap.keySet()) {
                Map map = pickMap.get(rt);
                list.add(map);
            }
            return list;
        }

        public Supplier getSupplier() {
            return mSupplier;
        }

        /**
         * Returns the live map, so changes made through it are written by the next save.
         */
        public HashMap<String, HashMap<String, Object>> getMap() {
            return pickMap;
        }
    }

    public static final int FEE_COST = 200;
    public static final int FEE_REQUIRED = 2000;
    /**
     * Manifest status values compared against getStatus() and the status argument of
     * parseByStatus.
     */
    public static final int STATUS_CREATED = 0;//创建
    public static final int STATUS_ADJUSTED = 10;//调整
    public static final int STATUS_REVIEWED = 20;//审核
    public static final int STATUS_ORDERED = 30;//下单
    public static final int STATUS_PREPARED = 40;//统计
    public static final int STATUS_CHECKOUT = 70;//对账
    public static final int STATUS_SALE = 80;//销售
}
