/*
 * Connects the absence list's layout to its fragment: it stores the month label, the empty-list
 * text, the swipe-refresh container and the recycler view in the fragment's fields. It sends
 * debounced clicks on the month label and the submit button to the fragment's handlers. unbind
 * nulls the four stored fields, and dataFetched checks two of them before use.
 */
package org.renrora.xiaohehe.delivery.fragment.employee.absence;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class AbsenceListFragment$$ViewBinder<T extends AbsenceListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup both fills mMonth and attaches the month-picker handler to the same view.
    view = finder.findRequiredView(source, R.id.month, "field 'mMonth' and method 'onMonthClicked'");
    target.mMonth = finder.castView(view, R.id.month, "field 'mMonth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMonthClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.list_empty, "field 'mEmpty'");
    target.mEmpty = finder.castView(view, R.id.list_empty, "field 'mEmpty'");
    view = finder.findRequiredView(source, R.id.list_container, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.list_container, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.list_content, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.list_content, "field 'mRecyclerView'");
    // The submit button only opens the fragment's confirmation flow; the fragment keeps no
    // reference to it.
    view = finder.findRequiredView(source, R.id.tv_submit, "method 'onSubmitClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
  }

  /**
   * The click listeners stay on the views; only the fragment's references are dropped.
   */
  @Override public void unbind(T target) {
    target.mMonth = null;
    target.mEmpty = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
