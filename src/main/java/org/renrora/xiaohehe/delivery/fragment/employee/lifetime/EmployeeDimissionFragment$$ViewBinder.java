/*
 * Connects EmployeeDimissionFragment to its layout. bind fills the hint and date text fields,
 * sends clicks on the date view to onDateClicked, and sends clicks on the submit view to
 * onSubmitClicked; unbind clears the two fields. Every id must exist in the layout, or
 * findRequiredView fails.
 */
package org.renrora.xiaohehe.delivery.fragment.employee.lifetime;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class EmployeeDimissionFragment$$ViewBinder<T extends EmployeeDimissionFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hint, "field 'mHint'");
    target.mHint = finder.castView(view, R.id.hint, "field 'mHint'");
    view = finder.findRequiredView(source, R.id.date, "field 'mDate' and method 'onDateClicked'");
    target.mDate = finder.castView(view, R.id.date, "field 'mDate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClicked();
      }
    });
    // The submit view is only wired for clicks and kept in no field, so unbind has nothing of it
    // to clear.
    view = finder.findRequiredView(source, R.id.tv_submit, "method 'onSubmitClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mHint = null;
    target.mDate = null;
  }
}
