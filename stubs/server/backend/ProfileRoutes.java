/*
 * Backend stand-in: profile, account, password, mobile and announcements.
 * Tables: "accounts" (a shop's balances and bound Alipay account, or a user's payout account),
 * "recharges", "withdraws", "codes" (verification codes; none is sent anywhere) and
 * "announcements"; password and mobile changes are written to "users".
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ProfileRoutes {
    private static final Random RANDOM = new Random();

    static void register(final BackendServer server) {
        server.route("Account/getShopAccount", call -> {
            server.user(call);
            JSONObject account = shopAccount(server, call);
            JSONObject reply = new JSONObject();
            for (String key : new String[]{"hehepoint", "withdraw", "alipay"}) {
                reply.put(key, account.get(key));
            }
            return reply;
        });
        server.route("Account/binding", call -> startPayment(server, call, "binding", 0.01));
        server.route("Account/unbinding", call -> startPayment(server, call, "unbinding", 0.01));
        server.route("Account/getRechargeId", call -> {
            server.user(call);
            shopAccount(server, call);
            JSONObject reply = new JSONObject();
            reply.put("rechargeId", "R" + server.newId());
            return reply;
        });
        server.route("Account/recharge", call -> {
            double point = call.body.getDoubleValue("point");
            // A payment is made in cents: an amount under one cent pays nothing.
            if (point < 0.01) {
                return BackendServer.error("充值金额不能少于0.01元");
            }
            JSONObject reply = startPayment(server, call, "recharge", point);
            JSONObject recharge = new JSONObject();
            recharge.put("rechargeId", call.body.getString("rechargeId"));
            recharge.put("shopId", call.arg(0));
            recharge.put("point", point);
            recharge.put("status", 0);
            recharge.put("time", now());
            server.table("recharges").add(recharge);
            return reply;
        });
        server.route("Account/withdraw", call -> {
            server.user(call);
            JSONObject account = shopAccount(server, call);
            double point = call.body.getDoubleValue("point");
            if (point > account.getDoubleValue("withdraw")) {
                return BackendServer.error("可提现余额不足");
            }
            String type = call.body.getString("type");
            account.put("withdraw", Math.round((account.getDoubleValue("withdraw") - point) * 100) / 100.0);
            if ("snowball".equals(type)) {
                account.put("hehepoint", Math.round((account.getDoubleValue("hehepoint") + point) * 100) / 100.0);
            }
            JSONObject withdraw = new JSONObject();
            withdraw.put("withdrawId", "W" + server.newId());
            withdraw.put("shopId", call.arg(0));
            withdraw.put("type", type);
            withdraw.put("point", point);
            // A payout waits for the finance run; a transfer into purchase credit is done at once.
            withdraw.put("status", "snowball".equals(type) ? 1 : 0);
            withdraw.put("time", now());
            server.table("withdraws").add(withdraw);
            return withdraw;
        });
        server.route("Account/getRechargeList", call -> history(server, call, "recharges"));
        server.route("Account/getWithdrawList", call -> history(server, call, "withdraws"));

        server.route("Scheduling/setAliPayInfo", call -> {
            server.user(call);
            JSONObject account = server.find("accounts", "employeeId", call.arg(0));
            if (account == null) {
                account = new JSONObject();
                account.put("employeeId", call.arg(0));
                server.table("accounts").add(account);
            }
            account.put("alipay", call.body.getString("account"));
            return new JSONObject();
        });

        server.route("F/getCode", call -> {
            String mobile = call.body.getString("mobile");
            JSONObject user = server.find("users", "mobile", mobile);
            JSONObject code = server.find("codes", "mobile", mobile);
            if (code == null) {
                code = new JSONObject();
                code.put("mobile", mobile);
                server.table("codes").add(code);
            }
            code.put("employeeId", user == null ? "" : user.getString("employeeId"));
            code.put("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
            code.put("voice", call.body.containsKey("voice"));
            JSONObject reply = new JSONObject();
            reply.put("employeeId", code.getString("employeeId"));
            return reply;
        });
        server.route("F/changePassword", call -> {
            JSONObject user = server.find("users", "employeeId", call.arg(0));
            JSONObject code = server.find("codes", "employeeId", call.arg(0));
            if (user == null || code == null || !code.getString("code").equals(call.body.getString("code"))) {
                return BackendServer.error("验证码错误");
            }
            server.table("codes").remove(code);
            user.put("password", call.body.getString("new"));
            user.put("pwdChanged", 0);
            return new JSONObject();
        });
        server.route("Scheduling/changeMobile", call -> {
            server.user(call);
            JSONObject user = server.find("users", "employeeId", call.arg(0));
            String mobile = call.body.getString("newMobile");
            JSONObject code = server.find("codes", "mobile", mobile);
            if (user == null || !user.getString("password").equals(call.body.getString("password"))) {
                return BackendServer.error("密码错误");
            }
            if (code == null || !code.getString("code").equals(call.body.getString("code"))) {
                return BackendServer.error("验证码错误");
            }
            if (server.find("users", "mobile", mobile) != null) {
                return BackendServer.error("该手机号已被使用");
            }
            server.table("codes").remove(code);
            user.put("mobile", mobile);
            return new JSONObject();
        });

        server.route("ShopInfo/getBulletin", call -> {
            server.user(call);
            JSONArray bulletin = new JSONArray();
            for (JSONObject a : server.findAll("announcements", "type", call.body.getString("type"))) {
                if (a.getString("category").equals(call.body.getString("category"))) {
                    JSONObject item = new JSONObject();
                    item.put("title", a.get("title"));
                    item.put("content", a.get("content"));
                    bulletin.add(item);
                }
            }
            JSONObject reply = new JSONObject();
            reply.put("bulletin", bulletin);
            return reply;
        });
    }

    /**
     * What the payment service's notice does at the server once the shop paid its last started
     * payment: a binding binds the payer's account, an unbinding clears it, a recharge is done and
     * raises the purchase credit. The Alipay stand-in never pays; a test calls this instead.
     */
    public static void pay(BackendServer server, String shopId, String payerAccount) {
        synchronized (server) {
            JSONObject account = server.find("accounts", "shopId", shopId);
            JSONObject payment = (JSONObject) account.remove("payment");
            if ("binding".equals(payment.getString("action"))) {
                account.put("alipay", payerAccount);
            } else if ("unbinding".equals(payment.getString("action"))) {
                account.put("alipay", "");
            } else {
                JSONObject recharge = server.find("recharges", "rechargeId", payment.getString("tradeNo"));
                recharge.put("status", 1);
                account.put("hehepoint", Math.round((account.getDoubleValue("hehepoint") + recharge.getDoubleValue("point")) * 100) / 100.0);
            }
        }
    }

    private static JSONObject shopAccount(BackendServer server, BackendServer.Call call) {
        JSONObject account = server.find("accounts", "shopId", call.arg(0));
        if (account == null) {
            throw new BackendServer.Fail("店铺账户不存在");
        }
        return account;
    }

    /** Keeps the shop's payment as unpaid and answers the order parameters the app pays with. */
    private static JSONObject startPayment(BackendServer server, BackendServer.Call call, String action, double fee) {
        server.user(call);
        JSONObject account = shopAccount(server, call);
        String tradeNo = "recharge".equals(action) ? call.body.getString("rechargeId") : "P" + server.newId();
        JSONObject payment = new JSONObject();
        payment.put("action", action);
        payment.put("tradeNo", tradeNo);
        account.put("payment", payment);
        JSONObject reply = new JSONObject();
        reply.put("params", String.format("out_trade_no=\"%s\"&subject=\"%s\"&total_fee=\"%.2f\"", tradeNo, action, fee));
        return reply;
    }

    /** The shop's records of a table, newest first. */
    private static JSONObject history(BackendServer server, BackendServer.Call call, String table) {
        server.user(call);
        List<JSONObject> list = server.findAll(table, "shopId", call.arg(0));
        Collections.reverse(list);
        JSONObject reply = new JSONObject();
        reply.put("list", list);
        return reply;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
