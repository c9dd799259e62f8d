/*
 * Backend stand-in: logging in (SApi "users/login") against the seeded accounts.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

class UsersRoutes {
    static void register(final BackendServer server) {
        server.route("users/login", call -> {
            JSONObject user = server.find("users", "mobile", call.body.getString("mobile"));
            if (user == null) {
                throw new BackendServer.Fail("账号不存在");
            }
            if (!user.getString("password").equals(call.body.getString("password"))) {
                throw new BackendServer.Fail("密码错误");
            }
            JSONObject reply = new JSONObject(new HashMap<>(user));
            reply.remove("password");
            reply.put("id", user.getString("employeeId"));
            reply.put("pwdChanged", user.getIntValue("pwdChanged"));
            reply.put("token", server.openSession(user));
            return reply;
        });
    }
}
