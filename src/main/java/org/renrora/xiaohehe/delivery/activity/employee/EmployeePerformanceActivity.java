/*
 * Shows the current user's own performance. It wraps the user's id and name in a new Employee and
 * passes that to PerformanceFragment with false as the second argument.
 */
package org.renrora.xiaohehe.delivery.activity.employee;

import android.support.v4.app.Fragment;

import org.renrora.xiaohehe.delivery.activity.FragmentActivity;
import org.renrora.xiaohehe.delivery.data.employee.Employee;
import org.renrora.xiaohehe.delivery.fragment.account.PerformanceFragment;
import org.renrora.xiaohehe.delivery.manager.UserManager;

public class EmployeePerformanceActivity extends FragmentActivity {
    @Override
    protected Fragment getFirstFragment() {
        // Only the object id and name are filled in, and every other Employee field keeps its
        // default.
        Employee employee = new Employee();
        employee.setObjectId(UserManager.instance().getUserId());
        employee.setName(UserManager.instance().getUserName());
        return PerformanceFragment.newInstance(employee, false);
    }
}
