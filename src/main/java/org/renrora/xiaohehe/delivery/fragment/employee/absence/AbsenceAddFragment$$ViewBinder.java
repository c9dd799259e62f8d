/*
 * Connects the absence form's layout to its fragment: it looks up the date and detail text views
 * by id and stores them in the fragment's fields. It also sends clicks on the date field and the
 * submit button to the fragment's handlers. unbind clears only the two stored fields.
 */
package org.renrora.xiaohehe.delivery.fragment.employee.absence;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class AbsenceAddFragment$$ViewBinder<T extends AbsenceAddFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent; the description string names the field and
    // method in that error.
    view = finder.findRequiredView(source, R.id.date, "field 'mDate' and method 'onDateClicked'");
    target.mDate = finder.castView(view, R.id.date, "field 'mDate'");
    // Debouncing suppresses rapid repeat clicks, so a double tap does not open two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDateClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.detail, "field 'mDetail'");
    target.mDetail = finder.castView(view, R.id.detail, "field 'mDetail'");
    // The submit button is only wired to a click handler and is not kept in a field.
    view = finder.findRequiredView(source, R.id.tv_submit, "method 'onSubmitClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mDate = null;
    target.mDetail = null;
  }
}
