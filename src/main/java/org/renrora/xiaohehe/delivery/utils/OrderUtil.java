/*
 * Collects the first image of each order item, one entry per item in the same order, so indices
 * match the items. For example, one item with images [a, b] and one with none give [a, ""]. A null
 * item list gives an empty list.
 */
package org.renrora.xiaohehe.delivery.utils;

import java.util.ArrayList;
import java.util.List;

import org.renrora.xiaohehe.delivery.data.staff.SOrderItem;

public class OrderUtil {

    public static List<String> getItemsFirstImages(List<SOrderItem> items) {
        List<String> imageList = new ArrayList<>();
        if (items != null) {
            for (SOrderItem item : items) {
                List<String> images = item.getImageList();
                if (images != null && !images.isEmpty()) {
                    imageList.add(images.get(0));
                } else {
                    // 没有图片时用空字符串占位
                    imageList.add("");
                }
            }
        }
        return imageList;
    }

}
