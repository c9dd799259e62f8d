/*
 * Starts an account screen that hosts a new AccountFragment as the first fragment of the
 * FragmentActivity base.
 */
package org.renrora.xiaohehe.delivery.activity.account;

import android.support.v4.app.Fragment;

import org.renrora.xiaohehe.delivery.activity.FragmentActivity;
import org.renrora.xiaohehe.delivery.fragment.AccountFragment;

public class AccountActivity extends FragmentActivity {
    @Override
    protected Fragment getFirstFragment() {
        return AccountFragment.newInstance();
    }
}
