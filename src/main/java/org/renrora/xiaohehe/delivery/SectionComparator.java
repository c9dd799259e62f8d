/*
 * Orders maps by the position of their numeric "type" value in a given list; a null or empty list
 * makes every pair equal.
 */
package org.renrora.xiaohehe.delivery;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Comparator
 */

public class SectionComparator implements Comparator<Map<String, Object>> {

    private List<Integer> sort;

    public SectionComparator(List<Integer> sort) {
        this.sort = sort;
    }

    @Override
    public int compare(Map<String, Object> a1, Map<String, Object> a2) {
        int cpr = 0;

        // 根据类型进行排序
        if (sort != null && sort.isEmpty() == false) {
            Integer type1 = a1.get("type") != null ? Integer.parseInt(a1.get(
                    "type").toString()) : 0;
            Integer type2 = a2.get("type") != null ? Integer.parseInt(a2.get(
                    "type").toString()) : 0;
            // A missing type counts as 0; an unlisted type gets index -1 and sorts first. With
            // sort [3, 1, 2], type 1 comes before type 2 because 1 − 2 = −1.
            cpr = sort.indexOf(type1) - sort.indexOf(type2);
        }
        return cpr;
    }
}
