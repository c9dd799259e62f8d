package org.renrora.xiaohehe.delivery;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.delivery.activity.MainActivity;
import org.renrora.xiaohehe.delivery.activity.profile.LoginActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import backend.BackendServer;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in, as a user would: from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * login() types this one password for every account below; the other constants are the mobiles
     * it logs in with.
     */
    public static final String PASSWORD = "123456";
    public static final String EMPLOYEE = "13800000001";
    public static final String SHOP_MANAGER = "13800000002";
    public static final String CITY_ASSISTANT = "13800000003";
    public static final String CITY_MANAGER = "13800000004";
    public static final String SUPPLIER = "13800000008";

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Run with -Dlog=true to get the app's log on standard output; any other value leaves it
        // off.
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        // Singletons outlive a test in Robolectric's class loader; a new app starts without them.
        for (String name : new String[]{"manager.UserManager", "manager.staff.SUserManager",
                "manager.AnnouncementManager", "manager.CityManager"}) {
            Class<?> type = Class.forName("org.renrora.xiaohehe.delivery." + name);
            for (Field field : type.getDeclaredFields()) {
                // Only a static field of the class's own type, the held instance, is cleared;
                // other static fields keep their values.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Screens of an earlier test are never destroyed: their lists would go on taking events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // A tap at the end of an earlier test may have left ButterKnife waiting for the next one.
        Field debounce = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        // AppCompat 23's TintResources take the system class loader, which under Robolectric holds
        // the plain android-all jar; drawables named by class (a ProgressBar's spinner) then fail to
        // load. One spinner made through the app's own resources caches the right constructor.
        new ProgressBar(RuntimeEnvironment.getApplication());
        // Screens with endless animations (a spinner, the rotating announcement) would keep the
        // looper busy for ever if each frame moved the clock: frames run as idle() moves it.
        ShadowChoreographer.setPaused(true);
        // The seed file comes from -Dseed, else the server's default. A server is started before
        // each test and stopped after it.
        server = BackendServer.start(System.getProperty("seed", BackendServer.DEFAULT_SEED));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds: replies come back on OkHttp's threads. A
     * condition that throws (a list not filled yet) counts as not holding.
     */
    protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Gives up after 20 seconds of real time. The last failure becomes the cause, so a timeout
        // shows why the condition never held.
        long end = System.currentTimeMillis() + 20000;
        Throwable last = null;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (RuntimeException | AssertionError e) {
                last = e;
            }
            // The pause gives OkHttp's threads time to post their replies before the looper runs
            // again.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what, last);
    }

    protected void idle() {
        // Each call moves the clock 100 ms and runs what falls due, paused frames included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps a view as a user does; ButterKnife takes the next tap only after the looper ran. */
    protected void click(View view) {
        view.performClick();
        idle();
    }

    /** Clears what the app keeps between starts, so the next start is a first one. */
    protected void clearStorage() {
        // commit() writes at once, so the next start already sees empty storage.
        RuntimeEnvironment.getApplication().getSharedPreferences("Hawk", 0).edit().clear().commit();
    }

    protected <T extends Activity> T start(Class<T> type) {
        // setup() takes the screen through create, start, resume and visible.
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity the app asked for last, checking it is of the expected type. */
    protected <T extends Activity> T next(Class<T> type) {
        // The intent is taken off Robolectric's queue, so one started screen can be handed out by
        // next() only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from the app's own intent, so its extras reach it.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the app from the launcher, logs in on the login screen and returns the main screen. */
    protected MainActivity login(String mobile) throws Exception {
        start(MainActivity.class);
        final LoginActivity login = next(LoginActivity.class);
        ((TextView) login.findViewById(R.id.login_account)).setText(mobile);
        ((TextView) login.findViewById(R.id.login_password)).setText(PASSWORD);
        click(login.findViewById(R.id.login_button));
        // The login screen finishing marks a successful login; the main screen must have been
        // started by then.
        waitFor("login", () -> login.isFinishing());
        return next(MainActivity.class);
    }

    /** The receipt printer: a paired Bluetooth device under Robolectric's shadows. */
    protected static BluetoothDevice printer() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // A fixed address, reported by the adapter as its only bonded device.
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("收银打印机");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        return printer;
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a user sees in a view tree, one a line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A hidden or gone view drops its whole subtree, even visible children. Empty texts are
        // skipped, and order is depth first.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    /** Writes the screen as target/screens/NAME.png (under native graphics) and NAME.txt. */
    protected static void snapshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        File dir = new File("target/screens");
        dir.mkdirs();
        // Before layout the width and height are 0, which createBitmap refuses, so the bitmap is
        // at least 1 by 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".txt"))) {
            out.write(texts(root).getBytes(StandardCharsets.UTF_8));
        }
    }
}
