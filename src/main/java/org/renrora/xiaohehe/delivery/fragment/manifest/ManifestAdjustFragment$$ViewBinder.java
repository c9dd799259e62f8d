/*
 * Binds the adjust screen's recycler view and its submit and reject text views, and routes taps on
 * the latter two to onSubmitClicked and reject through debouncing listeners, so a burst of taps
 * does not run a handler repeatedly.
 */
package org.renrora.xiaohehe.delivery.fragment.manifest;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class ManifestAdjustFragment$$ViewBinder<T extends ManifestAdjustFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_content, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.list_content, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'mSubmit' and method 'onSubmitClicked'");
    target.mSubmit = finder.castView(view, R.id.tv_submit, "field 'mSubmit'");
    // target is final so the listener can call back into the bound fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_reject, "field 'mReject' and method 'reject'");
    target.mReject = finder.castView(view, R.id.tv_reject, "field 'mReject'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.reject();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mSubmit = null;
    target.mReject = null;
  }
}
