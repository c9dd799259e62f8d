/*
 * Binds a wage header row's total and detail TextViews by id into the holder's fields. It fails
 * when either view is missing from the source, and unbind sets both fields back to null.
 */
package org.renrora.xiaohehe.delivery.activity.employee;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.delivery.R;

public class WageActivity$WageFragment$WageHeaderViewHolder$$ViewBinder<T extends WageActivity.WageFragment.WageHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_total_wage, "field 'mTotalWage'");
    target.mTotalWage = finder.castView(view, R.id.tv_total_wage, "field 'mTotalWage'");
    view = finder.findRequiredView(source, R.id.tv_wage_detail, "field 'mWageDetail'");
    target.mWageDetail = finder.castView(view, R.id.tv_wage_detail, "field 'mWageDetail'");
  }

  @Override
  public void unbind(T target) {
    target.mTotalWage = null;
    target.mWageDetail = null;
  }
}
