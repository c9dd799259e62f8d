/*
 * Checks the services around the screens through the messages they log under fixed tags, what the
 * server recorded, and what UserManager stores. logs joins one tag's messages line by line so
 * tests can match prefixes and suffixes; tokenRequests counts chat-token requests in the server
 * log. Some tests edit server records before login to steer replies, such as rejecting a chat
 * token or refusing an old app version.
 */
package org.renrora.xiaohehe.delivery;

import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.renrora.xiaohehe.delivery.activity.MainActivity;
import org.renrora.xiaohehe.delivery.activity.WebActivity;
import org.renrora.xiaohehe.delivery.activity.profile.LoginActivity;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The services around the screens: chat connection, push registration, the update check on an
 * outdated app, the crash report and the operation-info web page.
 */
public class ServicesTest extends AppTestBase {

    /**
     * Each message is followed by a newline, so endsWith checks must include the trailing "\n".
     */
    private String logs(String tag) {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    private int tokenRequests() {
        int count = 0;
        for (String call : server.log) {
            // Prefix match, so token requests with any suffix count.
            count += call.startsWith("POST Base/getRCToken") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void afterLoginTheChatConnectsAskingAgainForARejectedTokenAndLogoutDisconnects() throws Exception {
        // One bad token makes the first connect fail, so the app must ask for a token again: two
        // requests, with the second token stored.
        server.find("chat", "userId", "101").put("badTokens", 1);
        MainActivity main = login(EMPLOYEE);
        waitFor("the chat connection", () -> logs("RongIM").contains("connected as 101"));
        assertTrue(logs("RongIM").startsWith("connect: token rejected bad-"));
        assertEquals(2, tokenRequests());
        assertEquals("rc-101", UserManager.instance().getRongToken());

        UserManager.logout(main);
        assertTrue(logs("RongIM").endsWith("logout: disconnected 101\n"));
        next(LoginActivity.class);
    }

    @Test
    public void pushRegistrationLogsItsTokenAndLogoutUnbindsIt() throws Exception {
        // Push registration already happened at app start, before any login, so the tag holds the
        // registration without an account.
        String registered = logs("XGPushManager");
        assertTrue(registered, registered.startsWith("registerPush: channel=renrora token="));
        // The token is everything after "token=" (6 characters), trimmed of the newline that logs
        // adds.
        String token = registered.substring(registered.indexOf("token=") + 6).trim();
        assertEquals("注册成功，设备token为：" + token + "\n", logs("TPush"));

        UserManager.logout(login(SHOP_MANAGER));
        assertTrue(logs("XGPushManager").endsWith("registerPush: account unbound, token=" + token + "\n"));
        assertTrue(logs("TPush").endsWith("解绑成功，设备token为：" + token + "\n"));
        assertEquals("", UserManager.instance().getPushId());
    }

    @Test
    public void afterLoginPushIsBoundToTheUserAndItsTokenStored() throws Exception {
        login(SHOP_MANAGER);
        String token = UserManager.instance().getPushId();
        assertTrue(logs("XGPushManager").endsWith("registerPush: account=201 token=" + token + "\n"));
        assertTrue(logs("TPush").endsWith("绑定成功，设备token为：" + token + "\n"));
    }

    @Test
    public void anExpiredLoginSendsToLoginAndAnOutdatedAppOffersTheUpdateCheck() throws Exception {
        login(EMPLOYEE);
        // Expiring the server's sessions makes the next start's request fail as expired, which
        // sends the app to login with a toast.
        server.expireSessions();
        start(MainActivity.class);
        waitFor("the login-expired reply", () -> "授权已过期，请重新登录".equals(toast()));
        final LoginActivity login = next(LoginActivity.class);

        // The refusal is set on employee 101's chat record, so the version check fails at the next
        // login.
        server.find("chat", "userId", "101").put("refuse", "商户端版本过低");
        ((TextView) login.findViewById(R.id.login_account)).setText(EMPLOYEE);
        ((TextView) login.findViewById(R.id.login_password)).setText(PASSWORD);
        click(login.findViewById(R.id.login_button));
        waitFor("login", () -> login.isFinishing());
        next(MainActivity.class);
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("版本过低，请立即升级到最新版本", dialog.getContentView().getText().toString());
        // Tapping the positive button runs the update check, which here reports that the app is
        // current.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("当前已是最新版本", toast());
    }

    @Test
    public void anUncaughtExceptionWritesTheCrashReport() throws Exception {
        login(EMPLOYEE);
        // An exception escaping a plain thread reaches the process-wide uncaught-exception
        // handler, which writes the report; join returns only after that handler has run on the
        // thread.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("printer gone");
        });
        worker.start();
        worker.join();
        File report = new File(Environment.getExternalStorageDirectory(), "xiaohehe/last_crash.txt");
        String text = new String(Files.readAllBytes(report.toPath()), "UTF-8");
        assertTrue(text, text.startsWith("java.lang.IllegalStateException: printer gone"));
        // The same text, plus a newline, is logged under the crash tag.
        assertEquals(text + "\n", logs("CrashHandler"));
    }

    @Test
    public void operationInfoOpensItsPageInAWebView() throws Exception {
        click(login(SHOP_MANAGER).findViewById(R.id.operation_info));
        WebActivity web = next(WebActivity.class);
        WebView view = (WebView) web.findViewById(R.id.web_view);
        assertEquals("http://city-guide.example/m/step/home.html", shadowOf(view).getLastLoadedUrl());
    }
}
