/*
 * Shows the item list of one staff order by unpacking the list extra and handing it to
 * SOrderItemListFragment.
 */
package org.renrora.xiaohehe.delivery.activity.orders;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

import org.renrora.xiaohehe.delivery.activity.FragmentActivity;
import org.renrora.xiaohehe.delivery.data.staff.SOrderItem;
import org.renrora.xiaohehe.delivery.fragment.orders.staff.SOrderItemListFragment;

/**
 * Shows the items of one order, passed by SOrdersFragment as the "arg_list" extra.
 */
public class SItemListActivity extends FragmentActivity {
    public static final String ARG_LIST = "arg_list";

    @Override
    @SuppressWarnings("unchecked")
    protected Fragment getFirstFragment() {
        // The cast is unchecked: a value that is not an ArrayList makes it throw here, while wrong
        // element types would only surface when the items are read.
        return SOrderItemListFragment.newInstance(
                (ArrayList<SOrderItem>) getIntent().getSerializableExtra(ARG_LIST));
    }
}
