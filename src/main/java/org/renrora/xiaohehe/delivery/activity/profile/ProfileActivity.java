/*
 * Shows the user's profile with a settings action on the bar. It listens on the default EventBus
 * from onCreate to onDestroy, so a logout finishes it. It also declares LoggedOutEvent, which
 * MainActivity listens for too.
 */
package org.renrora.xiaohehe.delivery.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import de.greenrobot.event.EventBus;

import org.renrora.xiaohehe.delivery.activity.FragmentActivity;
import org.renrora.xiaohehe.delivery.fragment.profile.ProfileFragment;

/**
 * Hosts ProfileFragment; its menu opens the settings, where the user can log out.
 */
public class ProfileActivity extends FragmentActivity {
    /**
     * Id of the only menu item this screen adds.
     */
    private static final int MENU_SETTING = Menu.FIRST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The matching unregister in onDestroy stops the bus from holding on to this activity
        // after it is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected Fragment getFirstFragment() {
        return ProfileFragment.newInstance();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(Menu.NONE, MENU_SETTING, Menu.NONE, "设置");
        // SHOW_AS_ACTION_ALWAYS keeps the settings entry on the bar itself rather than in the
        // overflow menu.
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SETTING) {
            startActivity(new Intent(this, ProfileSettingActivity.class));
            return true;
        }
        // Any other item, the up arrow included, goes to FragmentActivity, which pops a fragment
        // or finishes.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the profile after UserManager.logout.
     */
    public void onEvent(LoggedOutEvent event) {
        finish();
    }

    /**
     * Posted by UserManager.logout so that open screens close themselves.
     */
    public static class LoggedOutEvent {
    }
}
