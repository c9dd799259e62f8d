/*
 * Wires the views of a SupplierFragment's layout into its package-private fields and routes taps
 * on the submit view to onSubmitClicked; unbind later clears the same eight fields. bind must run
 * after the layout is inflated, since every lookup is a required one.
 */
package org.renrora.xiaohehe.delivery.fragment.supplier;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.widget.SearchBar;

public class SupplierFragment$$ViewBinder<T extends SupplierFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_bar, "field 'mSearchBar'");
    target.mSearchBar = finder.castView(view, R.id.search_bar, "field 'mSearchBar'");
    view = finder.findRequiredView(source, R.id.tv_shop_name, "field 'mShopName'");
    target.mShopName = finder.castView(view, R.id.tv_shop_name, "field 'mShopName'");
    view = finder.findRequiredView(source, R.id.tv_contract, "field 'mContract'");
    target.mContract = finder.castView(view, R.id.tv_contract, "field 'mContract'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'mPhone'");
    target.mPhone = finder.castView(view, R.id.tv_phone, "field 'mPhone'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.tv_address, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.layout_content, "field 'mContent'");
    target.mContent = view;
    view = finder.findRequiredView(source, R.id.submit, "field 'mSubmit' and method 'onSubmitClicked'");
    target.mSubmit = view;
    // The debouncing listener forwards the click to the fragment and drops taps that arrive in
    // quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.spinner_type, "field 'mSpinnerType'");
    target.mSpinnerType = finder.castView(view, R.id.spinner_type, "field 'mSpinnerType'");
  }

  @Override
  public void unbind(T target) {
    target.mSearchBar = null;
    target.mShopName = null;
    target.mContract = null;
    target.mPhone = null;
    target.mAddress = null;
    target.mContent = null;
    target.mSubmit = null;
    target.mSpinnerType = null;
  }
}
