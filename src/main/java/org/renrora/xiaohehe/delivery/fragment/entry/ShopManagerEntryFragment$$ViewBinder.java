/*
 * Adds the shop manager's views on top of the base binding: the announcement title is stored, and
 * the announcement row and operation info view each get a click listener. The base binder already
 * stores the operation info view as a field; here it only gains a listener. All three lookups are
 * required, so a layout missing any of them fails at bind time.
 */
package org.renrora.xiaohehe.delivery.fragment.entry;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class ShopManagerEntryFragment$$ViewBinder<T extends ShopManagerEntryFragment> extends BaseEntryFragment$$ViewBinder<T> {
  @Override
  @SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.announcement_title, "field 'mAnnouncementTitle'");
    target.mAnnouncementTitle = finder.castView(view, R.id.announcement_title, "field 'mAnnouncementTitle'");
    view = finder.findRequiredView(source, R.id.announcement_layout, "method 'onAnnouceClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onAnnouceClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.operation_info, "method 'onOperationInfoClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onOperationInfoClicked();
        }
      });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.mAnnouncementTitle = null;
  }
}
