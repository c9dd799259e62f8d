/*
 * Opens the collection screen of one order by passing three intent extras straight to
 * CollectionFragment.
 */
package org.renrora.xiaohehe.delivery.activity.orders;

import android.content.Intent;
import android.support.v4.app.Fragment;

import org.renrora.xiaohehe.delivery.activity.FragmentActivity;
import org.renrora.xiaohehe.delivery.fragment.orders.CollectionFragment;

/**
 * Shows the payment QR code of one order; the extras use CollectionFragment's argument keys.
 */
public class CollectionActivity extends FragmentActivity {
    @Override
    protected Fragment getFirstFragment() {
        Intent intent = getIntent();
        // A missing value extra is read as 0, and missing string extras arrive as null.
        return CollectionFragment.newInstance(
                intent.getStringExtra(CollectionFragment.ARG_MATRIX),
                intent.getDoubleExtra(CollectionFragment.ARG_VALUE, 0),
                intent.getStringExtra(CollectionFragment.ARG_SERIAL));
    }
}
