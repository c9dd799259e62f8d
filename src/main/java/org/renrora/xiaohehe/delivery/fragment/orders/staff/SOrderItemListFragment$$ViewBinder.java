/*
 * Binds the view with id list from the fragment's layout into its mListView field as a required
 * view, and sets that field back to null on unbind so the fragment keeps no view reference.
 */
package org.renrora.xiaohehe.delivery.fragment.orders.staff;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.delivery.R;

public class SOrderItemListFragment$$ViewBinder<T extends org.renrora.xiaohehe.delivery.fragment.orders.staff.SOrderItemListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.mListView = null;
  }
}
