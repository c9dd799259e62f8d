/*
 * Holds a category as a public id/name pair parsed from a map. The list form keeps each non-null
 * per-map result and returns an empty list for null input. ManifestItem writes the public fields
 * directly to build a placeholder category when none is supplied.
 */
package org.renrora.xiaohehe.delivery.data.manifest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.renrora.xiaohehe.delivery.utils.ParseUtil.*;

public class Category implements Serializable {
    public static final String ROOT_CAT = "cat:107";
    /**
     * Public and mutable because ManifestItem.parse assigns objectId and name on a fresh Category
     * without going through parse.
     */
    public String objectId;
    public String name;

    public static List<Category> parse(List<Map> list) {
        List<Category> categoryList = new ArrayList<>();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Map map = list.get(i);
                Category category = parse(map);
                if (category != null) {
                    categoryList.add(category);
                }
            }
        }
        return categoryList;
    }

    public static Category parse(Map map) {
        if (map == null) {
            return null;
        }

        Category category = new Category();
        category.objectId = parseString(map, "id");
        category.name = parseString(map, "name");
        return category;
    }

    public String getName() {
        return name;
    }

    public String getObjectId() {
        return objectId;
    }
}
