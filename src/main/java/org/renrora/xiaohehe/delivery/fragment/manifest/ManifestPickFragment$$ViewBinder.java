/*
 * Binds the pick fragment's eight view fields to views in an inflated layout and routes taps on
 * the submit view to onSubmitClicked; unbind clears the same fields again. The target's fields
 * stay null until bind has run against a layout that contains every listed id.
 */
package org.renrora.xiaohehe.delivery.fragment.manifest;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

/**
 * The finder abstracts where views are looked up, and source is the root to search in.
 */
public class ManifestPickFragment$$ViewBinder<T extends org.renrora.xiaohehe.delivery.fragment.manifest.ManifestPickFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the described field when the id is absent, and
    // castView fails the same way on a type mismatch, so the layout must hold all eight ids.
    view = finder.findRequiredView(source, R.id.list_category, "field 'mCategoryListView'");
    target.mCategoryListView = finder.castView(view, R.id.list_category, "field 'mCategoryListView'");
    view = finder.findRequiredView(source, R.id.list_container, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.list_container, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.list_content, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_content, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.search_bar, "field 'mSearchBar'");
    target.mSearchBar = finder.castView(view, R.id.search_bar, "field 'mSearchBar'");
    view = finder.findRequiredView(source, R.id.search_container, "field 'mSearchContainer'");
    target.mSearchContainer = finder.castView(view, R.id.search_container, "field 'mSearchContainer'");
    view = finder.findRequiredView(source, R.id.list_search, "field 'mSearchListView'");
    target.mSearchListView = finder.castView(view, R.id.list_search, "field 'mSearchListView'");
    view = finder.findRequiredView(source, R.id.search_result, "field 'mSearchResult'");
    target.mSearchResult = finder.castView(view, R.id.search_result, "field 'mSearchResult'");
    // The submit view gets both a field and a click handler, so its description names both.
    view = finder.findRequiredView(source, R.id.submit, "field 'mSubmit' and method 'onSubmitClicked'");
    target.mSubmit = finder.castView(view, R.id.submit, "field 'mSubmit'");
    // The debouncing listener drops repeat taps that arrive in quick succession, so a fast double
    // tap does not open the next screen twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onSubmitClicked();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Nulling each field keeps the fragment from holding on to views that belong to a discarded
    // layout.
    target.mCategoryListView = null;
    target.mSwipeRefreshLayout = null;
    target.mListView = null;
    target.mSearchBar = null;
    target.mSearchContainer = null;
    target.mSearchListView = null;
    target.mSearchResult = null;
    target.mSubmit = null;
  }
}
