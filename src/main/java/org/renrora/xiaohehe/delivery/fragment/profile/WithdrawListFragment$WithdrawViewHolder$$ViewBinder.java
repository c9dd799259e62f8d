/*
 * Wires the five text views of one withdraw list row into a WithdrawViewHolder and clears them
 * again. bind finds each view by resource id in source and casts it to the field's type. unbind
 * nulls every field.
 */
package org.renrora.xiaohehe.delivery.fragment.profile;

import android.view.View;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.delivery.R;

public class WithdrawListFragment$WithdrawViewHolder$$ViewBinder<T extends WithdrawListFragment.WithdrawViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.serial, "field 'mTvSerial'");
    target.mTvSerial = finder.castView(view, R.id.serial, "field 'mTvSerial'");
    // The withdraw row needs a type view that the recharge row lacks, so item_list_withdraw must
    // provide serial, type, status, point and time, or findRequiredView fails naming the field.
    view = finder.findRequiredView(source, R.id.type, "field 'mTvType'");
    target.mTvType = finder.castView(view, R.id.type, "field 'mTvType'");
    view = finder.findRequiredView(source, R.id.status, "field 'mTvStatus'");
    target.mTvStatus = finder.castView(view, R.id.status, "field 'mTvStatus'");
    view = finder.findRequiredView(source, R.id.point, "field 'mTvPoint'");
    target.mTvPoint = finder.castView(view, R.id.point, "field 'mTvPoint'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.time, "field 'mTvTime'");
  }

  @Override public void unbind(T target) {
    target.mTvSerial = null;
    target.mTvType = null;
    target.mTvStatus = null;
    target.mTvPoint = null;
    target.mTvTime = null;
  }
}
