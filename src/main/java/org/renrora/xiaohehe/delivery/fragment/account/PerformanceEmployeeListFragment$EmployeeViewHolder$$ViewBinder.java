/*
 * Connects an EmployeeViewHolder to its row layout: bind finds the name and delete views by id,
 * casts them and stores them in the holder, and unbind sets both fields back to null.
 */
package org.renrora.xiaohehe.delivery.fragment.account;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.delivery.R;

public class PerformanceEmployeeListFragment$EmployeeViewHolder$$ViewBinder<T extends org.renrora.xiaohehe.delivery.fragment.account.PerformanceEmployeeListFragment.EmployeeViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.tv_name, "field 'mName'");
    // Both views are required, so a row layout without either of them fails here.
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'mDelete'");
    target.mDelete = finder.castView(view, R.id.tv_delete, "field 'mDelete'");
  }

  @Override public void unbind(T target) {
    target.mName = null;
    target.mDelete = null;
  }
}
