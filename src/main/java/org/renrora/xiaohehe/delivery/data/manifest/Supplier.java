/*
 * Parses supplier maps into id/name pairs. The list form keeps each non-null per-map result and
 * returns an empty list for null input. Equality and hashing are by objectId, so a Supplier that
 * went through Hawk via PickCache still matches one freshly parsed from the same map.
 */
package org.renrora.xiaohehe.delivery.data.manifest;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.renrora.xiaohehe.delivery.utils.ParseUtil.*;

public class Supplier implements Serializable {

    private String objectId;
    private String name;


    public static List<Supplier> parse(List<Map> list) {
        List<Supplier> supplierList = new ArrayList<>();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Map map = list.get(i);
                Supplier supplier = parse(map);
                if (supplier != null) {
                    supplierList.add(supplier);
                }
            }
        }
        return supplierList;
    }

    public static Supplier parse(Map map) {
        if (map == null) {
            return null;
        }

        Supplier supplier = new Supplier();
        supplier.objectId = parseString(map, "id");
        supplier.name = parseString(map, "name");
        return supplier;
    }


    /**
     * Equal suppliers hash alike, by objectId; a null objectId equals only another null one.
     */
    @Override
    public boolean equals(Object o) {
        // Uses instanceof rather than a class comparison, so a subclass instance with the same
        // objectId also counts as equal. TextUtils.equals treats two nulls as equal.
        if (o instanceof Supplier) {
            Supplier supplier = (Supplier) o;
            return TextUtils.equals(supplier.getObjectId(), objectId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null objectId hashes to 0, matching equals, where two null ids compare equal.
        return objectId == null ? 0 : objectId.hashCode();
    }

    public String getName() {
        return name;
    }

    public String getObjectId() {
        return objectId;
    }
}
