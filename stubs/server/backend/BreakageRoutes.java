/*
 * Backend stand-in: breakage reports, shops of a city, upload tokens and the photo uploads.
 * Table "breakages": breakId, shopId, goodsId, name, category, type, count, detail, date, images
 * ("a#b#"), status (0 pending, 1 approved, 2 rejected). Shops are read from "shops".
 * The upload host of the photo SDK (requests to "/" that are not GETs) is answered here too: it
 * stores the file of the multipart form under its hash and answers {"hash", "key"}.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

class BreakageRoutes {
    static void register(final BackendServer server) {
        // The shops of a city, each with its count of pending breakage records.
        server.route("Base/getShopByCity", call -> {
            server.user(call);
            JSONArray shops = new JSONArray();
            for (JSONObject shop : server.findAll("shops", "city", call.arg(0))) {
                JSONObject entry = new JSONObject(new HashMap<>(shop));
                int pending = 0;
                for (JSONObject breakage : server.findAll("breakages", "shopId", shop.getString("shopId"))) {
                    if (breakage.getIntValue("status") == 0) {
                        pending++;
                    }
                }
                entry.put("count", pending);
                shops.add(entry);
            }
            JSONObject reply = new JSONObject();
            reply.put("shops", shops);
            return reply;
        });
        // A shop's records, newest first, paged by the query's from and size; an unknown shop is an error.
        server.route("Warehouse/getBreakageByShop", call -> {
            server.user(call);
            if (server.find("shops", "shopId", call.arg(0)) == null) {
                return BackendServer.error("仓库不存在");
            }
            List<JSONObject> all = server.findAll("breakages", "shopId", call.arg(0));
            Collections.reverse(all);
            int from = Integer.parseInt(call.query.getOrDefault("from", "0"));
            int size = Integer.parseInt(call.query.getOrDefault("size", "10"));
            JSONObject reply = new JSONObject();
            reply.put("breakages", all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
            return reply;
        });
        // An upload token in the SDK's form: access key, signature and the encoded put policy.
        server.route("Base/getFeiNiuToken", call -> {
            server.user(call);
            JSONObject policy = new JSONObject();
            policy.put("scope", "delivery");
            policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
            JSONObject reply = new JSONObject();
            // The middle part is a fresh id here, whereas the photo host's tokens carry an
            // HMAC-SHA1 signature of the encoded policy.
            reply.put("token", "standin:" + server.newId() + ":"
                    + Base64.getUrlEncoder().encodeToString(policy.toJSONString().getBytes(StandardCharsets.UTF_8)));
            return reply;
        });
        // body: date (yyyyMMdd), type, name, category, count, detail, images; the goods id is the
        // argument and the shop is the signed-in manager's.
        server.route("Warehouse/addBreakage", call -> {
            JSONObject user = server.user(call);
            JSONObject breakage = new JSONObject();
            for (String key : new String[]{"date", "type", "name", "category", "count", "detail", "images"}) {
                breakage.put(key, call.body.get(key));
            }
            breakage.put("breakId", server.newId());
            breakage.put("shopId", user.getString("shopId"));
            breakage.put("goodsId", call.arg(0));
            breakage.put("status", 0);
            server.table("breakages").add(breakage);
            JSONObject reply = new JSONObject();
            reply.put("breakId", breakage.getString("breakId"));
            return reply;
        });
        // body: verify, 0 approves and 1 rejects; only a pending record can be decided.
        server.route("Warehouse/verifyBreakage", call -> {
            server.user(call);
            JSONObject breakage = server.find("breakages", "breakId", call.arg(0));
            if (breakage == null) {
                return BackendServer.error("报损记录不存在");
            }
            if (breakage.getIntValue("status") != 0) {
                return BackendServer.error("该报损已审核");
            }
            breakage.put("status", call.body.getIntValue("verify") == 0 ? 1 : 2);
            return new JSONObject();
        });

        server.upload = exchange -> {
            // The form's token and any "key" field are ignored here. The photo host checks the
            // token and stores a file under a given key, but here every file is kept under its
            // hash.
            byte[] body = BackendServer.readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] file = filePart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            // Files over 4 MB also get this one-block hash here, whereas the photo host hashes
            // them block by block.
            String hash = hash(file);
            server.files.put(hash, file);
            synchronized (server) {
                server.log.add("POST / " + hash);
            }
            JSONObject reply = new JSONObject();
            reply.put("hash", hash);
            reply.put("key", hash);
            byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The SDK takes a reply without a request id for one of another server, and matches the
            // name's case exactly: set() would write "X-reqid", putAll() keeps it.
            exchange.getResponseHeaders().putAll(Collections.singletonMap("X-Reqid", Collections.singletonList(hash)));
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        };
    }

    /** The content of the form's "file" part. */
    private static byte[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("name=\"file\"")) + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        return Arrays.copyOfRange(body, start, end);
    }

    /** The hash the photo host gives a small file: 0x16 and its SHA-1, URL-safe Base64. */
    private static String hash(byte[] data) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
            byte[] etag = new byte[sha1.length + 1];
            etag[0] = 0x16;
            System.arraycopy(sha1, 0, etag, 1, sha1.length);
            return Base64.getUrlEncoder().encodeToString(etag);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
