/*
 * Parses raw maps into read-only EmployeeShop records carrying an id, a seq string and a desc
 * string. The list form delegates to the single-map form and skips null results, and a null list
 * gives an empty list.
 */
package org.renrora.xiaohehe.delivery.data.employee;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.renrora.xiaohehe.delivery.utils.ParseUtil.*;

public class EmployeeShop implements Serializable {


    private String objectId;
    private String seq;
    private String desc;

    public static List<EmployeeShop> parse(List<Map> list) {
        List<EmployeeShop> shops = new ArrayList<>();

        if (list != null) {
            for (Map i : list) {
                EmployeeShop shop = parse(i);
                if (shop != null) {
                    shops.add(shop);
                }
            }
        }

        return shops;
    }

    /**
     * Returns null only for a null map. objectId comes from the "id" key, and all three reads use
     * the two-argument form.
     */
    public static EmployeeShop parse(Map map) {
        if (map == null) {
            return null;
        }

        EmployeeShop shop = new EmployeeShop();
        shop.objectId = parseString(map, "id");
        shop.seq = parseString(map, "seq");
        shop.desc=parseString(map,"desc");
        return shop;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getSeq() {
        return seq;
    }

    public String getDesc() {
        return desc;
    }
}
