/*
 * Hosts the profile settings screen; it only supplies a new ProfileSettingFragment as the first
 * fragment for the FragmentActivity base.
 */
package org.renrora.xiaohehe.delivery.activity.profile;

import android.support.v4.app.Fragment;

import org.renrora.xiaohehe.delivery.activity.FragmentActivity;
import org.renrora.xiaohehe.delivery.fragment.profile.ProfileSettingFragment;

public class ProfileSettingActivity extends FragmentActivity {
    @Override
    protected Fragment getFirstFragment() {
        return ProfileSettingFragment.newInstance();
    }
}
