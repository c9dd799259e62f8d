/*
 * Fills the four text fields of a history row holder from its item view, looking each up by id and
 * casting it to the field's type; unbind sets them back to null. The holder binds in its
 * constructor, so the fields are ready before onBindView writes to them.
 */
package org.renrora.xiaohehe.delivery.activity.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.delivery.R;

public class CashActivity$HistoryFragment$HistoryViewHolder$$ViewBinder<T extends org.renrora.xiaohehe.delivery.activity.profile.CashActivity.HistoryFragment.HistoryViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A row layout lacking any of these ids makes bind fail at once instead of leaving a field
    // null.
    view = finder.findRequiredView(source, R.id.tv_date, "field 'mDate'");
    target.mDate = finder.castView(view, R.id.tv_date, "field 'mDate'");
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'mAmount'");
    target.mAmount = finder.castView(view, R.id.tv_amount, "field 'mAmount'");
    view = finder.findRequiredView(source, R.id.tv_charging, "field 'mCharging'");
    target.mCharging = finder.castView(view, R.id.tv_charging, "field 'mCharging'");
    view = finder.findRequiredView(source, R.id.tv_result, "field 'mResult'");
    target.mResult = finder.castView(view, R.id.tv_result, "field 'mResult'");
  }

  @Override public void unbind(T target) {
    target.mDate = null;
    target.mAmount = null;
    target.mCharging = null;
    target.mResult = null;
  }
}
