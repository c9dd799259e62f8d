/*
 * Wires the four text views of one recharge list row into a RechargeViewHolder and clears them
 * again. bind looks up each view by its resource id inside source and casts it to the field's
 * type. unbind sets every field back to null.
 */
package org.renrora.xiaohehe.delivery.fragment.profile;

import android.view.View;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.delivery.R;

public class RechargeListFragment$RechargeViewHolder$$ViewBinder<T extends RechargeListFragment.RechargeViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the view lacks this id, so
    // item_list_recharge must contain serial, status, point and time.
    view = finder.findRequiredView(source, R.id.serial, "field 'mTvSerial'");
    target.mTvSerial = finder.castView(view, R.id.serial, "field 'mTvSerial'");
    view = finder.findRequiredView(source, R.id.status, "field 'mTvStatus'");
    target.mTvStatus = finder.castView(view, R.id.status, "field 'mTvStatus'");
    view = finder.findRequiredView(source, R.id.point, "field 'mTvPoint'");
    target.mTvPoint = finder.castView(view, R.id.point, "field 'mTvPoint'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.time, "field 'mTvTime'");
  }

  @Override public void unbind(T target) {
    target.mTvSerial = null;
    target.mTvStatus = null;
    target.mTvPoint = null;
    target.mTvTime = null;
  }
}
