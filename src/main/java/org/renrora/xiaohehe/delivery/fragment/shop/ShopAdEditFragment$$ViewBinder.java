/*
 * Binds ShopAdEditFragment's views. bind looks up each field's view by id in source, casts it into
 * the field and hooks the submit button to onSubmitClicked; unbind clears the fields again.
 */
package org.renrora.xiaohehe.delivery.fragment.shop;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class ShopAdEditFragment$$ViewBinder<T extends ShopAdEditFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the layout lacks the id, so the
    // layout and these ids must match.
    view = finder.findRequiredView(source, R.id.edit_type, "field 'mType'");
    target.mType = finder.castView(view, R.id.edit_type, "field 'mType'");
    view = finder.findRequiredView(source, R.id.edit_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.edit_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.edit_price, "field 'mPrice'");
    target.mPrice = finder.castView(view, R.id.edit_price, "field 'mPrice'");
    view = finder.findRequiredView(source, R.id.photo_list, "field 'mPhotoView'");
    target.mPhotoView = finder.castView(view, R.id.photo_list, "field 'mPhotoView'");
    view = finder.findRequiredView(source, R.id.tv_submit, "method 'onSubmitClicked'");
    // The debouncing listener filters a second tap that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
  }

  /**
   * Only the four fields are nulled; the click listener stays on the button view.
   */
  @Override public void unbind(T target) {
    target.mType = null;
    target.mTitle = null;
    target.mPrice = null;
    target.mPhotoView = null;
  }
}
