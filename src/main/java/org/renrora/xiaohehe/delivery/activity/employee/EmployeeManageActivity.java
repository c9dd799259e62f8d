/*
 * Chooses the employee-management screen's starting fragment by role. A shop manager goes straight
 * to the employee list of the shop id held by UserManager, and any other user starts from a list
 * of shops.
 */
package org.renrora.xiaohehe.delivery.activity.employee;

import android.support.v4.app.Fragment;

import org.renrora.xiaohehe.delivery.activity.FragmentActivity;
import org.renrora.xiaohehe.delivery.fragment.employee.lifetime.EmployeeListFragment;
import org.renrora.xiaohehe.delivery.fragment.employee.lifetime.EmployeeShopListFragment;
import org.renrora.xiaohehe.delivery.manager.UserManager;

public class EmployeeManageActivity extends FragmentActivity {
    @Override
    protected Fragment getFirstFragment() {
        // Others (a city manager) pick one of the city's shops first.
        if (UserManager.isShopManager()) {
            return EmployeeListFragment.newInstance(UserManager.instance().getShopId());
        } else {
            return EmployeeShopListFragment.newInstance();
        }
    }
}
