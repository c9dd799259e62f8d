/*
 * Opens the shop query screen; its first fragment comes from ShopQueryFragment.instance rather
 * than a constructor.
 */
package org.renrora.xiaohehe.delivery.activity.shop;

import android.support.v4.app.Fragment;

import org.renrora.xiaohehe.delivery.activity.FragmentActivity;
import org.renrora.xiaohehe.delivery.fragment.shop.ShopQueryFragment;

/**
 * Hosts ShopQueryFragment.
 */
public class ShopQueryActivity extends FragmentActivity {
    @Override
    protected Fragment getFirstFragment() {
        return ShopQueryFragment.instance();
    }
}
