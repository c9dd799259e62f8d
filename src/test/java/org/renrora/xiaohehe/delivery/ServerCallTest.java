/*
 * Calls the SApi client directly, outside any screen, and checks a success reply and a failure
 * reply from the server the base class runs. callLogin clears a one-slot holder, makes the
 * asynchronous call and waits until a callback fills the slot with the result map, the word
 * "overdue" or the error text.
 */
package org.renrora.xiaohehe.delivery;

import org.junit.Test;
import org.renrora.xiaohehe.delivery.api.SApi;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ServerCallTest extends AppTestBase {
    /**
     * A one-element array, so the anonymous callback can write the reply that the test thread then
     * reads.
     */
    private final Object[] reply = new Object[1];

    private void callLogin(String password) throws Exception {
        // Cleared first so the wait cannot pass on the previous call's reply.
        reply[0] = null;
        Map<String, Object> body = new HashMap<>();
        body.put("mobile", SHOP_MANAGER);
        body.put("password", password);
        SApi.call("POST", "users/login", null, body, new SApi.Callback<Map>() {
            public void onSuccess(Map result, String link) {
                reply[0] = result;
            }

            public void onTokenOverdue() {
                reply[0] = "overdue";
            }

            public void onFail(String error) {
                reply[0] = error;
            }
        });
        waitFor("the reply", () -> reply[0] != null);
    }

    @Test
    public void appStartsAndSApiReachesTheStandIn() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApp);
        callLogin(PASSWORD);
        assertEquals("李店长", ((Map) reply[0]).get("name"));
        callLogin("wrong");
        assertEquals("密码错误", reply[0]);
    }
}
