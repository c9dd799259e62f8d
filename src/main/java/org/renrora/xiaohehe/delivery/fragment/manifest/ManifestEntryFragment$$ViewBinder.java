/*
 * Connects ManifestEntryFragment's announcement text and resume panel to its layout and sends taps
 * on resume, create and view to the single onViewClicked handler, which tells them apart by view
 * id. bind must run before those fields are used.
 */
package org.renrora.xiaohehe.delivery.fragment.manifest;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class ManifestEntryFragment$$ViewBinder<T extends org.renrora.xiaohehe.delivery.fragment.manifest.ManifestEntryFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.announcement_content, "field 'mAnnouncementContent'");
    target.mAnnouncementContent = finder.castView(view, R.id.announcement_content, "field 'mAnnouncementContent'");
    view = finder.findRequiredView(source, R.id.resume, "field 'mResume' and method 'onViewClicked'");
    target.mResume = finder.castView(view, R.id.resume, "field 'mResume'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Create and view get a click handler only and no field, so unbind has nothing of theirs to
    // clear.
    view = finder.findRequiredView(source, R.id.create, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets dataFetched in the fragment detect an unbound view through its null
    // check.
    target.mAnnouncementContent = null;
    target.mResume = null;
  }
}
