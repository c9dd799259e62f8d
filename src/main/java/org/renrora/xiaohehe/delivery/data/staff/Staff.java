/*
 * Represents a staff member parsed from a map with id, name and mobile; the list parse skips a
 * null list and null entries, returning an empty list at worst. The password field is never filled
 * by parse and is set only through setPsw.
 */
package org.renrora.xiaohehe.delivery.data.staff;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class Staff implements Serializable {

    private int id;
    private String name;
    private String mobile;
    private String psw;

    public static Staff parse(Map map) {
        Staff staff = null;
        if (map != null) {
            staff = new Staff();
            staff.id = ParseUtil.parseInt(map, "id");
            staff.name = ParseUtil.parseString(map, "name");
            staff.mobile = ParseUtil.parseString(map, "mobile");
        }
        return staff;
    }

    public static List<Staff> parse(List<Map> list) {
        List<Staff> staffList = new ArrayList<>();
        if (list != null) {
            for (Map map : list) {
                Staff staff = parse(map);
                if (staff != null) {
                    staffList.add(staff);
                }
            }
        }
        return staffList;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Null unless setPsw was called, since parse leaves it unset.
     */
    public String getPsw() {
        return psw;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    /**
     * Returns only the name, so the object prints as its name wherever it is turned into text.
     */
    @Override
    public String toString() {
        return name;
    }

}
