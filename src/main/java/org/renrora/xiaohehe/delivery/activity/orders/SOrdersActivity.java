package org.renrora.xiaohehe.delivery.activity.orders;

import android.support.v4.app.Fragment;

import org.renrora.xiaohehe.delivery.activity.FragmentActivity;
import org.renrora.xiaohehe.delivery.fragment.orders.staff.SOrdersFragment;

/**
 * Hosts the staff order list with no status filter (status 0).
 */
public class SOrdersActivity extends FragmentActivity {
    @Override
    protected Fragment getFirstFragment() {
        return SOrdersFragment.newInstance(0);
    }
}
