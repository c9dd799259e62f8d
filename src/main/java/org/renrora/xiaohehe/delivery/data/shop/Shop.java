/*
 * Converts the supplier's shop maps into Shop objects. The list form calls the single form for
 * each entry and drops the null results. The single form fills every field from its own key, so
 * each getter returns exactly what the map held, or the fallback.
 */
package org.renrora.xiaohehe.delivery.data.shop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.renrora.xiaohehe.delivery.utils.ParseUtil.*;

/**
 * A shop as a supplier sees it. Fields default to an empty string when the key is absent; an
 * empty B2B number means the shop is not reviewed yet.
 */
public class Shop implements Serializable {
    /**
     * The class is Serializable, so a Shop can be put whole into an Intent extra or a Bundle.
     */
    private String shopId;
    private String name;
    private String contact;
    private String mobile;
    private String signPhone;
    private String address;
    private String b2bNo;
    private String category;

    /**
     * Keeps the input order; a null list gives an empty list, not null.
     */
    public static List<Shop> parse(List<Map> list) {
        List<Shop> shopList = new ArrayList<>();

        if (list != null) {
            for (Map map : list) {
                Shop shop = parse(map);
                if (shop != null) {
                    shopList.add(shop);
                }
            }
        }
        return shopList;
    }

    public static Shop parse(Map map) {
        // Only a null map yields null; an empty map still gives a Shop whose fields are all "".
        if (map == null) {
            return null;
        }

        Shop shop = new Shop();
        // Passing "" as the fallback for each key lets screens show or compare any field without a
        // null check.
        shop.shopId = parseString(map, "shopId", "");
        shop.name = parseString(map, "name", "");
        shop.contact = parseString(map, "contact", "");
        shop.mobile = parseString(map, "mobile", "");
        shop.signPhone = parseString(map, "signPhone", "");
        shop.address = parseString(map, "address", "");
        // The review check depends on this fallback, because an absent b2bNo must read as empty.
        shop.b2bNo = parseString(map, "b2bNo", "");
        shop.category = parseString(map, "category", "");
        return shop;
    }

    public String getShopId() {
        return shopId;
    }

    public String getName() {
        return name;
    }

    public String getContact() {
        return contact;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * The phone number the shop registered with.
     */
    public String getSignPhone() {
        return signPhone;
    }

    public String getAddress() {
        return address;
    }

    public String getB2bNo() {
        return b2bNo;
    }

    public String getCategory() {
        return category;
    }
}
