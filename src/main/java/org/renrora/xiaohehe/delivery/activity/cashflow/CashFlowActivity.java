/*
 * Starts a cash-flow screen that hosts a new CashFlowFragment as the first fragment of the
 * FragmentActivity base.
 */
package org.renrora.xiaohehe.delivery.activity.cashflow;

import android.support.v4.app.Fragment;

import org.renrora.xiaohehe.delivery.activity.FragmentActivity;
import org.renrora.xiaohehe.delivery.fragment.cashflow.CashFlowFragment;

public class CashFlowActivity  extends FragmentActivity {
    @Override
    protected Fragment getFirstFragment() {
        return CashFlowFragment.newInstance();
    }
}
