/*
 * Connects an OrderConfirmedViewHolder to its row layout: bind finds each required view by id,
 * casts it and stores it in the matching holder field, and unbind clears those fields so the
 * holder no longer keeps the views.
 */
package org.renrora.xiaohehe.delivery.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.delivery.R;

public class OrdersConfirmedFragment$OrderConfirmedViewHolder$$ViewBinder<T extends org.renrora.xiaohehe.delivery.fragment.OrdersConfirmedFragment.OrderConfirmedViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The text names the target field and is used by the finder in its error when the view is
    // missing or of the wrong type.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'mCount'");
    target.mCount = finder.castView(view, R.id.tv_count, "field 'mCount'");
    view = finder.findRequiredView(source, R.id.tv_verified_count, "field 'mVerifiedCount'");
    target.mVerifiedCount = finder.castView(view, R.id.tv_verified_count, "field 'mVerifiedCount'");
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mCount = null;
    target.mVerifiedCount = null;
  }
}
