/*
 * Turns raw maps into Absence records, each holding a date string and a detail string. The list
 * form hands each map to the single-map parse and keeps only non-null results. A null list
 * therefore gives an empty list, and null entries are skipped.
 */
package org.renrora.xiaohehe.delivery.data.employee;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.renrora.xiaohehe.delivery.utils.ParseUtil.*;

public class Absence implements Serializable {

    private String date;
    private String detail;

    public static List<Absence> parse(List<Map> list) {
        List<Absence> items = new ArrayList<>();
        if (list != null) {
            for (Map i : list) {
                Absence item = parse(i);
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Returns null only for a null map. Otherwise both fields are read by key, with no fallback
     * value passed.
     */
    public static Absence parse(Map map) {
        if (map == null) {
            return null;
        }

        Absence item = new Absence();
        item.date = parseString(map, "date");
        item.detail = parseString(map, "detail");
        return item;
    }

    public String getDate() {
        return date;
    }

    public String getDetail() {
        return detail;
    }
}
