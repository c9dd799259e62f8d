/*
 * Copies the name and status text views out of an inventory row into the holder's fields, failing
 * with a message naming the field if either view is missing, and clears both fields again on
 * unbind.
 */
package org.renrora.xiaohehe.delivery.fragment.inventory;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import org.renrora.xiaohehe.delivery.R;

public class InventoryListFragment$InventoryViewHolder$$ViewBinder<T extends InventoryListFragment.InventoryViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.status, "field 'mStatus'");
    target.mStatus = finder.castView(view, R.id.status, "field 'mStatus'");
  }

  @Override public void unbind(T target) {
    target.mName = null;
    target.mStatus = null;
  }
}
