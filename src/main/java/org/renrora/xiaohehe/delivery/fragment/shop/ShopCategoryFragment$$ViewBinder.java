/*
 * Binds ShopCategoryFragment's list view by id and routes taps on the submit button to
 * onSubmitClicked; unbind clears the list field.
 */
package org.renrora.xiaohehe.delivery.fragment.shop;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class ShopCategoryFragment$$ViewBinder<T extends ShopCategoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
    // The button is looked up only for its listener and is not stored in any field, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_submit, "method 'onSubmitClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
