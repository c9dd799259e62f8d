/*
 * Binds a wage day row's date-and-count and f2f TextViews by id into the holder's fields. It fails
 * when either view is missing from the source, and unbind sets both fields back to null.
 */
package org.renrora.xiaohehe.delivery.activity.employee;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.delivery.R;

public class WageActivity$WageFragment$WageViewHolder$$ViewBinder<T extends WageActivity.WageFragment.WageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_date_times, "field 'mDateTimes'");
    target.mDateTimes = finder.castView(view, R.id.tv_date_times, "field 'mDateTimes'");
    view = finder.findRequiredView(source, R.id.tv_f2f, "field 'mTvF2f'");
    target.mTvF2f = finder.castView(view, R.id.tv_f2f, "field 'mTvF2f'");
  }

  @Override
  public void unbind(T target) {
    target.mDateTimes = null;
    target.mTvF2f = null;
  }
}
