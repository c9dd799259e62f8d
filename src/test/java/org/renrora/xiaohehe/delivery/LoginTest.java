/*
 * Drives the login flow in Robolectric against the base class's test server. An empty password is
 * refused before any request is made, and a wrong one is refused by the server. The right one
 * closes the login screen and opens the main screen with the entry fragment for the account's
 * role. A must-change account first passes through the password-change screen.
 */
package org.renrora.xiaohehe.delivery;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.renrora.xiaohehe.delivery.activity.MainActivity;
import org.renrora.xiaohehe.delivery.activity.profile.LoginActivity;
import org.renrora.xiaohehe.delivery.activity.profile.PasswordChangeActivity;
import org.renrora.xiaohehe.delivery.api.SApi;
import org.renrora.xiaohehe.delivery.fragment.entry.CityAssistantEntryFragment;
import org.renrora.xiaohehe.delivery.fragment.entry.CityManagerEntryFragment;
import org.renrora.xiaohehe.delivery.fragment.entry.EmployeeEntryFragment;
import org.renrora.xiaohehe.delivery.fragment.entry.ShopManagerEntryFragment;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /**
     * Which role's entry screen was chosen shows only as the fragment class in the main activity's
     * container, so every assertion here reads it through this lookup.
     */
    private Fragment entry(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void loginChecksThePasswordThenOpensTheMainScreen() throws Exception {
        start(MainActivity.class);
        final LoginActivity login = next(LoginActivity.class);
        ((TextView) login.findViewById(R.id.login_account)).setText(SHOP_MANAGER);
        click(login.findViewById(R.id.login_button));
        // The empty-password check runs before any request: the server log is still empty
        // afterwards.
        assertEquals("密码不能为空", toast());
        assertTrue(server.log.isEmpty());

        ((TextView) login.findViewById(R.id.login_password)).setText("654321");
        click(login.findViewById(R.id.login_button));
        // This refusal comes back from the server, so it is awaited rather than read at once, and
        // the login screen must stay open.
        waitFor("the refusal", () -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing());

        ((TextView) login.findViewById(R.id.login_password)).setText(PASSWORD);
        click(login.findViewById(R.id.login_button));
        // The login activity finishing is the only sign here that the login was accepted.
        waitFor("login", () -> login.isFinishing());
        // Neither the password sent nor the token received is written to the log of this build.
        assertTrue(ShadowLog.getLogsForTag(SApi.TAG).stream().noneMatch(l -> l.msg.contains(PASSWORD) || l.msg.contains("\"token\"")));
        MainActivity main = next(MainActivity.class);
        assertTrue(entry(main) instanceof ShopManagerEntryFragment);
        assertTrue(texts(main.getWindow().getDecorView()).contains("订单"));
    }

    @Test
    public void aMustChangeAccountChangesThePasswordThenGoesStraightToItsScreen() throws Exception {
        String mobile = "13800000010";
        login(mobile);
        PasswordChangeActivity change = next(PasswordChangeActivity.class);
        click(change.findViewById(R.id.button_verify));
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        waitFor("the code", () -> ("验证码将通过短信发送到" + mobile).equals(toast()));
        ((TextView) change.findViewById(R.id.password_change_code)).setText(server.find("codes", "mobile", mobile).getString("code"));
        ((TextView) change.findViewById(R.id.login_password)).setText("654321");
        click(change.findViewById(R.id.login_button));
        waitFor("the change", change::isFinishing);
        assertTrue(entry(next(MainActivity.class)) instanceof EmployeeEntryFragment);

        // After a fresh server start, the main screen still opens on the employee entry without
        // another login, so the stored login outlives the server.
        server.stop();
        startServer();
        assertTrue(entry(start(MainActivity.class)) instanceof EmployeeEntryFragment);
    }

    @Test
    public void eachRoleSeesItsEntryScreen() throws Exception {
        // The two arrays are read in parallel by index; the supplier is expected to get the city
        // assistant's entry fragment.
        String[] mobiles = {EMPLOYEE, CITY_ASSISTANT, CITY_MANAGER, SUPPLIER};
        Class<?>[] entries = {EmployeeEntryFragment.class, CityAssistantEntryFragment.class,
                CityManagerEntryFragment.class, CityAssistantEntryFragment.class};
        for (int i = 0; i < mobiles.length; i++) {
            // Each pass clears stored data and starts a new server, so the previous role's login
            // and any changes it made do not carry over.
            clearStorage();
            startServer();
            assertEquals(mobiles[i], entries[i], entry(login(mobiles[i])).getClass());
        }
    }
}
