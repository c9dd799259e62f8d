/*
 * Fills the three text fields of one shop row holder from the row view. seq, count and desc are
 * looked up by id and cast, and unbind sets them back to null. Each id must be present in the row
 * layout, or findRequiredView fails.
 */
package org.renrora.xiaohehe.delivery.fragment.employee.lifetime;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.delivery.R;

public class EmployeeShopListFragment$EmployeeShopViewHolder$$ViewBinder<T extends EmployeeShopListFragment.EmployeeShopViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.seq, "field 'mSeq'");
    target.mSeq = finder.castView(view, R.id.seq, "field 'mSeq'");
    view = finder.findRequiredView(source, R.id.count, "field 'mCount'");
    target.mCount = finder.castView(view, R.id.count, "field 'mCount'");
    view = finder.findRequiredView(source, R.id.desc, "field 'mDesc'");
    target.mDesc = finder.castView(view, R.id.desc, "field 'mDesc'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the holder's references to the row's views.
    target.mSeq = null;
    target.mCount = null;
    target.mDesc = null;
  }
}
