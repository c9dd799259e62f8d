/*
 * Uses ButterKnife to connect the shop-query fragment's layout to its fields and click handler.
 * bind looks up each view under the source by resource id, casts it to the field's type and stores
 * it on the target. It then attaches a debounced click listener to each of the two tab rows, and
 * both forward to the target's Click method. unbind clears the same thirteen view fields so the
 * target no longer holds those views.
 */
package org.renrora.xiaohehe.delivery.fragment.shop;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.widget.SearchBar;

public class ShopQueryFragment$$ViewBinder<T extends org.renrora.xiaohehe.delivery.fragment.shop.ShopQueryFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout lacking any of these ids fails at bind
   * time with the quoted field or method name in the message instead of leaving a null field.
   * castView fails the same way when the view is not of the field's declared type.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_bar, "field 'mSearchBar'");
    target.mSearchBar = finder.castView(view, R.id.search_bar, "field 'mSearchBar'");
    view = finder.findRequiredView(source, R.id.shop_recycle, "field 'recyclerview'");
    target.recyclerview = finder.castView(view, R.id.shop_recycle, "field 'recyclerview'");
    view = finder.findRequiredView(source, R.id.not_count, "field 'notCountTxt'");
    target.notCountTxt = finder.castView(view, R.id.not_count, "field 'notCountTxt'");
    view = finder.findRequiredView(source, R.id.has_count, "field 'hasCountTxt'");
    target.hasCountTxt = finder.castView(view, R.id.has_count, "field 'hasCountTxt'");
    view = finder.findRequiredView(source, R.id.not_view, "field 'notView'");
    target.notView = finder.castView(view, R.id.not_view, "field 'notView'");
    view = finder.findRequiredView(source, R.id.has_view, "field 'hasView'");
    target.hasView = finder.castView(view, R.id.has_view, "field 'hasView'");
    view = finder.findRequiredView(source, R.id.not_count_txt, "field 'notTxt'");
    target.notTxt = finder.castView(view, R.id.not_count_txt, "field 'notTxt'");
    view = finder.findRequiredView(source, R.id.has_count_txt, "field 'hasTxt'");
    target.hasTxt = finder.castView(view, R.id.has_count_txt, "field 'hasTxt'");
    view = finder.findRequiredView(source, R.id.shop_ll, "field 'shopLl'");
    target.shopLl = finder.castView(view, R.id.shop_ll, "field 'shopLl'");
    view = finder.findRequiredView(source, R.id.shop_name, "field 'nameTxt'");
    target.nameTxt = finder.castView(view, R.id.shop_name, "field 'nameTxt'");
    view = finder.findRequiredView(source, R.id.shop_contact, "field 'contactTxt'");
    target.contactTxt = finder.castView(view, R.id.shop_contact, "field 'contactTxt'");
    view = finder.findRequiredView(source, R.id.shop_phone, "field 'phoneTxt'");
    target.phoneTxt = finder.castView(view, R.id.shop_phone, "field 'phoneTxt'");
    view = finder.findRequiredView(source, R.id.shop_number, "field 'numberTxt'");
    target.numberTxt = finder.castView(view, R.id.shop_number, "field 'numberTxt'");
    // The two tab rows are not kept in fields; they only receive listeners, and Click tells them
    // apart by the clicked view's id.
    view = finder.findRequiredView(source, R.id.not_rl, "method 'Click'");
    // DebouncingOnClickListener filters out rapid repeated clicks, so a fast double tap runs Click
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.Click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.has_rl, "method 'Click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.Click(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay on the views. After this, every
   * view field is null, so code that touches them must run between bind and unbind.
   */
  @Override
  public void unbind(T target) {
    target.mSearchBar = null;
    target.recyclerview = null;
    target.notCountTxt = null;
    target.hasCountTxt = null;
    target.notView = null;
    target.hasView = null;
    target.notTxt = null;
    target.hasTxt = null;
    target.shopLl = null;
    target.nameTxt = null;
    target.contactTxt = null;
    target.phoneTxt = null;
    target.numberTxt = null;
  }
}
