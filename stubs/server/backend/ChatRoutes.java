/*
 * Backend stand-in: the chat token (Api "Base/getRCToken"). The chat stand-in (io.rong) accepts a
 * token "rc-" + userId. Table "chat" holds, by userId, what a test sets up: "badTokens", how many
 * rejected tokens are handed out first, and "refuse", a message answered instead of a token.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

class ChatRoutes {
    static void register(final BackendServer server) {
        server.route("Base/getRCToken", call -> {
            // The old API answers an unknown session with its business error.
            try {
                server.user(call);
            } catch (BackendServer.Fail overdue) {
                return BackendServer.error("授权已过期");
            }
            String userId = call.body.getString("userId");
            JSONObject account = server.find("chat", "userId", userId);
            if (account != null && account.getString("refuse") != null) {
                return BackendServer.error(account.getString("refuse"));
            }
            JSONObject reply = new JSONObject();
            if (account != null && account.getIntValue("badTokens") > 0) {
                account.put("badTokens", account.getIntValue("badTokens") - 1);
                reply.put("token", "bad-" + server.newId());
            } else {
                reply.put("token", "rc-" + userId);
            }
            return reply;
        });
    }
}
