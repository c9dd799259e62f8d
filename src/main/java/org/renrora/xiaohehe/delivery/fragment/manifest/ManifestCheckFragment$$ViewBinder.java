/*
 * Connects ManifestCheckFragment to its inflated layout. bind looks up the two lists and the
 * keyword field by id, casts them into the target's fields, and attaches debounced click listeners
 * that pass the clear and submit buttons on to the target's handlers. unbind nulls the three view
 * fields so the target holds no views after teardown; the click listeners stay set on the views
 * themselves.
 */
package org.renrora.xiaohehe.delivery.fragment.manifest;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class ManifestCheckFragment$$ViewBinder<T extends ManifestCheckFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description when an id is missing from the layout, so
   * each field and listener is set on a view that exists.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_content, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.list_content, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.list_search, "field 'mSearchRecyclerView'");
    target.mSearchRecyclerView = finder.castView(view, R.id.list_search, "field 'mSearchRecyclerView'");
    view = finder.findRequiredView(source, R.id.keywords, "field 'mKeywords'");
    target.mKeywords = finder.castView(view, R.id.keywords, "field 'mKeywords'");
    view = finder.findRequiredView(source, R.id.clear, "method 'onClearClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClearClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_submit, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mSearchRecyclerView = null;
    target.mKeywords = null;
  }
}
