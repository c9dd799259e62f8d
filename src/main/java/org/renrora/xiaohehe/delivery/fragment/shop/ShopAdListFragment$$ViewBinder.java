/*
 * Wires the fragment's tv_new view so that a tap calls onNewAdClick on the fragment, through a
 * listener that drops rapid repeat clicks. findRequiredView fails if the layout lacks that view,
 * and since no fields are bound, unbind has nothing to clear.
 */
package org.renrora.xiaohehe.delivery.fragment.shop;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class ShopAdListFragment$$ViewBinder<T extends ShopAdListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_new, "method 'onNewAdClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onNewAdClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
  }
}
