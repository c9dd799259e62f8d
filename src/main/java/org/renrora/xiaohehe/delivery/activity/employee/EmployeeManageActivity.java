package org.renrora.xiaohehe.delivery.activity.employee;

import android.support.v4.app.Fragment;

import org.renrora.xiaohehe.delivery.activity.FragmentActivity;
import org.renrora.xiaohehe.delivery.fragment.employee.lifetime.EmployeeListFragment;
import org.renrora.xiaohehe.delivery.manager.UserManager;

public class EmployeeManageActivity extends FragmentActivity {
    @Override
    protected Fragment getFirstFragment() {
        // Non-managers get null instead of an employee list, so FragmentActivity must cope with a
        // null first fragment.
        if (UserManager.isShopManager()) {
            return EmployeeListFragment.newInstance(UserManager.instance().getShopId());
        } else {
            return null;
        }
    }
}
