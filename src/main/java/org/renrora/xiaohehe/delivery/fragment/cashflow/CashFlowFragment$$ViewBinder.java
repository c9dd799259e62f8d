/*
 * Binds the five summary TextViews of the shop bill screen to CashFlowFragment, and makes the cash
 * history row call onCashHistoryClicked when it is tapped.
 */
package org.renrora.xiaohehe.delivery.fragment.cashflow;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class CashFlowFragment$$ViewBinder<T extends org.renrora.xiaohehe.delivery.fragment.cashflow.CashFlowFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_orders, "field 'mOrders'");
    target.mOrders = finder.castView(view, R.id.tv_orders, "field 'mOrders'");
    view = finder.findRequiredView(source, R.id.tv_total, "field 'mTotal'");
    target.mTotal = finder.castView(view, R.id.tv_total, "field 'mTotal'");
    view = finder.findRequiredView(source, R.id.tv_income_total, "field 'mIncomeTotal'");
    target.mIncomeTotal = finder.castView(view, R.id.tv_income_total, "field 'mIncomeTotal'");
    view = finder.findRequiredView(source, R.id.tv_income_online, "field 'mIncomeOnline'");
    target.mIncomeOnline = finder.castView(view, R.id.tv_income_online, "field 'mIncomeOnline'");
    view = finder.findRequiredView(source, R.id.tv_income_cash, "field 'mIncomeCash'");
    target.mIncomeCash = finder.castView(view, R.id.tv_income_cash, "field 'mIncomeCash'");
    // The history row is looked up only to attach the listener, so no field holds it; a missing id
    // fails here and names the method in the message.
    view = finder.findRequiredView(source, R.id.layout_cash_history, "method 'onCashHistoryClicked'");
    // DebouncingOnClickListener drops taps that come in before the current click has been handled,
    // so a quick double tap pushes the history screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCashHistoryClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the five fields are cleared; the listener set in bind stays attached to the view.
    target.mOrders = null;
    target.mTotal = null;
    target.mIncomeTotal = null;
    target.mIncomeOnline = null;
    target.mIncomeCash = null;
  }
}
