/*
 * Connects the close view of the settled-bill screen. It looks the view up by id, stores it in
 * mClose and sends its clicks to onCloseClicked through a debouncing listener. unbind clears
 * mClose but leaves the listener on the view.
 */
package org.renrora.xiaohehe.delivery.fragment.dorm;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class DormCashListFragment$$ViewBinder<T extends DormCashListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup: if the layout has no R.id.close, binding fails with the quoted
    // description instead of leaving mClose null.
    view = finder.findRequiredView(source, R.id.close, "field 'mClose' and method 'onCloseClicked'");
    target.mClose = finder.castView(view, R.id.close, "field 'mClose'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onCloseClicked();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mClose = null;
  }
}
