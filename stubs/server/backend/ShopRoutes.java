/*
 * Backend stand-in: shop management, supplier review and shop query.
 * Tables: "shops" (also read by other areas), "campuses", "buildings", "ads", "shopCategories";
 * a shop's supplier is its "supplier" field, its chosen categories its "categories" list.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class ShopRoutes {
    /** The keys of a shop record that ShopInfo/editShop may change. */
    private static final String[] EDITABLE = {"bulletin", "desc", "require", "open", "fees", "mobile",
            "options", "qq", "online", "cash", "status"};

    static void register(final BackendServer server) {
        server.route("ShopInfo/getShopInfo", call -> {
            server.user(call);
            return shop(server, call.arg(0));
        });
        // Both forms: the whole settings form, or only "status" from the open/closed switch.
        server.route("ShopInfo/editShop", call -> {
            server.user(call);
            JSONObject shop = shop(server, call.arg(0));
            for (String key : EDITABLE) {
                if (call.body.containsKey(key)) {
                    shop.put(key, call.body.get(key));
                }
            }
            return new JSONObject();
        });

        server.route("ShopInfo/getCampus", call -> {
            server.user(call);
            shop(server, call.arg(0));
            JSONObject reply = new JSONObject();
            reply.put("campus", server.findAll("campuses", "shopId", call.arg(0)));
            return reply;
        });
        server.route("ShopInfo/getBuildingList", call -> {
            server.user(call);
            List<JSONObject> buildings = new ArrayList<>();
            for (JSONObject building : server.findAll("buildings", "shopId", call.arg(0))) {
                if (building.getString("campusId").equals(call.body.getString("campusId"))) {
                    buildings.add(building);
                }
            }
            int from = Math.min(call.body.getIntValue("from"), buildings.size());
            JSONObject reply = new JSONObject();
            reply.put("buildings", buildings.subList(from, Math.min(from + call.body.getIntValue("size"), buildings.size())));
            return reply;
        });
        server.route("ShopInfo/newBuilding", call -> {
            server.user(call);
            String shopId = call.arg(0);
            JSONObject campus = server.find("campuses", "id", call.body.getString("campusId"));
            if (campus == null || !shopId.equals(campus.getString("shopId"))) {
                return BackendServer.error("请选择学校");
            }
            for (JSONObject b : server.findAll("buildings", "campusId", campus.getString("id"))) {
                if (b.getString("building").equals(call.body.getString("building"))
                        && b.getString("dorm").equals(call.body.getString("dorm"))) {
                    return BackendServer.error("该楼栋已存在");
                }
            }
            JSONObject building = new JSONObject();
            building.put("id", server.newId());
            building.put("shopId", shopId);
            building.put("campusId", campus.getString("id"));
            building.put("dorm", call.body.getString("dorm"));
            building.put("building", call.body.getString("building"));
            building.put("address", call.body.getString("address"));
            server.table("buildings").add(building);
            return new JSONObject();
        });
        server.route("ShopInfo/delBuilding", call -> {
            server.user(call);
            JSONObject building = server.find("buildings", "id", call.body.getString("bid"));
            if (building == null || !building.getString("shopId").equals(call.arg(0))) {
                return BackendServer.error("楼栋不存在");
            }
            server.table("buildings").remove(building);
            return new JSONObject();
        });

        // A shop that is gone is the old API's business error here.
        server.route("PostAd/getAdList", call -> {
            server.user(call);
            if (server.find("shops", "id", call.arg(0)) == null) {
                return BackendServer.error("店铺不存在");
            }
            List<JSONObject> ads = server.findAll("ads", "shopId", call.arg(0));
            int from = Math.min(call.body.getIntValue("from"), ads.size());
            JSONObject reply = new JSONObject();
            reply.put("ads", ads.subList(from, Math.min(from + call.body.getIntValue("size"), ads.size())));
            return reply;
        });
        // With an "id" the shop's ad is changed, without one a new ad is added.
        server.route("PostAd/postAd", call -> {
            server.user(call);
            shop(server, call.arg(0));
            JSONObject ad;
            if (call.body.containsKey("id")) {
                ad = server.find("ads", "id", call.body.getString("id"));
                if (ad == null || !ad.getString("shopId").equals(call.arg(0))) {
                    return BackendServer.error("广告不存在");
                }
            } else {
                ad = new JSONObject();
                ad.put("id", server.newId());
                ad.put("shopId", call.arg(0));
                server.table("ads").add(ad);
            }
            for (String key : new String[]{"type", "title", "price", "images"}) {
                ad.put(key, call.body.get(key));
            }
            return new JSONObject();
        });

        server.route("ShopInfo/getCategory", call -> {
            server.user(call);
            JSONArray chosen = shop(server, call.arg(0)).getJSONArray("categories");
            List<JSONObject> categories = new ArrayList<>();
            for (Object o : server.table("shopCategories")) {
                JSONObject category = new JSONObject((JSONObject) o);
                category.put("selected", chosen.contains(category.getString("id")) ? 1 : 0);
                categories.add(category);
            }
            JSONObject reply = new JSONObject();
            reply.put("categories", categories);
            return reply;
        });
        server.route("ShopInfo/editCategory", call -> {
            server.user(call);
            JSONObject shop = shop(server, call.arg(0));
            JSONArray ids = call.body.getJSONArray("categories");
            if (ids == null || ids.isEmpty()) {
                return BackendServer.error("请至少选择一个分类");
            }
            for (Object id : ids) {
                if (server.find("shopCategories", "id", id) == null) {
                    return BackendServer.error("分类不存在");
                }
            }
            shop.put("categories", ids);
            return new JSONObject();
        });

        // A newly registered shop, found by the mobile number it registered with.
        server.route("F/searchShop", call -> {
            server.user(call);
            JSONObject shop = server.find("shops", "signPhone", call.body.getString("mobile"));
            if (shop == null) {
                return BackendServer.error("未找到该手机号注册的店铺");
            }
            return shop;
        });
        server.route("F/acceptSupplier", call -> {
            server.user(call);
            JSONObject shop = server.find("shops", "shopId", call.body.getString("shopId"));
            if (shop == null) {
                return BackendServer.error("店铺不存在");
            }
            shop.put("supplier", call.body.getString("supplierId"));
            shop.put("category", call.body.getString("category"));
            return new JSONObject();
        });
        // The supplier's shops: "not" still under review (no B2B number yet), "has" reviewed.
        server.route("F/getSupShops", call -> {
            server.user(call);
            JSONArray not = new JSONArray();
            JSONArray has = new JSONArray();
            for (JSONObject shop : server.findAll("shops", "supplier", call.body.getString("supplierId"))) {
                (shop.getString("b2bNo").isEmpty() ? not : has).add(shop);
            }
            JSONObject reply = new JSONObject();
            reply.put("not", not);
            reply.put("has", has);
            return reply;
        });
    }

    private static JSONObject shop(BackendServer server, String id) {
        JSONObject shop = server.find("shops", "id", id);
        if (shop == null) {
            throw new BackendServer.Fail("店铺不存在");
        }
        return shop;
    }
}
