/*
 * Looks up the entry screen's views in a layout and connects them to the fragment. Two text views
 * are stored on the fragment's fields, and each tile that is present gets a click listener. That
 * listener forwards the clicked view to onViewClicked, which picks the screen to open by the
 * view's id. Subclass binders call this bind before adding their own views, and unbind clears only
 * the stored fields.
 */
package org.renrora.xiaohehe.delivery.fragment.entry;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

/**
 * Wires the base fragment: title and operation info are required views, and a missing one fails at
 * bind time. The tiles are optional and only get a listener when present in the layout.
 */
public class BaseEntryFragment$$ViewBinder<T extends BaseEntryFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each value is stored or given a listener before
    // the next lookup replaces it.
    View view;
    view = finder.findRequiredView(source, android.R.id.title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, android.R.id.title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.operation_info, "field 'mOperationInfo'");
    target.mOperationInfo = finder.castView(view, R.id.operation_info, "field 'mOperationInfo'");
    // No description is passed because an optional lookup returns null instead of failing, so a
    // layout may leave out any tile.
    view = finder.findOptionalView(source, R.id.orders, null);
    if (view != null) {
      // The debouncing listener drops a second click that arrives before the first one has been
      // let through, so a quick double tap opens the next screen once.
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onViewClicked(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.manifest, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onViewClicked(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.cashflow, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onViewClicked(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.shop, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onViewClicked(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.items, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onViewClicked(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.account, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onViewClicked(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.profile, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onViewClicked(p0);
          }
        });
    }
  }

  @Override
  public void unbind(T target) {
    // Only the two fields are cleared; the listeners set in bind are not removed here.
    target.mTvTitle = null;
    target.mOperationInfo = null;
  }
}
