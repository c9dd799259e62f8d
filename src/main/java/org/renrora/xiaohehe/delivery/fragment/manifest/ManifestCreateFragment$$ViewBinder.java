/*
 * Connects ManifestCreateFragment's list and submit views to the layout and sends submit taps to
 * its handler. bind must run before the fragment reads mListView or mSubmit, and unbind nulls both
 * fields so they do not outlive the view.
 */
package org.renrora.xiaohehe.delivery.fragment.manifest;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class ManifestCreateFragment$$ViewBinder<T extends org.renrora.xiaohehe.delivery.fragment.manifest.ManifestCreateFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_content, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_content, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.submit, "field 'mSubmit' and method 'onSubmitClicked'");
    target.mSubmit = finder.castView(view, R.id.submit, "field 'mSubmit'");
    // The debouncing listener drops repeat taps that come in quick succession, so a double tap
    // does not open two confirmation dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mListView = null;
    target.mSubmit = null;
  }
}
