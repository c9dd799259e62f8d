/*
 * Returns a per-install identifier: a random UUID generated once, saved with Hawk under kUUID and
 * cached in sUUID. Later calls and later launches therefore get the same value.
 */
package org.renrora.xiaohehe.delivery.utils;

import com.orhanobut.hawk.Hawk;

import java.util.UUID;

public class GlobalUtils {
    private static String kUUID = "kUUID";
    private static String sUUID = null;

    public static String getUUID() {
        if (sUUID == null) {
            sUUID = Hawk.get(kUUID);
            if (sUUID == null) {
                sUUID = UUID.randomUUID().toString();
                Hawk.put(kUUID, sUUID);
            }
        }
        return sUUID;
    }
}
