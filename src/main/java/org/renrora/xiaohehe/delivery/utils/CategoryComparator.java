/*
 * Sorts HistoryGoods in ascending order by the natural ordering of the value each one returns from
 * getCategory.
 */
package org.renrora.xiaohehe.delivery.utils;

import java.util.Comparator;

import org.renrora.xiaohehe.delivery.data.HistoryGoods;

public class CategoryComparator implements Comparator<HistoryGoods> {

    @Override
    public int compare(HistoryGoods o1, HistoryGoods o2) {
        return o1.getCategory().compareTo(o2.getCategory());
    }

}
