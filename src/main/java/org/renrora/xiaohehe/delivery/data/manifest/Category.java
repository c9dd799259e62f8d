package org.renrora.xiaohehe.delivery.data.manifest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.renrora.xiaohehe.delivery.utils.ParseUtil.*;

/**
 * ROOT_CAT is the fixed id of the top-level category.
 */
public class Category implements Serializable {
    public static final String ROOT_CAT = "cat:107";
    public String objectId;
    public String name;

    public static List<Category> parse(List<Map> list) {
        List<Category> goodsList = new ArrayList<>();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Map map = list.get(i);
                Category goods = parse(map);
                if (goods != null) {
                    goodsList.add(goods);
                }
            }
        }
        return goodsList;
    }

    /**
     * Only id and name are read; a null map returns null.
     */
    public static Category parse(Map map) {
        if (map == null) {
            return null;
        }

        Category goods = new Category();
        goods.objectId = parseString(map, "id");
        goods.name = parseString(map, "name");
        return goods;
    }

    public String getName() {
        return name;
    }

    public String getObjectId() {
        return objectId;
    }
}
