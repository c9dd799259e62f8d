package org.renrora.xiaohehe.delivery.activity.orders;

import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import org.renrora.xiaohehe.delivery.activity.FragmentActivity;
import org.renrora.xiaohehe.delivery.fragment.orders.ShopOrdersFragment;
import org.renrora.xiaohehe.delivery.fragment.orders.staff.SOrdersFragment;
import org.renrora.xiaohehe.delivery.manager.UserManager;

/**
 * Hosts the staff order list, first with no status filter (status 0); its menu picks the status.
 */
public class SOrdersActivity extends FragmentActivity {
    /**
     * Menu titles by status: 0 all, then SHistoryOrder's 1 placed to 4 cancelled.
     */
    private static final String[] STATUS_NAMES = {"全部订单", "已下单", "配送中", "已完成", "已取消"};

    @Override
    protected Fragment getFirstFragment() {
        // A shop manager sees the shop's orders by status.
        return UserManager.isShopManager() ? new ShopOrdersFragment() : SOrdersFragment.newInstance(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A shop manager gets no status menu.
        if (UserManager.isShopManager()) {
            return super.onCreateOptionsMenu(menu);
        }
        for (int status = 0; status < STATUS_NAMES.length; status++) {
            // Item id Menu.FIRST + status also serves as the menu order; for example, id
            // Menu.FIRST + 2 maps back to status 2.
            menu.add(Menu.NONE, Menu.FIRST + status, status, STATUS_NAMES[status]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int status = item.getItemId() - Menu.FIRST;
        // Ids outside 0 to 4, such as the up arrow, fall through to the fragment-stack handling.
        if (status >= 0 && status < STATUS_NAMES.length) {
            setTitle(STATUS_NAMES[status]);
            // Replaced without a back-stack entry, so back leaves the screen instead of stepping
            // through earlier filters.
            pushFragment(SOrdersFragment.newInstance(status), false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
