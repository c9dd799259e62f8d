/*
 * Binds the item list and the submit button of an InventoryCheckFragment, and sends debounced
 * submit clicks to onSubmitClicked. unbind clears both stored fields.
 */
package org.renrora.xiaohehe.delivery.fragment.inventory;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class InventoryCheckFragment$$ViewBinder<T extends InventoryCheckFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
    // One required lookup serves both the field and the method, so the description names both in
    // the error raised if tv_submit is missing.
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'mSubmit' and method 'onSubmitClicked'");
    target.mSubmit = finder.castView(view, R.id.tv_submit, "field 'mSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.mSubmit = null;
  }
}
