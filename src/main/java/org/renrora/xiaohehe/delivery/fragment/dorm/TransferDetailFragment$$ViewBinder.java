/*
 * Finds the RecyclerView with id list_content in the fragment's layout and stores it in
 * mRecyclerView, failing with the quoted field name if the layout lacks it. unbind clears the
 * reference.
 */
package org.renrora.xiaohehe.delivery.fragment.dorm;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.delivery.R;

public class TransferDetailFragment$$ViewBinder<T extends TransferDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_content, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.list_content, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
