/*
 * Binds an AccountFragment to its inflated layout. bind stores the dorm list view in the fragment,
 * and makes a debounced click on each of the three bill rows call onViewClicked with the tapped
 * view. unbind clears only that stored list, because the row listeners are not kept in any field.
 */
package org.renrora.xiaohehe.delivery.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class AccountFragment$$ViewBinder<T extends AccountFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the layout lacks the id, and the description string
    // names the member in that error, so each id here must exist in fragment_account.
    view = finder.findRequiredView(source, R.id.dorms, "field 'mDorms'");
    target.mDorms = finder.castView(view, R.id.dorms, "field 'mDorms'");
    view = finder.findRequiredView(source, R.id.shop_bill, "method 'onViewClicked'");
    // The three rows share one target method, which receives the tapped view and tells the rows
    // apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sender_bill, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sender_bill_old, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mDorms = null;
  }
}
