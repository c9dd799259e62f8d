package org.renrora.xiaohehe.delivery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.greenrobot.event.EventBus;

import org.renrora.xiaohehe.delivery.activity.profile.LoginActivity;
import org.renrora.xiaohehe.delivery.activity.profile.PasswordChangeActivity;
import org.renrora.xiaohehe.delivery.activity.profile.ProfileActivity;
import org.renrora.xiaohehe.delivery.fragment.entry.CityAssistantEntryFragment;
import org.renrora.xiaohehe.delivery.fragment.entry.CityManagerEntryFragment;
import org.renrora.xiaohehe.delivery.fragment.entry.EmployeeEntryFragment;
import org.renrora.xiaohehe.delivery.fragment.entry.ShopManagerEntryFragment;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.rongapi.RongUtil;

/**
 * Launcher: sends a user who has not logged in to LoginActivity, otherwise shows the entry screen
 * of the user's role. Closes itself when the user logs out.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this check is reached, super.onCreate has already asked getFirstFragment, which
        // returns null in both of these cases, so no entry screen is built before leaving.
        if (!UserManager.hasLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        if (UserManager.instance().shouldChangePwd()) {
            // PasswordChangeActivity starts this screen again once the password is changed.
            Intent intent = new Intent(this, PasswordChangeActivity.class);
            intent.putExtra(PasswordChangeActivity.ARG_NEED_CHANGE, true);
            startActivity(intent);
            finish();
            return;
        }
        // The entry layouts carry their own title bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Receives LoggedOutEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // The chat connects on every start of a logged-in user, with a token asked for anew.
        RongUtil.connectRongCloud(this, UserManager.instance().getUserId());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Posted by UserManager.logout, which opens LoginActivity itself.
     */
    public void onEvent(ProfileActivity.LoggedOutEvent event) {
        finish();
    }

    @Override
    protected Fragment getFirstFragment() {
        // Repeats the onCreate checks because this runs inside super.onCreate, before those checks
        // are made.
        if (!UserManager.hasLoggedIn() || UserManager.instance().shouldChangePwd()) {
            return null;
        }
        switch (UserManager.instance().getUserType()) {
            case UserManager.TYPE_EMPLOYEE:
                return new EmployeeEntryFragment();
            case UserManager.TYPE_SHOP_MANAGER:
                return new ShopManagerEntryFragment();
            case UserManager.TYPE_CITY_ASSISTANT:
            // A supplier gets the same entry screen as a city assistant.
            case UserManager.TYPE_SUPPLIER:
                return new CityAssistantEntryFragment();
            case UserManager.TYPE_CITY_MANAGER:
                return new CityManagerEntryFragment();
            default:
                // An unknown user type leaves the container empty.
                return null;
        }
    }
}
