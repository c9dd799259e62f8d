/*
 * Binds the four text views of an employee row into an EmployeeViewHolder: the name, the mobile,
 * and the absence and dismissal buttons. Each lookup is required, so a row layout lacking any of
 * these ids fails when the holder is bound.
 */
package org.renrora.xiaohehe.delivery.fragment.employee.lifetime;

import android.view.View;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.delivery.R;

public class EmployeeListFragment$EmployeeViewHolder$$ViewBinder<T extends EmployeeListFragment.EmployeeViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.mobile, "field 'mMobile'");
    target.mMobile = finder.castView(view, R.id.mobile, "field 'mMobile'");
    view = finder.findRequiredView(source, R.id.action_absence, "field 'mAbsence'");
    target.mAbsence = finder.castView(view, R.id.action_absence, "field 'mAbsence'");
    view = finder.findRequiredView(source, R.id.action_dimission, "field 'mDimission'");
    target.mDimission = finder.castView(view, R.id.action_dimission, "field 'mDimission'");
  }

  /**
   * Clears every field that bind set, so the holder keeps no view after unbinding.
   */
  @Override public void unbind(T target) {
    target.mName = null;
    target.mMobile = null;
    target.mAbsence = null;
    target.mDimission = null;
  }
}
