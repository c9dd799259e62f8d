/*
 * Binds the buildings screen's views into the fragment's fields and attaches two callbacks.
 * Selecting a spinner item calls onCampusSelected with the chosen position, and a debounced tap on
 * submit calls onSubmitClicked. Any missing view makes findRequiredView fail with the quoted
 * member names.
 */
package org.renrora.xiaohehe.delivery.fragment.shop;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class ShopBuildingsFragment$$ViewBinder<T extends ShopBuildingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_content, "field 'mBuildingsRecyclerView'");
    target.mBuildingsRecyclerView = finder.castView(view, R.id.list_content, "field 'mBuildingsRecyclerView'");
    view = finder.findRequiredView(source, R.id.spinner_campus, "field 'mSpinnerCampus' and method 'onCampusSelected'");
    target.mSpinnerCampus = finder.castView(view, R.id.spinner_campus, "field 'mSpinnerCampus'");
    ((AdapterView<?>) view).setOnItemSelectedListener(
      new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3) {
          // Only the position is forwarded; the fragment maps it to a campus id through its
          // parallel id list.
          target.onCampusSelected(p2);
        }

        @Override
        public void onNothingSelected(
          AdapterView<?> p0) {
        }

      });
    view = finder.findRequiredView(source, R.id.tv_sample_dorm, "field 'mSampleDorm'");
    target.mSampleDorm = finder.castView(view, R.id.tv_sample_dorm, "field 'mSampleDorm'");
    view = finder.findRequiredView(source, R.id.tv_area, "field 'mArea'");
    target.mArea = finder.castView(view, R.id.tv_area, "field 'mArea'");
    view = finder.findRequiredView(source, R.id.submit, "method 'onSubmitClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onSubmitClicked();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the four fields are cleared; the listeners attached in bind remain on the views.
    target.mBuildingsRecyclerView = null;
    target.mSpinnerCampus = null;
    target.mSampleDorm = null;
    target.mArea = null;
  }
}
