/*
 * Connects EmployeeDetailFragment to its layout. bind looks up four views by id, casts them into
 * the fragment's fields, and routes clicks on the submit and leave views to the fragment's
 * onClick; unbind clears the fields again. findRequiredView fails with the given description if an
 * id is absent, so the layout must hold every one of these views.
 */
package org.renrora.xiaohehe.delivery.fragment.employee.lifetime;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class EmployeeDetailFragment$$ViewBinder<T extends EmployeeDetailFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_account, "field 'mName'");
    target.mName = finder.castView(view, R.id.edit_account, "field 'mName'");
    view = finder.findRequiredView(source, R.id.edit_mobile, "field 'mPhone'");
    target.mPhone = finder.castView(view, R.id.edit_mobile, "field 'mPhone'");
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'mSubmit' and method 'onClick'");
    target.mSubmit = finder.castView(view, R.id.tv_submit, "field 'mSubmit'");
    // The view found just above gets this listener. Both click listeners pass the clicked view on,
    // so onClick can tell them apart by id. The debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_dimission, "field 'mDismission' and method 'onClick'");
    target.mDismission = finder.castView(view, R.id.tv_dimission, "field 'mDismission'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the fragment's references to its old views once they are torn
    // down.
    target.mName = null;
    target.mPhone = null;
    target.mSubmit = null;
    target.mDismission = null;
  }
}
