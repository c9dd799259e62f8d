/*
 * Connects a ShopManageFragment to its inflated views. bind looks up the announcement text view
 * and stores it in the fragment's field, then gives each of six shop entries a debouncing click
 * listener that passes the tapped view to the fragment's onClick. unbind clears only the stored
 * text view.
 */
package org.renrora.xiaohehe.delivery.fragment.shop;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class ShopManageFragment$$ViewBinder<T extends ShopManageFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from source, so every id listed here must exist in
   * the fragment's layout; the quoted string names the field or method in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.announcement_content, "field 'mAnnouncementContent'");
    target.mAnnouncementContent = finder.castView(view, R.id.announcement_content, "field 'mAnnouncementContent'");
    view = finder.findRequiredView(source, R.id.shop_employee, "method 'onClick'");
    // DebouncingOnClickListener ignores a click that comes before the previous one has been
    // handled, so a fast double tap reaches onClick once; each entry below follows the same
    // pattern.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.shop_info, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.shop_adv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.shop_comment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.shop_building, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.shop_category, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The fragment's null check in dataFetched covers results that arrive after this runs.
   */
  @Override public void unbind(T target) {
    target.mAnnouncementContent = null;
  }
}
