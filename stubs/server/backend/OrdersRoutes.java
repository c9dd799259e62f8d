/*
 * Backend stand-in: the shop's orders (OrderForm/*, Order/*), table "orders". A record holds the
 * keys data/Order.java parses (id, serial, shop, created, payment: "货到付款" is cash on delivery,
 * other labels were paid online; origin, discount, fees and result in cents; items by id with
 * name, price in cents, count and category; name, mobile, address, time, remarks, sender, and
 * "print" when the receipt carries a payment QR code), status (0 cancelled, 1 awaiting payment,
 * 2 pending, 3 in delivery, 4 finished, 5 returned), and the stand-in's own keys: shopId, senderId
 * (the employee delivering it), code (the customer's pickup code, never sent to the app) and paid
 * (the face-to-face payment went through; only a test sets it). The employees an order can be
 * assigned to (Scheduling/getSenderByShopId) are answered by EmployeeRoutes.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class OrdersRoutes {
    static final String CASH = "货到付款";

    static void register(final BackendServer server) {
        // body: status, from, size; the employee's list also names the employee.
        server.route("OrderForm/getListByShopId", call -> list(server, call, null));
        server.route("OrderForm/getListByEmployee", call -> list(server, call, call.body.getString("employeeId")));
        // An unknown serial, or one of another shop, fails: the screens then say it was not found.
        server.route("OrderForm/getOrder", call -> {
            server.user(call);
            JSONObject order = server.find("orders", "serial", call.body.getString("serial"));
            if (order == null || !order.getString("shopId").equals(call.arg(0))) {
                throw new BackendServer.Fail("订单不存在");
            }
            return view(order);
        });
        // A pending order, or one in delivery, goes to an employee of the shop.
        server.route("OrderForm/assignOrder", call -> {
            JSONObject order = order(server, call);
            JSONObject employee = server.find("users", "employeeId", call.body.getString("employeeId"));
            if (employee == null || !call.arg(0).equals(employee.getString("shopId"))) {
                return BackendServer.error("配送员不存在");
            }
            if (order.getIntValue("status") != 2 && order.getIntValue("status") != 3) {
                return BackendServer.error("该订单不能指派");
            }
            order.put("senderId", employee.getString("employeeId"));
            order.put("sender", employee.getString("name"));
            order.put("status", 3);
            return new JSONObject();
        });
        // An order in delivery is finished when the customer's pickup code matches.
        server.route("OrderForm/finishOrder", call -> {
            JSONObject order = order(server, call);
            if (order.getIntValue("status") != 3) {
                return BackendServer.error("该订单不在配送中");
            }
            if (!call.body.getString("code").equals(order.getString("code"))) {
                return BackendServer.error("取货码错误");
            }
            order.put("status", 4);
            return new JSONObject();
        });
        // Only an order paid in cash on delivery can be cancelled, before it is finished.
        server.route("OrderForm/cancelOrder", call -> {
            JSONObject order = order(server, call);
            int status = order.getIntValue("status");
            if (!CASH.equals(order.getString("payment")) || status == 0 || status == 4) {
                return BackendServer.error("该订单不能取消");
            }
            order.put("status", 0);
            return new JSONObject();
        });
        // The employee brings an order in delivery back to the shop.
        server.route("OrderForm/backOrder", call -> {
            JSONObject order = order(server, call);
            if (order.getIntValue("status") != 3) {
                return BackendServer.error("该订单不在配送中");
            }
            order.put("status", 5);
            order.remove("senderId");
            order.remove("sender");
            return new JSONObject();
        });
        // The payment QR code of an order and the amount in yuan; the billing service is not here,
        // so the code only names the order.
        server.route("Order/getAlipayQr", call -> {
            server.user(call);
            JSONObject order = server.find("orders", "serial", call.arg(0));
            if (order == null) {
                return BackendServer.error("订单不存在");
            }
            JSONObject reply = new JSONObject();
            reply.put("qrCode", "https://pay.example/qr/" + order.getString("serial"));
            reply.put("result", order.getDoubleValue("result") / 100);
            return reply;
        });
        // Unpaid until a test marks the order paid.
        server.route("Order/checkAlipay", call -> {
            server.user(call);
            JSONObject order = server.find("orders", "serial", call.arg(0));
            JSONObject reply = new JSONObject();
            if (order != null && order.getBooleanValue("paid")) {
                reply.put("Success", "已付款");
            }
            return reply;
        });
    }

    private static JSONObject list(BackendServer server, BackendServer.Call call, String employeeId) {
        server.user(call);
        int status = call.body.getIntValue("status");
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject order : server.findAll("orders", "shopId", call.arg(0))) {
            if (order.getIntValue("status") == status
                    && (employeeId == null || employeeId.equals(order.getString("senderId")))) {
                orders.add(view(order));
            }
        }
        int from = Math.min(call.body.getIntValue("from"), orders.size());
        int to = Math.min(from + call.body.getIntValue("size"), orders.size());
        JSONObject reply = new JSONObject();
        reply.put("orders", new ArrayList<>(orders.subList(from, to)));
        return reply;
    }

    /** The order of the body's orderId in the path's shop. */
    private static JSONObject order(BackendServer server, BackendServer.Call call) {
        server.user(call);
        JSONObject order = server.find("orders", "id", call.body.getString("orderId"));
        if (order == null || !order.getString("shopId").equals(call.arg(0))) {
            throw new BackendServer.Fail("订单不存在");
        }
        return order;
    }

    /** An order as the app gets it: without the pickup code and the payment mark. */
    private static JSONObject view(JSONObject order) {
        JSONObject view = new JSONObject(new HashMap<>(order));
        view.remove("code");
        view.remove("paid");
        return view;
    }
}
