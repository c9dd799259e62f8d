/*
 * Backend stand-in: staff orders (SApi trades/list, trades/finish, trades/cancel) of the session
 * user's shop, from table "trades". Status: 1 placed, 2 delivering, 3 finished, 4 cancelled.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class StaffOrdersRoutes {
    static void register(final BackendServer server) {
        // body: status (0 = all), offset, limit; newest first.
        server.route("trades/list", call -> {
            JSONObject user = server.user(call);
            int status = call.body.getIntValue("status");
            List<JSONObject> trades = new ArrayList<>();
            for (JSONObject trade : server.findAll("trades", "shopId", user.getString("shopId"))) {
                if (status == 0 || trade.getIntValue("status") == status) {
                    trades.add(trade);
                }
            }
            trades.sort((a, b) -> b.getString("created").compareTo(a.getString("created")));
            int from = Math.min(call.body.getIntValue("offset"), trades.size());
            int to = Math.min(from + call.body.getIntValue("limit"), trades.size());
            JSONArray page = new JSONArray();
            for (JSONObject trade : trades.subList(from, to)) {
                page.add(reply(server, trade));
            }
            return page;
        });
        // Only an order in delivery can be finished.
        server.route("trades/finish", call -> {
            JSONObject trade = trade(server, call);
            if (trade.getIntValue("status") != 2) {
                throw new BackendServer.Fail("订单不在配送中，不能完成");
            }
            trade.put("status", 3);
            return reply(server, trade);
        });
        // A placed order can be cancelled, one in delivery only when paid in cash.
        server.route("trades/cancel", call -> {
            JSONObject trade = trade(server, call);
            int status = trade.getIntValue("status");
            if (status != 1 && !(status == 2 && "cash".equals(trade.getString("payment")))) {
                throw new BackendServer.Fail("该订单不能取消");
            }
            trade.put("status", 4);
            return reply(server, trade);
        });
    }

    private static JSONObject trade(BackendServer server, BackendServer.Call call) {
        JSONObject user = server.user(call);
        JSONObject trade = server.find("trades", "id", call.body.getString("id"));
        if (trade == null || !trade.getString("shopId").equals(user.getString("shopId"))) {
            throw new BackendServer.Fail("订单不存在");
        }
        return trade;
    }

    /** The order as SHistoryOrder reads it: its total summed from the items, its deliverer's name. */
    private static JSONObject reply(BackendServer server, JSONObject trade) {
        JSONObject reply = new JSONObject(new HashMap<>(trade));
        double total = 0;
        for (Object o : trade.getJSONArray("items")) {
            JSONObject item = (JSONObject) o;
            total += item.getDoubleValue("price") * item.getIntValue("count");
        }
        reply.put("total", Math.round(total * 100) / 100.0);
        JSONObject staff = server.find("users", "employeeId", trade.getString("staffId"));
        if (staff != null) {
            JSONObject deliverer = new JSONObject();
            deliverer.put("id", staff.getString("employeeId"));
            deliverer.put("name", staff.getString("name"));
            deliverer.put("mobile", staff.getString("mobile"));
            reply.put("staff", deliverer);
        }
        reply.remove("shopId");
        reply.remove("staffId");
        return reply;
    }
}
