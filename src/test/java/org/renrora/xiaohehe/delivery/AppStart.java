package org.renrora.xiaohehe.delivery;

import android.app.Activity;

import org.junit.Test;
import org.renrora.xiaohehe.delivery.activity.MainActivity;
import org.renrora.xiaohehe.delivery.activity.profile.LoginActivity;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): opens the app from the launcher, as a user does, against the
 * backend stand-in and its seed file, and writes what the screen shows to target/screens/start.png
 * and start.txt.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        start(MainActivity.class);
        // MainActivity is expected to ask for the login screen at once; next() fails if it started
        // nothing or another screen.
        Activity screen = next(LoginActivity.class);
        snapshot(screen, "start");
        System.out.println("Screen: " + screen.getClass().getSimpleName() + "\n" + texts(screen.getWindow().getDecorView()));
    }
}
