/*
 * Backend stand-in: shop bills, cash flow and dorms.
 * Takings are computed from the shop orders ("orders": shopId, status, result in cents, payment
 * "货到付款" for cash, "当面付" for face to face, anything else online, created
 * "yyyy-MM-dd HH:mm:ss"); an order counts once placed (ordered, in delivery or delivered). A seeded
 * order may give its day relative to the start of the stand-in: "today 10:20:30", "today-2 09:00:00".
 * Tables: "dorms" (a shop's dorm stores: id, shopId, name, owner, mobile, max, status, thunder; the
 * editable "info"; "cashOrders", the cash they took and have not handed over, in yuan),
 * "dormCash" (the settled bills: dormId, owner, receiver, total, count, date), "transfers" (stock
 * moved between the shop and a dorm: dormId, createdAt, from, to, items).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class AccountRoutes {
    static final String CASH = "货到付款";
    static final String F2F = "当面付";

    static void register(final BackendServer server) {
        for (Object o : server.table("orders")) {
            JSONObject order = (JSONObject) o;
            String created = order.getString("created");
            if (created != null && created.startsWith("today")) {
                String[] parts = created.split(" ", 2);
                int days = parts[0].length() > 5 ? Integer.parseInt(parts[0].substring(5)) : 0;
                order.put("created", LocalDate.now().plusDays(days) + " " + parts[1]);
            }
        }

        // POST with a "date" (yyyyMMdd): that day's takings in cents. GET with "start" and "end"
        // (and "pay": "f2f" or "cash"): the orders of the range with their sum, in yuan.
        server.route("Wage/getWageByDay", call -> {
            server.user(call);
            List<JSONObject> orders = new ArrayList<>();
            String date = call.body.getString("date");
            String pay = call.query.get("pay");
            for (JSONObject order : taken(server, call.arg(0))) {
                String day = day(order);
                if (date != null ? day.equals(date) : day.compareTo(call.query.get("start")) >= 0
                        && day.compareTo(call.query.get("end")) <= 0
                        && (pay == null || pay.equals(pay(order)))) {
                    orders.add(order);
                }
            }
            if (date != null) {
                return takings(orders);
            }
            long total = 0;
            JSONArray list = new JSONArray();
            for (JSONObject order : orders) {
                JSONObject item = new JSONObject();
                item.put("id", order.get("id"));
                item.put("status", order.get("status"));
                item.put("total", order.getLongValue("result") / 100.0);
                if (order.getIntValue("status") == 4 && CASH.equals(order.getString("payment"))) {
                    item.put("cash", order.getLongValue("result") / 100.0);
                }
                list.add(item);
                total += order.getLongValue("result");
            }
            JSONObject reply = new JSONObject();
            reply.put("total", total / 100.0);
            reply.put("list", list);
            return reply;
        });
        // This month's and last month's takings in cents, by month ("yyyy-MM"); none for a shop
        // that has taken no order yet.
        server.route("Wage/getWageTwoMonth", call -> {
            server.user(call);
            JSONArray months = new JSONArray();
            if (taken(server, call.arg(0)).isEmpty()) {
                return months;
            }
            for (int back = 0; back < 2; back++) {
                String month = YearMonth.now().minusMonths(back).toString();
                List<JSONObject> orders = new ArrayList<>();
                for (JSONObject order : taken(server, call.arg(0))) {
                    if (order.getString("created").startsWith(month)) {
                        orders.add(order);
                    }
                }
                JSONObject takings = takings(orders);
                takings.put("month", month);
                months.add(takings);
            }
            return months;
        });

        server.route("Dorm/getDormList", call -> {
            server.user(call);
            JSONArray dorms = new JSONArray();
            for (JSONObject dorm : server.findAll("dorms", "shopId", call.arg(0))) {
                JSONObject reply = new JSONObject(new HashMap<>(dorm));
                reply.put("transfers", server.findAll("transfers", "dormId", dorm.get("id")));
                dorms.add(reply);
            }
            JSONObject reply = new JSONObject();
            reply.put("dorms", dorms);
            return reply;
        });
        // The cash a dorm has not handed over yet, in yuan.
        server.route("Wage/getWageByDorm", call -> {
            server.user(call);
            JSONArray cash = dorm(server, call.arg(0)).getJSONArray("cashOrders");
            JSONObject reply = new JSONObject();
            reply.put("total", sum(cash));
            reply.put("list", cash);
            return reply;
        });
        // The session user took the dorm's outstanding cash: it becomes a settled bill.
        server.route("Wage/payWageByDorm", call -> {
            JSONObject user = server.user(call);
            JSONObject dorm = dorm(server, call.arg(0));
            JSONArray cash = dorm.getJSONArray("cashOrders");
            if (!cash.isEmpty()) {
                JSONObject bill = new JSONObject();
                bill.put("id", server.newId());
                bill.put("dormId", dorm.get("id"));
                bill.put("owner", dorm.get("owner"));
                bill.put("receiver", user.get("name"));
                bill.put("total", sum(cash));
                bill.put("count", cash.size());
                bill.put("date", LocalDate.now().toString());
                server.table("dormCash").add(0, bill);
                dorm.put("cashOrders", new JSONArray());
            }
            return new JSONObject();
        });
        // A dorm that is gone is the old API's business error here.
        server.route("Wage/getPayWageList", call -> {
            server.user(call);
            if (server.find("dorms", "id", call.arg(0)) == null) {
                return BackendServer.error("没有该寝室");
            }
            JSONObject reply = new JSONObject();
            reply.put("wages", server.findAll("dormCash", "dormId", dorm(server, call.arg(0)).get("id")));
            return reply;
        });
        // A dorm's info is edited under its thunder, beside the shops' ShopInfo/editShop/<shop id>.
        for (Object o : server.table("dorms")) {
            final JSONObject dorm = (JSONObject) o;
            server.route("ShopInfo/editShop/" + dorm.getString("thunder"), call -> {
                server.user(call);
                dorm.getJSONObject("info").putAll(call.body);
                return new JSONObject();
            });
        }
    }

    /** The shop's orders that count as takings. */
    private static List<JSONObject> taken(BackendServer server, String shopId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : server.findAll("orders", "shopId", shopId)) {
            int status = order.getIntValue("status");
            if (status >= 2 && status <= 4) {
                found.add(order);
            }
        }
        return found;
    }

    /** Count, total, online and cash income of the orders, in cents. */
    private static JSONObject takings(List<JSONObject> orders) {
        long total = 0;
        long cash = 0;
        for (JSONObject order : orders) {
            total += order.getLongValue("result");
            if ("cash".equals(pay(order))) {
                cash += order.getLongValue("result");
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("count", orders.size());
        reply.put("total", total);
        reply.put("online", total - cash);
        reply.put("cash", cash);
        return reply;
    }

    private static String pay(JSONObject order) {
        String payment = order.getString("payment");
        return CASH.equals(payment) ? "cash" : F2F.equals(payment) ? "f2f" : "online";
    }

    /** The day of an order as yyyyMMdd. */
    private static String day(JSONObject order) {
        return order.getString("created").substring(0, 10).replace("-", "");
    }

    private static JSONObject dorm(BackendServer server, String id) {
        JSONObject dorm = server.find("dorms", "id", id);
        if (dorm == null) {
            throw new BackendServer.Fail("没有该寝室");
        }
        return dorm;
    }

    private static double sum(JSONArray cash) {
        long cents = 0;
        for (Object o : cash) {
            cents += Math.round(((JSONObject) o).getDoubleValue("total") * 100);
        }
        return cents / 100.0;
    }
}
