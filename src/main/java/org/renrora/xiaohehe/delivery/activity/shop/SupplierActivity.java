package org.renrora.xiaohehe.delivery.activity.shop;

import android.support.v4.app.Fragment;

import org.renrora.xiaohehe.delivery.activity.FragmentActivity;
import org.renrora.xiaohehe.delivery.fragment.supplier.SupplierFragment;

/**
 * Hosts SupplierFragment, where an assistant reviews a newly registered shop.
 */
public class SupplierActivity extends FragmentActivity {
    @Override
    protected Fragment getFirstFragment() {
        // Takes nothing from the intent; the fragment needs no arguments.
        return new SupplierFragment();
    }
}
