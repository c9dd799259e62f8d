/*
 * Connects a PerformanceFragment to its inflated layout. bind looks up each required view by id in
 * the source and casts it into the matching field. It also attaches debounced click listeners that
 * forward to pickDate or deliveryItemClicked. unbind clears the fields, so the fragment keeps no
 * references to the views.
 */
package org.renrora.xiaohehe.delivery.fragment.account;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class PerformanceFragment$$ViewBinder<T extends PerformanceFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is absent from the layout; the quoted text names the
        // field so that failure points at the binding concerned.
        view = finder.findRequiredView(source, R.id.orders, "field 'mOrders'");
        target.mOrders = finder.castView(view, R.id.orders, "field 'mOrders'");
        view = finder.findRequiredView(source, R.id.f2f_orders, "field 'mF2fOrders'");
        target.mF2fOrders = finder.castView(view, R.id.f2f_orders, "field 'mF2fOrders'");
        view = finder.findRequiredView(source, R.id.total, "field 'mTotal'");
        target.mTotal = finder.castView(view, R.id.total, "field 'mTotal'");
        view = finder.findRequiredView(source, R.id.f2f_total, "field 'mF2fTotal'");
        target.mF2fTotal = finder.castView(view, R.id.f2f_total, "field 'mF2fTotal'");
        view = finder.findRequiredView(source, R.id.bill_start, "field 'mBillStart' and method 'pickDate'");
        target.mBillStart = finder.castView(view, R.id.bill_start, "field 'mBillStart'");
        // The debouncing base class ignores a second click that arrives before it resets, so one
        // quick double tap opens one date picker, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                // castParam narrows the clicked View to TextView, so pickDate gets the exact label
                // tapped, start or end, and writes the chosen date back into it.
                target.pickDate(
                        finder.<TextView>castParam(p0, "doClick", 0, "pickDate", 0)
                );
            }
        });
        // Uses the same handler as bill_start; pickDate tells the two apart only by the view it is
        // passed.
        view = finder.findRequiredView(source, R.id.bill_end, "field 'mBillEnd' and method 'pickDate'");
        target.mBillEnd = finder.castView(view, R.id.bill_end, "field 'mBillEnd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.pickDate(
                        finder.<TextView>castParam(p0, "doClick", 0, "pickDate", 0)
                );
            }
        });
        view = finder.findRequiredView(source, R.id.predicted_cash, "field 'mPredictedCash'");
        target.mPredictedCash = finder.castView(view, R.id.predicted_cash, "field 'mPredictedCash'");
        view = finder.findRequiredView(source, R.id.unfinished_orders, "field 'mUnfinishedOrders'");
        target.mUnfinishedOrders = finder.castView(view, R.id.unfinished_orders, "field 'mUnfinishedOrders'");
        view = finder.findRequiredView(source, R.id.cash, "field 'mCash'");
        target.mCash = finder.castView(view, R.id.cash, "field 'mCash'");
        // tv_submit is bound for its click only and has no field, so the raw View is passed on
        // uncast.
        view = finder.findRequiredView(source, R.id.tv_submit, "method 'deliveryItemClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.deliveryItemClicked(
                        p0
                );
            }
        });
    }

    /**
     * Only the fields are nulled; the listeners set in bind stay on the views themselves.
     */
    @Override public void unbind(T target) {
        target.mOrders = null;
        target.mF2fOrders = null;
        target.mTotal = null;
        target.mF2fTotal = null;
        target.mBillStart = null;
        target.mBillEnd = null;
        target.mPredictedCash = null;
        target.mUnfinishedOrders = null;
        target.mCash = null;
    }
}
