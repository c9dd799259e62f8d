/*
 * Wires an AnnouncementActivity to its layout. It looks up the content and title views by id and
 * casts them into the target's fields. Clicks on the close button go through a debouncing listener
 * to onCloseBtnClicked. unbind clears the two view fields but leaves the click listener set on the
 * view.
 */
package org.renrora.xiaohehe.delivery.activity.announcement;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class AnnouncementActivity$$ViewBinder<T extends AnnouncementActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the source, so all three views must exist in
    // the layout.
    view = finder.findRequiredView(source, R.id.annoucement_content, "field 'mAnnouncementContent'");
    target.mAnnouncementContent = finder.castView(view, R.id.annoucement_content, "field 'mAnnouncementContent'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.closeBtn, "method 'onCloseBtnClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCloseBtnClicked();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.mAnnouncementContent = null;
    target.mTitle = null;
  }
}
