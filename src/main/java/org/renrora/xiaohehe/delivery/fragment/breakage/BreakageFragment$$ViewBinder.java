/*
 * Connects the breakage screen's views to a BreakageFragment. bind looks up each view by id in the
 * source and casts it into the matching field. For the date, submit, reject and image views it
 * also attaches a debouncing click listener that calls the fragment's handler. unbind clears the
 * nine fields so the fragment no longer holds the views, but the listeners stay on the views
 * themselves.
 */
package org.renrora.xiaohehe.delivery.fragment.breakage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class BreakageFragment$$ViewBinder<T extends BreakageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView puts the quoted description into its error when an id is missing from the
    // layout, so every listed view must exist.
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.count, "field 'mCount'");
    target.mCount = finder.castView(view, R.id.count, "field 'mCount'");
    view = finder.findRequiredView(source, R.id.type, "field 'mTypeSpinner'");
    target.mTypeSpinner = finder.castView(view, R.id.type, "field 'mTypeSpinner'");
    view = finder.findRequiredView(source, R.id.detail, "field 'mDetail'");
    target.mDetail = finder.castView(view, R.id.detail, "field 'mDetail'");
    view = finder.findRequiredView(source, R.id.photo, "field 'mPhotoView'");
    target.mPhotoView = finder.castView(view, R.id.photo, "field 'mPhotoView'");
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = finder.findRequiredView(source, R.id.date, "field 'mDate' and method 'onDateClicked'");
    target.mDate = finder.castView(view, R.id.date, "field 'mDate'");
    // The debouncing listener ignores further clicks that arrive in the same short window, so a
    // quick double tap calls onDateClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'mSubmit' and method 'onSubmitClicked'");
    target.mSubmit = finder.castView(view, R.id.tv_submit, "field 'mSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_reject, "field 'mReject' and method 'onRejectClicked'");
    target.mReject = finder.castView(view, R.id.tv_reject, "field 'mReject'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRejectClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.image, "field 'mImage' and method 'onImageClicked'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the target and its handler methods are left as they are.
    target.mName = null;
    target.mCount = null;
    target.mTypeSpinner = null;
    target.mDetail = null;
    target.mPhotoView = null;
    target.mDate = null;
    target.mSubmit = null;
    target.mReject = null;
    target.mImage = null;
  }
}
