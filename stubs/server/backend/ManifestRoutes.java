/*
 * Backend stand-in: goods manifests and inventory (Warehouse/*, F/*Manifest*). Tables: "suppliers",
 * "categories" (children of a parent category), "goods" (quotes in thousandths), "manifests" (counts
 * per goods id in "order", "send", "check", "confirmA", "confirmB"; amounts are computed from them
 * in hundredths) and "inventories" (items with stock, "verify" the last counts). Manifest status:
 * 0 returned, 10 created, 30 ordered, 40 sent, 70 checked, 80 finished.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ManifestRoutes {
    static void register(final BackendServer server) {
        server.route("Warehouse/getSuppliers", call -> {
            server.user(call);
            return reply("suppliers", server.table("suppliers"));
        });
        server.route("Warehouse/getCateList", call -> {
            server.user(call);
            return reply("categories", server.findAll("categories", "parent", call.body.getString("category")));
        });
        server.route("Warehouse/getGoodsDetail", call -> {
            server.user(call);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject goods : server.findAll("goods", "category", call.body.getString("category"))) {
                if (goods.getString("supplier").equals(call.body.getString("supplier"))) {
                    list.add(goods);
                }
            }
            return reply("list", list);
        });
        // body: list (goods id -> quantity), supplier; the shop is the path argument.
        server.route("Warehouse/newManifest", call -> {
            server.user(call);
            JSONObject order = call.body.getJSONObject("list");
            for (String id : order.keySet()) {
                if (server.find("goods", "id", id) == null) {
                    return BackendServer.error("商品不存在");
                }
            }
            JSONObject shop = server.find("shops", "id", call.arg(0));
            JSONObject manifest = new JSONObject();
            manifest.put("id", server.newId());
            manifest.put("serial", "JH" + manifest.getString("id"));
            manifest.put("shopId", call.arg(0));
            manifest.put("city", shop.getString("city"));
            manifest.put("desc", shop.getString("name"));
            manifest.put("supplier", call.body.getString("supplier"));
            manifest.put("supName", server.find("suppliers", "id", call.body.getString("supplier")).getString("name"));
            manifest.put("createdTime", String.valueOf(System.currentTimeMillis() / 1000));
            manifest.put("status", 10);
            manifest.put("order", order);
            server.table("manifests").add(manifest);
            return new JSONObject();
        });
        // Lists by status: of a shop, of a supplier, of a city (POST getManifest without a manifestId).
        server.route("Warehouse/getManifestByShop", call -> list(server, call, "shopId"));
        server.route("F/getManifestsBySup", call -> list(server, call, "supplier"));
        // One manifest's items: GET with its id in the path, or POST with manifestId in the body.
        server.route("Warehouse/getManifest", call -> {
            if ("POST".equals(call.method) && !call.body.containsKey("manifestId")) {
                return list(server, call, "city");
            }
            server.user(call);
            JSONObject manifest = server.find("manifests", "id", "GET".equals(call.method) ? call.arg(0) : call.body.getString("manifestId"));
            return reply("items", new ArrayList<>(items(server, manifest).values()));
        });
        // body: item number (outTrade) -> quantity.
        server.route("Warehouse/updateOrder", call -> {
            JSONObject manifest = manifest(server, call, call.arg(0), 10);
            if (manifest == null) {
                return BackendServer.error("订货单已下单，不可修改");
            }
            JSONObject order = manifest.getJSONObject("order");
            for (String id : order.keySet()) {
                String rt = server.find("goods", "id", id).getString("outTrade");
                if (call.body.containsKey(rt)) {
                    order.put(id, call.body.getIntValue(rt));
                }
            }
            return new JSONObject();
        });
        // verify 0 passes the order (ordered at once), 1 returns it to the shop.
        server.route("Warehouse/pendOrder", call -> {
            JSONObject manifest = manifest(server, call, call.arg(0), 10);
            if (manifest == null) {
                return BackendServer.error("订货单不在审核中");
            }
            manifest.put("status", call.body.getIntValue("verify") == 0 ? 30 : 0);
            return new JSONObject();
        });
        // Everything ordered is sent.
        server.route("F/sendManifest", call -> {
            JSONObject manifest = manifest(server, call, call.body.getString("manifestId"), 30);
            if (manifest == null) {
                return BackendServer.error("进货单不在待出货状态");
            }
            manifest.put("send", new JSONObject(new HashMap<>(manifest.getJSONObject("order"))));
            manifest.put("status", 40);
            return new JSONObject();
        });
        server.route("F/confirmAManifest", call -> confirm(server, call, "confirmA"));
        server.route("Warehouse/confirmBManifest", call -> confirm(server, call, "confirmB"));
        // body: manifestId, check (goods id -> received count).
        server.route("Warehouse/checkManifest", call -> {
            JSONObject manifest = manifest(server, call, call.body.getString("manifestId"), 40);
            if (manifest == null) {
                return BackendServer.error("进货单不在待验货状态");
            }
            manifest.put("check", call.body.getJSONObject("check"));
            manifest.put("status", 70);
            return new JSONObject();
        });
        // query verify: 1 sends a checked manifest back to be checked again, 0 passes it.
        server.route("Warehouse/reCheckManifest", call -> {
            JSONObject manifest = manifest(server, call, call.arg(0), 70);
            if (manifest == null) {
                return BackendServer.error("进货单不在已验收状态");
            }
            if ("1".equals(call.query.get("verify"))) {
                manifest.remove("check");
                manifest.put("status", 40);
            }
            return new JSONObject();
        });
        // body: manifestId, payment ("cash" or "pos").
        server.route("F/finishManifest", call -> {
            JSONObject manifest = manifest(server, call, call.body.getString("manifestId"), 70);
            if (manifest == null) {
                return BackendServer.error("进货单不在待结算状态");
            }
            manifest.put("payment", call.body.getString("payment"));
            manifest.put("status", 80);
            return new JSONObject();
        });

        // Inventory: status 0 not counted, 1 counted, 2 counted again (locked).
        server.route("Warehouse/getInvList", call -> {
            server.user(call);
            JSONArray res = new JSONArray();
            for (JSONObject inventory : server.findAll("inventories", "shopId", call.arg(0))) {
                JSONObject entry = new JSONObject();
                entry.put("InvId", inventory.getString("InvId"));
                entry.put("name", inventory.getString("name"));
                entry.put("status", inventory.getIntValue("status"));
                res.add(entry);
            }
            return reply("res", res);
        });
        server.route("Warehouse/getInvItems", call -> {
            server.user(call);
            JSONObject inventory = server.find("inventories", "InvId", call.arg(0));
            JSONObject reply = reply("items", inventory.getJSONArray("items"));
            reply.put("verify", inventory.containsKey("verify") ? inventory.getJSONArray("verify") : new JSONArray());
            return reply;
        });
        // body: items [{id, count}].
        server.route("Warehouse/checkInv", call -> {
            server.user(call);
            JSONObject inventory = server.find("inventories", "InvId", call.arg(0));
            if (inventory.getIntValue("status") >= 2) {
                return BackendServer.error("已复盘，数据已锁定");
            }
            inventory.put("verify", call.body.getJSONArray("items"));
            inventory.put("status", inventory.getIntValue("status") + 1);
            return new JSONObject();
        });
    }

    private static JSONObject reply(String key, Object value) {
        JSONObject reply = new JSONObject();
        reply.put(key, value);
        return reply;
    }

    /** The manifest of that id if it is in the given status, else null. */
    private static JSONObject manifest(BackendServer server, BackendServer.Call call, String id, int status) {
        server.user(call);
        JSONObject manifest = server.find("manifests", "id", id);
        return manifest != null && manifest.getIntValue("status") == status ? manifest : null;
    }

    /**
     * body: status, a tab's: 10 lists 0, 10 and 20, 70 lists 70 and 80; the path argument is the
     * shop, supplier or city the key names.
     */
    private static JSONObject list(BackendServer server, BackendServer.Call call, String key) {
        server.user(call);
        JSONArray manifests = new JSONArray();
        for (JSONObject manifest : server.findAll("manifests", key, call.arg(0))) {
            int status = manifest.getIntValue("status");
            if ((status == 0 || status == 20 ? 10 : status == 80 ? 70 : status) == call.body.getIntValue("status")) {
                JSONObject entry = new JSONObject(new HashMap<>(manifest));
                JSONObject items = items(server, manifest);
                double total = 0;
                double readySum = 0;
                for (Object item : items.values()) {
                    JSONObject goods = (JSONObject) item;
                    total += goods.getIntValue("ordered") * goods.getDoubleValue("quotes") / 10;
                    readySum += goods.getIntValue("checked") * goods.getDoubleValue("quotes") / 10;
                }
                entry.put("items", items);
                entry.put("total", Math.round(total));
                entry.put("readySum", Math.round(readySum));
                manifests.add(entry);
            }
        }
        return reply("manifests", manifests);
    }

    /** The manifest's goods by id, each with its category's name and its counts. */
    private static JSONObject items(BackendServer server, JSONObject manifest) {
        JSONObject items = new JSONObject(true);
        for (String id : manifest.getJSONObject("order").keySet()) {
            JSONObject item = new JSONObject(new HashMap<>(server.find("goods", "id", id)));
            item.put("category", server.find("categories", "id", item.getString("category")).getString("name"));
            item.put("ordered", count(manifest, "order", id));
            item.put("sent", count(manifest, "send", id));
            item.put("checked", count(manifest, "check", id));
            item.put("confirmA", count(manifest, "confirmA", id));
            item.put("confirmB", count(manifest, "confirmB", id));
            items.put(id, item);
        }
        return items;
    }

    private static Object count(JSONObject manifest, String map, String id) {
        JSONObject counts = manifest.getJSONObject(map);
        return counts == null ? null : counts.get(id);
    }

    private static JSONObject confirm(BackendServer server, BackendServer.Call call, String key) {
        server.user(call);
        JSONObject manifest = server.find("manifests", "id", call.body.getString("manifestId"));
        manifest.put(key, call.body.getJSONObject("confirm"));
        return new JSONObject();
    }
}
