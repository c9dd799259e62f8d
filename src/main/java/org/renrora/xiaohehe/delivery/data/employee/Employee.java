/*
 * Builds Employee records (id, name, mobile) from raw maps. Both list methods run each map through
 * the single-map parse and drop null results. A null input list yields an empty list, never null.
 * The setters let callers build or adjust an Employee outside parsing.
 */
package org.renrora.xiaohehe.delivery.data.employee;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.renrora.xiaohehe.delivery.utils.ParseUtil.*;

public class Employee implements Serializable {
    private String objectId;
    private String name;
    private String mobile;

    public static List<Employee> parse(List<Map> list) {
        List<Employee> employeeList = new ArrayList<>();

        if (list != null) {
            for (Map map : list) {
                Employee employee = parse(map);
                if (employee != null) {
                    employeeList.add(employee);
                }
            }
        }
        return employeeList;
    }

    /**
     * Same body as parse(List): each map goes through parse(Map), null results are dropped, and
     * there is no extra filtering.
     */
    public static List<Employee> parseSender(List<Map> list) {
        List<Employee> employeeList = new ArrayList<>();

        if (list != null) {
            for (Map map : list) {
                Employee employee = parse(map);
                if (employee != null) {
                    employeeList.add(employee);
                }
            }
        }
        return employeeList;

    }

    /**
     * objectId is read from the "id" key. All three reads pass an empty string as a third
     * argument, unlike Absence and EmployeeShop, which use the two-argument form.
     */
    public static Employee parse(Map map) {
        if (map == null) {
            return null;
        }

        Employee employee = new Employee();
        employee.objectId = parseString(map, "id", "");
        employee.name = parseString(map, "name", "");
        employee.mobile = parseString(map, "mobile", "");
        return employee;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {

        return name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }
}
