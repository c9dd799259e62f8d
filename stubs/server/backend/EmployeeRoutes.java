/*
 * Backend stand-in: employees, absences, wages and performance.
 * Employees are the "users" records (part-time ones have type 1 and their shop's "shopId"; a
 * dismissed one keeps its record with a "goAway" date). Tables: "absences" (employeeId, date
 * yyyyMMdd, detail); "wages" (employeeId, basic: monthly basic pay, perOrder: pay per delivered
 * order, both in yuan). Counts and pay are computed from the shop orders ("orders") each employee
 * delivered, and from the absences: each absent day takes ABSENCE_COST off the basic pay.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class EmployeeRoutes {
    /** What one day of absence costs, as the absence screen tells the shop manager. */
    static final int ABSENCE_COST = 50;

    static void register(final BackendServer server) {
        server.route("Scheduling/getEmployeeList", call -> {
            server.user(call);
            return employees(server, call.arg(0));
        });
        // The delivery staff the bills are listed for; the old bill version lists the same staff.
        server.route("Scheduling/getSenderByShopId", call -> {
            server.user(call);
            return employees(server, call.arg(0));
        });
        server.route("Scheduling/getOldSenderByShopId", call -> {
            server.user(call);
            return employees(server, call.arg(0));
        });
        server.route("Scheduling/addEmployee", call -> {
            server.user(call);
            String mobile = call.body.getString("mobile").trim();
            if (server.find("users", "mobile", mobile) != null) {
                return BackendServer.error("该手机号已被使用");
            }
            JSONObject employee = new JSONObject();
            employee.put("employeeId", server.newId());
            employee.put("name", call.body.getString("name"));
            employee.put("mobile", mobile);
            employee.put("type", 1);
            employee.put("shopId", call.arg(0));
            employee.put("city", call.body.getString("city"));
            employee.put("supplier", "");
            server.table("users").add(employee);
            return new JSONObject();
        });
        // Two forms: the shop in the path and the employee in the body (leaves today), or the
        // employee in the path and the day it leaves in the body.
        server.route("Scheduling/goAway", call -> {
            server.user(call);
            String id = call.body.containsKey("employeeId") ? call.body.getString("employeeId") : call.arg(0);
            JSONObject employee = employee(server, id);
            if (employee == null) {
                return BackendServer.error("该店员不存在");
            }
            String date = call.body.getString("date");
            employee.put("goAway", date != null ? date : new SimpleDateFormat("yyyyMMdd").format(new Date()));
            return new JSONObject();
        });

        server.route("Scheduling/setAssess", call -> {
            server.user(call);
            if (employee(server, call.arg(0)) == null) {
                return BackendServer.error("该店员不存在");
            }
            JSONObject absence = new JSONObject();
            absence.put("id", server.newId());
            absence.put("employeeId", call.arg(0));
            absence.put("date", call.body.getString("date"));
            absence.put("detail", call.body.getString("detail"));
            server.table("absences").add(absence);
            return new JSONObject();
        });
        server.route("Scheduling/getAssess", call -> {
            server.user(call);
            JSONObject reply = new JSONObject();
            reply.put("objects", absences(server, call.arg(0), call.body.getString("month")));
            return reply;
        });

        server.route("Wage/getCountPerMonth", call -> {
            server.user(call);
            String month = call.query.get("month");
            JSONObject reply = new JSONObject();
            reply.put("count", delivered(server, call.arg(0), month + "01", month + "31").size());
            return reply;
        });
        server.route("Wage/getBasicPerMonth", call -> {
            server.user(call);
            JSONObject wage = server.find("wages", "employeeId", call.arg(0));
            int basic = wage == null ? 0 : wage.getIntValue("basic");
            int noWork = absences(server, call.arg(0), call.query.get("month")).size();
            JSONObject reply = new JSONObject();
            reply.put("total", basic);
            reply.put("noWork", noWork);
            reply.put("cost", noWork * ABSENCE_COST);
            reply.put("get", (double) (basic - noWork * ABSENCE_COST));
            return reply;
        });
        // Each day of the range with deliveries: their count, how many were paid face to face,
        // and their pay.
        server.route("Wage/getCountSomeDay", call -> {
            server.user(call);
            JSONObject wage = server.find("wages", "employeeId", call.arg(0));
            double perOrder = wage == null ? 0 : wage.getDoubleValue("perOrder");
            JSONObject reply = new JSONObject();
            for (JSONObject order : delivered(server, call.arg(0), call.query.get("start"), call.query.get("end"))) {
                JSONObject day = reply.getJSONObject(day(order));
                if (day == null) {
                    day = new JSONObject();
                    day.put("count", 0);
                    day.put("f2f", 0);
                    day.put("wage", 0.0);
                    reply.put(day(order), day);
                }
                day.put("count", day.getIntValue("count") + 1);
                day.put("f2f", day.getIntValue("f2f") + (F2F.equals(order.getString("payment")) ? 1 : 0));
                day.put("wage", Math.round((day.getDoubleValue("wage") + perOrder) * 100) / 100.0);
            }
            return reply;
        });
        server.route("Wage/getPayListByEmp", call -> {
            server.user(call);
            return payList(server, call);
        });
        server.route("Wage/getOldPayListByEmp", call -> {
            server.user(call);
            return payList(server, call);
        });
    }

    /** The payment of an order paid face to face, and of one paid in cash on delivery. */
    static final String F2F = "当面付";
    static final String CASH = "货到付款";

    /**
     * The orders the employee took in the range (in delivery or delivered), all of them or only
     * those of one payment ("f2f" or "cash"), with the sum of their totals in yuan; a delivered
     * cash order carries the cash taken.
     */
    private static JSONObject payList(BackendServer server, BackendServer.Call call) {
        String pay = call.query.get("pay");
        double total = 0;
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject order : taken(server, call.arg(0), call.query.get("start"), call.query.get("end"))) {
            String payment = order.getString("payment");
            if (pay == null || ("f2f".equals(pay) && F2F.equals(payment)) || ("cash".equals(pay) && CASH.equals(payment))) {
                JSONObject item = new JSONObject();
                item.put("id", order.get("id"));
                item.put("status", order.get("status"));
                item.put("total", order.getDoubleValue("result") / 100);
                if (order.getIntValue("status") == 4 && CASH.equals(payment)) {
                    item.put("cash", order.getDoubleValue("result") / 100);
                }
                list.add(item);
                total += order.getDoubleValue("result") / 100;
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("total", Math.round(total * 100) / 100.0);
        reply.put("list", list);
        return reply;
    }

    /** The shop's part-time employees that have not left: one leaves on its "goAway" day. */
    private static JSONObject employees(BackendServer server, String shopId) {
        List<JSONObject> employees = new ArrayList<>();
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        for (JSONObject user : server.findAll("users", "shopId", shopId)) {
            if (user.getIntValue("type") == 1 && (user.get("goAway") == null || user.getString("goAway").compareTo(today) > 0)) {
                JSONObject employee = new JSONObject();
                employee.put("id", user.getString("employeeId"));
                employee.put("name", user.getString("name"));
                employee.put("mobile", user.getString("mobile"));
                employees.add(employee);
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("employees", employees);
        return reply;
    }

    private static JSONObject employee(BackendServer server, String id) {
        return server.find("users", "employeeId", id);
    }

    /** The employee's absences in a month (yyyyMM), by date. */
    private static List<JSONObject> absences(BackendServer server, String employeeId, String month) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject absence : server.findAll("absences", "employeeId", employeeId)) {
            if (absence.getString("date").startsWith(month)) {
                found.add(absence);
            }
        }
        found.sort((a, b) -> a.getString("date").compareTo(b.getString("date")));
        return found;
    }

    /** The orders the employee delivered (finished) on the days from start to end (yyyyMMdd). */
    private static List<JSONObject> delivered(BackendServer server, String employeeId, String start, String end) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : taken(server, employeeId, start, end)) {
            if (order.getIntValue("status") == 4) {
                found.add(order);
            }
        }
        return found;
    }

    /** The orders the employee was sent with (in delivery or finished) from start to end. */
    private static List<JSONObject> taken(BackendServer server, String employeeId, String start, String end) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : server.findAll("orders", "senderId", employeeId)) {
            int status = order.getIntValue("status");
            String day = day(order);
            if ((status == 3 || status == 4) && day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                found.add(order);
            }
        }
        return found;
    }

    /** The day of an order as yyyyMMdd, from its creation time ("2026-12-01 10:00" or the like). */
    private static String day(JSONObject order) {
        String digits = order.getString("created").replaceAll("[^0-9]", "");
        return digits.substring(0, 8);
    }
}
