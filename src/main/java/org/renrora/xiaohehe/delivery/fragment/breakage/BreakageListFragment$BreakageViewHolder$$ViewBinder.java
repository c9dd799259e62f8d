/*
 * Connects the four TextViews of a breakage row to the BreakageViewHolder fields by view id, and
 * clears those fields again on unbind.
 */
package org.renrora.xiaohehe.delivery.fragment.breakage;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.delivery.R;

public class BreakageListFragment$BreakageViewHolder$$ViewBinder<T extends org.renrora.xiaohehe.delivery.fragment.breakage.BreakageListFragment.BreakageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field text when the row layout lacks the id, so every
    // id used here must exist in the item layout; castView then stores the view in the TextView
    // field.
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.count, "field 'mCount'");
    target.mCount = finder.castView(view, R.id.count, "field 'mCount'");
    view = finder.findRequiredView(source, R.id.status, "field 'mStatus'");
    target.mStatus = finder.castView(view, R.id.status, "field 'mStatus'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.time, "field 'mTime'");
  }

  @Override
  public void unbind(T target) {
    // After unbind the fields stay null until bind runs again.
    target.mName = null;
    target.mCount = null;
    target.mStatus = null;
    target.mTime = null;
  }
}
