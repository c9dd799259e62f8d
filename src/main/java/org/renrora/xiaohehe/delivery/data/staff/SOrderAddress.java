/*
 * Holds the recipient name, phone number and address of an order, read from a map by parse; a null
 * map gives null, and other code reaches the values only through the getters.
 */
package org.renrora.xiaohehe.delivery.data.staff;

import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class SOrderAddress {

    private String name;
    private String mobile;
    private String address;

    public static SOrderAddress parse(Map map) {
        SOrderAddress orderAddress = null;
        if (map != null) {
            orderAddress = new SOrderAddress();
            orderAddress.name = ParseUtil.parseString(map, "name");
            orderAddress.mobile = ParseUtil.parseString(map, "mobile");
            orderAddress.address = ParseUtil.parseString(map, "address");
        }
        return orderAddress;
    }

    private SOrderAddress() {

    }

    public String getName() {
        return name;
    }

    /**
     * Returns the mobile number exactly as parsed, with no formatting.
     */
    public String getOriginMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }
}
