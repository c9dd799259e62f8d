/*
 * Finds the five text views of one settled-bill row (total, count, date, owner, receiver) in the
 * row view and stores them on the holder; unbind sets them back to null. The holder constructor
 * calls ButterKnife.bind, which finds this binder by its class name and calls bind.
 */
package org.renrora.xiaohehe.delivery.fragment.dorm;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.delivery.R;

public class DormCashListFragment$DormCashViewHolder$$ViewBinder<T extends DormCashListFragment.DormCashViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup here is required, so a row layout missing any of these ids fails at bind time
    // with the quoted field name rather than failing later in onBindView.
    view = finder.findRequiredView(source, R.id.total, "field 'mTotal'");
    target.mTotal = finder.castView(view, R.id.total, "field 'mTotal'");
    view = finder.findRequiredView(source, R.id.count, "field 'mCount'");
    target.mCount = finder.castView(view, R.id.count, "field 'mCount'");
    view = finder.findRequiredView(source, R.id.date, "field 'mDate'");
    target.mDate = finder.castView(view, R.id.date, "field 'mDate'");
    view = finder.findRequiredView(source, R.id.owner, "field 'mOwner'");
    target.mOwner = finder.castView(view, R.id.owner, "field 'mOwner'");
    view = finder.findRequiredView(source, R.id.receiver, "field 'mReceiver'");
    target.mReceiver = finder.castView(view, R.id.receiver, "field 'mReceiver'");
  }

  /**
   * Clears only the field references; the row views themselves are left as they are.
   */
  @Override public void unbind(T target) {
    target.mTotal = null;
    target.mCount = null;
    target.mDate = null;
    target.mOwner = null;
    target.mReceiver = null;
  }
}
