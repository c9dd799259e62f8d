/*
 * Connects the manifest list fragment's swipe container and four status tabs to its fields once
 * its layout exists, and clears them on unbind. bind finds each view by id and casts it to the
 * field's type. It gives every tab a debouncing click listener that calls the fragment's
 * onTabClicked with the tapped view. unbind nulls the same five fields so the fragment no longer
 * holds the views.
 */
package org.renrora.xiaohehe.delivery.fragment.manifest;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class ManifestListFragment$$ViewBinder<T extends org.renrora.xiaohehe.delivery.fragment.manifest.ManifestListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_container, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.list_container, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.tab_created, "field 'mTabCreated' and method 'onTabClicked'");
    target.mTabCreated = finder.castView(view, R.id.tab_created, "field 'mTabCreated'");
    // A DebouncingOnClickListener drops repeat clicks that arrive right after one it has accepted,
    // so a quick double tap does not switch tabs twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onTabClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_ordered, "field 'mTabOrdered' and method 'onTabClicked'");
    target.mTabOrdered = finder.castView(view, R.id.tab_ordered, "field 'mTabOrdered'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onTabClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_prepared, "field 'mTabPrepared' and method 'onTabClicked'");
    target.mTabPrepared = finder.castView(view, R.id.tab_prepared, "field 'mTabPrepared'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onTabClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_checked, "field 'mTabChecked' and method 'onTabClicked'");
    target.mTabChecked = finder.castView(view, R.id.tab_checked, "field 'mTabChecked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onTabClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mSwipeRefreshLayout = null;
    target.mTabCreated = null;
    target.mTabOrdered = null;
    target.mTabPrepared = null;
    target.mTabChecked = null;
  }
}
