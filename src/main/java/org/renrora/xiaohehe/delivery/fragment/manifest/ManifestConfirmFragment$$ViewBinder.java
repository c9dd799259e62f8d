/*
 * Connects a ManifestConfirmFragment to its inflated layout: bind finds the two lists, the keyword
 * field and the submit view by resource id and stores them in the target's fields, and adds
 * debounced click handlers that call onSubmitClick and onClearClicked; unbind sets those four
 * fields back to null.
 */
package org.renrora.xiaohehe.delivery.fragment.manifest;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

// Generated code from Butter Knife. Do not modify!
public class ManifestConfirmFragment$$ViewBinder<T extends ManifestConfirmFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_content, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.list_content, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.list_search, "field 'mSearchRecyclerView'");
    target.mSearchRecyclerView = finder.castView(view, R.id.list_search, "field 'mSearchRecyclerView'");
    view = finder.findRequiredView(source, R.id.keywords, "field 'mKeywords'");
    target.mKeywords = finder.castView(view, R.id.keywords, "field 'mKeywords'");
    // One lookup serves the submit view as both a stored field and a click target, while the clear
    // view is only given a click handler and is never stored.
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'mSubmit' and method 'onSubmitClick'");
    target.mSubmit = finder.castView(view, R.id.tv_submit, "field 'mSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
    view = finder.findRequiredView(source, R.id.clear, "method 'onClearClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClearClicked();
      }
    });
  }

  /**
   * Only the stored views are released here; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mSearchRecyclerView = null;
    target.mKeywords = null;
    target.mSubmit = null;
  }
}
