package org.renrora.xiaohehe.delivery.activity.shop;

import android.support.v4.app.Fragment;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.activity.FragmentActivity;
import org.renrora.xiaohehe.delivery.fragment.breakage.BreakageShopListFragment;
import org.renrora.xiaohehe.delivery.fragment.inventory.InventoryListFragment;
import org.renrora.xiaohehe.delivery.fragment.shop.ShopManageFragment;
import org.renrora.xiaohehe.delivery.manager.UserManager;

/**
 * Opened from an entry tile whose view id comes as the "type" extra: the shop tile shows the shop
 * management, the items tile the shop's inventories (for a city manager, the city's shops with their
 * breakage records).
 */
public class ShopActivity extends FragmentActivity {
    public static final String ARG_TYPE = "type";

    @Override
    protected Fragment getFirstFragment() {
        // Resource ids are never 0, so a missing extra matches no tile and leaves the container
        // empty.
        int type = getIntent().getIntExtra(ARG_TYPE, 0);
        if (type == R.id.shop) {
            return new ShopManageFragment();
        } else if (type == R.id.items) {
            // The role is checked only when the screen is first built; a restored screen keeps the
            // fragment it had.
            return UserManager.isCityManager() ? BreakageShopListFragment.newInstance() : InventoryListFragment.newInstance();
        }
        return null;
    }
}
