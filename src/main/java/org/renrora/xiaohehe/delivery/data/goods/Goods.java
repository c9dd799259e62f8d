/*
 * Maps raw goods maps onto Goods objects with stock, status, price and category fields. Identity
 * is by objectId alone: equals and hashCode both use it, so two parses of the same item match in
 * sets and maps. The list form keeps each non-null parse, and a null list gives an empty list.
 */
package org.renrora.xiaohehe.delivery.data.goods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.renrora.xiaohehe.delivery.utils.ParseUtil.*;

public class Goods implements Serializable {

    /**
     * Values meant to be compared with getStatus(), which holds whatever int the "status" key
     * parsed to.
     */
    public static final int STATUS_DISABLE = 0;
    public static final int STATUS_ENABLE = 1;
    public static final int STATUS_OUT_OF_STOCK = 2;

    private String objectId;
    private String name;
    private int stock;
    private int status;
    private String category;
    private String image;
    private String rt;
    private double price;

    public static List<Goods> parse(List<Map> list) {
        List<Goods> goodsList = new ArrayList<>();

        if (list != null) {
            for (Map map : list) {
                Goods goods = parse(map);
                if (goods != null) {
                    goodsList.add(goods);
                }
            }
        }
        return goodsList;
    }

    /**
     * The map's "id" becomes objectId. price is kept as parsed, with no scaling, unlike the
     * divided amounts in Manifest and ManifestItem.
     */
    public static Goods parse(Map map) {
        if (map == null) {
            return null;
        }

        Goods goods = new Goods();
        goods.objectId = parseString(map, "id");
        goods.status = parseInt(map, "status");
        goods.category = parseString(map, "category");
        goods.name = parseString(map, "name");
        goods.rt = parseString(map, "rt");
        goods.stock = parseInt(map, "stock");
        goods.image = parseString(map, "image");
        goods.price = parseDouble(map, "price");
        return goods;
    }

    public String getObjectId() {
        return objectId;
    }

    public int getStatus() {
        return status;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public int getStock() {
        return stock;
    }

    public String getImage() {
        return image;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Requires the exact same class, then compares only objectId. Name, price and stock play no
     * part, so items that differ only in stock are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Goods goods = (Goods) o;

        return getObjectId().equals(goods.getObjectId());

    }

    public String getRt() {
        return rt;
    }

    /**
     * Hashes the same objectId that equals compares, so equal Goods always land in the same hash
     * bucket.
     */
    @Override
    public int hashCode() {
        return getObjectId().hashCode();
    }
}
