/*
 * Robolectric UI tests of the profile, balance histories, settings, password, mobile and
 * payout-account screens, run against the server that AppTestBase starts. Each test logs in
 * through the base class and opens screens with open. open empties earlier start requests, clicks,
 * waits until the app asks to start the target activity, and hands it to next. Assertions read
 * views, toasts, the server's stored records and its call log. The app's background threads also
 * write to that server, so its call log is read under its lock. Where a reply could race another,
 * a test waits on call counts to order them.
 */
package org.renrora.xiaohehe.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.renrora.xiaohehe.delivery.activity.MainActivity;
import org.renrora.xiaohehe.delivery.activity.announcement.AnnouncementActivity;
import org.renrora.xiaohehe.delivery.activity.profile.AccountChangeActivity;
import org.renrora.xiaohehe.delivery.activity.profile.CashActivity;
import org.renrora.xiaohehe.delivery.activity.profile.LoginActivity;
import org.renrora.xiaohehe.delivery.activity.profile.PasswordChangeActivity;
import org.renrora.xiaohehe.delivery.activity.profile.ProfileActivity;
import org.renrora.xiaohehe.delivery.activity.profile.ProfileSettingActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.ProfileRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    /** Does something on a screen and starts the activity the app then asks for. */
    private <T extends Activity> T open(View view, Class<T> type) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        click(view);
        // peek leaves the intent queued, so next can still take it.
        waitFor(type.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(type);
    }

    private ProfileActivity shopProfile(MainActivity main) throws Exception {
        ProfileActivity profile = open(main.findViewById(R.id.profile), ProfileActivity.class);
        // The announcement title fills in only after the announcements arrive, so tests get a
        // profile that has finished loading.
        waitFor("the announcements", () -> ((TextView) profile.findViewById(R.id.announcement_title)).length() > 0);
        return profile;
    }

    private static String text(Activity activity, int id) {
        // Casts to TextView, so the id must name a text view in that activity.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills the input of the dialog just shown and taps its positive button. */
    private void confirm(String input) {
        // Takes the most recent dialog and expects a MaterialDialog; a null input leaves the field
        // untouched, for confirmations without an input.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        if (input != null) {
            dialog.getInputEditText().setText(input);
        }
        click(dialog.getActionButton(DialogAction.POSITIVE));
    }

    /** The rows of the list shown in the activity, laid out as on a phone. */
    private static String rows(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_content);
        // An unmeasured RecyclerView binds no rows; an exact 480x1600 measure and layout binds the
        // rows that fit, which texts then reads, so rows below 1600 px are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return texts(list);
    }

    private double account(String key) {
        // Reads shop 1's account from the server's records, not from the screen, so a test can
        // check what was stored.
        return server.find("accounts", "shopId", "1").getDoubleValue(key);
    }

    private long calls(String call) {
        // The log is appended from other threads, hence the lock while streaming it. Matching is
        // by prefix, so a call name without an id also counts calls with any id.
        synchronized (server) {
            return server.log.stream().filter(c -> c.startsWith(call)).count();
        }
    }

    private String code(String mobile) {
        // Reads the code the server issued for a mobile, so the test can type the one the app was
        // sent.
        return server.find("codes", "mobile", mobile).getString("code");
    }

    private void typeLogin(LoginActivity login, String mobile, String password) {
        ((TextView) login.findViewById(R.id.login_account)).setText(mobile);
        ((TextView) login.findViewById(R.id.login_password)).setText(password);
        click(login.findViewById(R.id.login_button));
    }

    @Test
    public void profileShowsRoleNameBalancesAndBoundAccount() throws Exception {
        ProfileActivity profile = shopProfile(login(SHOP_MANAGER));
        assertEquals("店长", text(profile, R.id.role));
        assertEquals("李店长", text(profile, R.id.name));
        // Balances show two decimals: 520.5 stored displays as 520.50.
        assertEquals("520.50", text(profile, R.id.accountCash));
        assertEquals("300.00", text(profile, R.id.accountPoint));
        assertEquals("lidian@example.com", text(profile, R.id.alipay_account));
        assertTrue(profile.findViewById(R.id.unbind).isEnabled());
    }

    @Test
    public void announcementsRotateOnTheProfileAndOpenInTheirScreen() throws Exception {
        ProfileActivity profile = shopProfile(login(SHOP_MANAGER));
        assertEquals("提现规则", text(profile, R.id.announcement_title));
        // Idling the main looper 3 s of virtual time moves the rotation one title on; after a
        // second step the first title is back, so the two entries cycle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("绑定说明", text(profile, R.id.announcement_title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("提现规则", text(profile, R.id.announcement_title));

        // The announcement screen writes each entry as title, ": ", newline, body, and separates
        // entries with a blank line.
        AnnouncementActivity announcements = open(profile.findViewById(R.id.announcement_layout), AnnouncementActivity.class);
        assertEquals("提现规则: \n提现申请每周二统一处理\n\n绑定说明: \n绑定或解绑支付宝需支付一分钱",
                text(announcements, R.id.annoucement_content));
    }

    /**
     * The unpaid payment reloads the account: that reply is let in first, so it cannot land after
     * the reply of the paid account.
     */
    private void paidAfterReload(int reloads, String payer) throws Exception {
        // reloads counts every fetch of shop 1's account since the test began, so a later call
        // passes a larger number (2, then 4 in the binding test).
        waitFor("the reload", () -> calls("GET Account/getShopAccount/1") >= reloads);
        // Spins the main looper 20 times with 10 ms sleeps, which gives the reload reply from the
        // network thread time to land and be handled before the payment is marked paid.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(10);
        }
        // A null payer completes the unbinding; a new account completes a binding to it.
        ProfileRoutes.pay(server, "1", payer);
    }

    @Test
    public void bindingAndUnbindingChangeWhatTheProfileShows() throws Exception {
        MainActivity main = login(SHOP_MANAGER);
        ProfileActivity profile = shopProfile(main);
        click(profile.findViewById(R.id.unbind));
        confirm(null);
        // Unbinding first asks for a payment, which the app reports as not completed; the test
        // then completes it on the server.
        waitFor("the payment", () -> "支付未完成".equals(toast()));
        paidAfterReload(2, null);
        // Finishing and reopening the profile makes it fetch the account again and show the state
        // after payment.
        profile.finish();

        final ProfileActivity unbound = shopProfile(main);
        waitFor("the unbound account", () -> "暂未绑定账号".equals(text(unbound, R.id.alipay_account)));
        profile = unbound;
        // With no account bound the unbind button is disabled.
        assertFalse(profile.findViewById(R.id.unbind).isEnabled());
        click(profile.findViewById(R.id.bind));
        confirm(null);
        // Binding is observed through its single POST on the server rather than through a toast.
        waitFor("the payment", () -> calls("POST Account/binding/1") == 1);
        paidAfterReload(4, "new@example.com");
        profile.finish();

        final ProfileActivity bound = shopProfile(main);
        waitFor("the bound account", () -> "new@example.com".equals(text(bound, R.id.alipay_account)));
    }

    @Test
    public void withdrawShowsInTheHistoryAndTheNewBalance() throws Exception {
        ProfileActivity profile = shopProfile(login(SHOP_MANAGER));
        click(profile.findViewById(R.id.withdraw));
        confirm("20.5");
        // Withdrawing 20.5 from 520.50 leaves 500.00, which is checked both on screen and in the
        // stored record.
        waitFor("the new balance", () -> "500.00".equals(text(profile, R.id.accountCash)));
        assertEquals("提现请求已发送", toast());
        assertEquals(500, account("withdraw"), 0.001);

        // The withdrawal history opens inside the profile activity, so rows reads it from the
        // profile's list_content.
        click(profile.findViewById(R.id.withdraw_list));
        waitFor("the history", () -> rows(profile).contains("20.50"));
        // A withdrawal row reads type, amount with two decimals, then status, one per line.
        assertTrue(rows(profile).contains("提现\n20.50\n处理中"));
    }

    @Test
    public void withdrawRefusesAnEmptyAmountAndOneOverTheBalance() throws Exception {
        ProfileActivity profile = shopProfile(login(SHOP_MANAGER));
        click(profile.findViewById(R.id.withdraw));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // An empty input keeps the positive button disabled, so no empty amount can be sent.
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        // "0" is refused on the device with a toast. Only the 600 attempt reaches the server,
        // which is why exactly one withdraw POST is logged.
        confirm("0");
        assertEquals("请输入正确的金额", toast());

        click(profile.findViewById(R.id.withdraw));
        confirm("600");
        waitFor("the refusal", () -> "可提现余额不足".equals(toast()));
        assertEquals(1, calls("POST Account/withdraw"));
        // The refused 600, above the 520.5 balance, leaves both the stored and the shown balance
        // unchanged.
        assertEquals(520.5, account("withdraw"), 0.001);
        assertEquals("520.50", text(profile, R.id.accountCash));
    }

    @Test
    public void backFromEitherHistoryTheProfileShowsItsTitle() throws Exception {
        ProfileActivity profile = shopProfile(login(SHOP_MANAGER));
        // Each history replaces the profile's content and title; after back, both must restore the
        // profile's own title.
        for (int history : new int[]{R.id.withdraw_list, R.id.recharge_list}) {
            click(profile.findViewById(history));
            profile.onBackPressed();
            idle();
            assertEquals("我的", profile.getSupportActionBar().getTitle().toString());
        }
    }

    @Test
    public void rechargeStaysUnpaid() throws Exception {
        ProfileActivity profile = shopProfile(login(SHOP_MANAGER));
        click(profile.findViewById(R.id.recharge));
        // 0.001 is below the 0.01 minimum and is refused before any payment starts.
        confirm("0.001");
        waitFor("the refusal", () -> "充值金额不能少于0.01元".equals(toast()));
        click(profile.findViewById(R.id.recharge));
        // 100 starts a payment that stays unpaid: the recharge record keeps status 0 and points
        // stay at 300.
        confirm("100");
        waitFor("the payment", () -> "支付未完成".equals(toast()));
        assertEquals(300, account("hehepoint"), 0.001);
        assertEquals(0, server.find("recharges", "shopId", "1").getIntValue("status"));
        assertEquals("300.00", text(profile, R.id.accountPoint));

        click(profile.findViewById(R.id.recharge_list));
        waitFor("the history", () -> rows(profile).contains("100.00"));
        // Recharge rows put the status before the amount, the reverse of withdrawal rows.
        assertTrue(rows(profile).contains("处理中\n100.00"));
    }

    @Test
    public void theAccountDialogGoesWithTheEntryScreen() throws Exception {
        MainActivity main = login(SHOP_MANAGER);
        // A direct performClick on the profile tile puts up a dialog while the account loads.
        main.findViewById(R.id.profile).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        FragmentManager fragments = main.getSupportFragmentManager();
        // Removes the fragment holding the tile while that dialog shows; once the single account
        // request is answered and the looper idles, the dialog must no longer be showing.
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.fragment_container)).commit();
        fragments.executePendingTransactions();
        waitFor("the account", () -> calls("GET Account/getShopAccount") == 1);
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void passwordChangeWithTheIssuedCodeIsTheNextLogin() throws Exception {
        ProfileSettingActivity setting = open(login(EMPLOYEE).findViewById(R.id.profile), ProfileSettingActivity.class);
        PasswordChangeActivity change = open(setting.findViewById(R.id.setting_password_change), PasswordChangeActivity.class);
        click(change.findViewById(R.id.button_verify));
        // The verify button opens a popup list; item 0 sends the code by SMS, as the toast then
        // confirms.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        waitFor("the code", () -> ("验证码将通过短信发送到" + EMPLOYEE).equals(toast()));

        ((TextView) change.findViewById(R.id.password_change_code)).setText("1");
        ((TextView) change.findViewById(R.id.login_password)).setText(" 654321");
        // The new password " 654321" keeps its leading space, and the same spaced string is what
        // logs in below.
        click(change.findViewById(R.id.login_button));
        // A wrong code of "1" is refused by the server and the screen stays open for a retry.
        waitFor("the refusal", () -> "验证码错误".equals(toast()));
        ((TextView) change.findViewById(R.id.password_change_code)).setText(code(EMPLOYEE));
        click(change.findViewById(R.id.login_button));
        waitFor("the change", change::isFinishing);
        assertEquals("修改密码成功!", toast());

        click(setting.findViewById(R.id.setting_logout));
        // Logout asks for confirmation and then starts the login screen.
        confirm(null);
        LoginActivity login = next(LoginActivity.class);
        typeLogin(login, EMPLOYEE, PASSWORD);
        // The old password no longer works after the change.
        waitFor("the refusal", () -> "密码错误".equals(toast()));
        typeLogin(login, EMPLOYEE, " 654321");
        waitFor("the login", login::isFinishing);
    }

    @Test
    public void changingTheMobileLogsOutToTheLoginScreen() throws Exception {
        MainActivity main = login(EMPLOYEE);
        ProfileSettingActivity setting = open(main.findViewById(R.id.profile), ProfileSettingActivity.class);
        AccountChangeActivity change = open(setting.findViewById(R.id.setting_account_change), AccountChangeActivity.class);
        ((TextView) change.findViewById(R.id.change_account_mobile)).setText("13800000009");
        // The voice button sends the code by phone call rather than by SMS.
        click(change.findViewById(R.id.change_voice_code));
        waitFor("the code", () -> "验证码将通过语音电话发送到13800000009".equals(toast()));
        ((TextView) change.findViewById(R.id.change_account_code)).setText(code("13800000009"));
        ((TextView) change.findViewById(R.id.change_account_password)).setText(PASSWORD);

        click(change.findViewById(R.id.change_submit_btn));
        waitFor("the logout", change::isFinishing);
        // LoginActivity is single-task: the logout's start reaches the screen opened with the number.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        LoginActivity login = next(LoginActivity.class);
        assertEquals("13800000009", text(login, R.id.login_account));
        // The server stored the new mobile for employee 101.
        assertEquals("13800000009", server.find("users", "employeeId", "101").getString("mobile"));
        // Logging out after the change finishes every screen in the back stack.
        assertTrue(change.isFinishing() && setting.isFinishing() && main.isFinishing());
        typeLogin(login, "13800000009", PASSWORD);
        waitFor("the login", login::isFinishing);
    }

    @Test
    public void loggingOutReturnsToLoginAndARestartStaysLoggedOut() throws Exception {
        MainActivity main = login(SHOP_MANAGER);
        ProfileActivity profile = shopProfile(main);
        // Menu.FIRST is the id of the profile's menu item that opens the settings.
        shadowOf(profile).clickMenuItem(Menu.FIRST);
        ProfileSettingActivity setting = next(ProfileSettingActivity.class);
        click(setting.findViewById(R.id.setting_logout));
        confirm(null);
        next(LoginActivity.class);
        assertTrue(setting.isFinishing() && profile.isFinishing() && main.isFinishing());

        // After a server restart, starting MainActivity again must lead straight to the login
        // screen.
        server.stop();
        startServer();
        start(MainActivity.class);
        next(LoginActivity.class);
    }

    @Test
    public void cashBindsAPayoutAccountThenShowsThisMonth() throws Exception {
        ProfileSettingActivity setting = open(login(EMPLOYEE).findViewById(R.id.profile), ProfileSettingActivity.class);
        CashActivity cash = open(setting.findViewById(R.id.setting_cash), CashActivity.class);
        // The cash screen starts on child 0, the binding form, and switches to child 1 once an
        // account is bound.
        assertEquals(0, ((ViewAnimator) cash.findViewById(R.id.container_cash)).getDisplayedChild());
        ((TextView) cash.findViewById(R.id.edit_name)).setText("王小明");
        ((TextView) cash.findViewById(R.id.edit_account)).setText("wxm@example.com");
        click(cash.findViewById(R.id.tv_binding));
        // Waits for the one wage request for employee 101 and for the total to leave its initial
        // zero text, so the month view is filled.
        waitFor("this month", () -> calls("GET Wage/getCountSomeDay/101") == 1 && !text(cash, R.id.tv_cash_total).equals("可提现：0元"));

        assertEquals("wxm@example.com", server.find("accounts", "employeeId", "101").getString("alipay"));
        assertEquals(1, ((ViewAnimator) cash.findViewById(R.id.container_cash)).getDisplayedChild());
        assertEquals("wxm@example.com", text(cash, R.id.edit_binding_account));
        // rows applies because CashActivity also has a list_content list.
        assertTrue(rows(cash).contains("处理成功"));
    }
}
