/*
 * Attaches the sequence, count and description TextViews of a shop row to BreakageShopViewHolder
 * by view id, and releases them on unbind.
 */
package org.renrora.xiaohehe.delivery.fragment.breakage;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.delivery.R;

public class BreakageShopListFragment$BreakageShopViewHolder$$ViewBinder<T extends org.renrora.xiaohehe.delivery.fragment.breakage.BreakageShopListFragment.BreakageShopViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each id must exist in the row layout, or findRequiredView fails and names the field in its
    // message.
    view = finder.findRequiredView(source, R.id.seq, "field 'mSeq'");
    target.mSeq = finder.castView(view, R.id.seq, "field 'mSeq'");
    view = finder.findRequiredView(source, R.id.count, "field 'mCount'");
    target.mCount = finder.castView(view, R.id.count, "field 'mCount'");
    view = finder.findRequiredView(source, R.id.desc, "field 'mDesc'");
    target.mDesc = finder.castView(view, R.id.desc, "field 'mDesc'");
  }

  @Override
  public void unbind(T target) {
    // Only the references are cleared; the views keep whatever text was set earlier.
    target.mSeq = null;
    target.mCount = null;
    target.mDesc = null;
  }
}
