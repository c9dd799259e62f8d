/*
 * Connects the four text views of one shop list row to a ShopQueryFragment.MyViewHolder through
 * ButterKnife. bind finds each required view by id inside the row and casts it, failing with the
 * quoted field name if one is missing, and unbind sets the same four fields back to null.
 */
package org.renrora.xiaohehe.delivery.fragment.shop;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.delivery.R;

public class ShopQueryFragment$MyViewHolder$$ViewBinder<T extends org.renrora.xiaohehe.delivery.fragment.shop.ShopQueryFragment.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The fragment binds these same ids from its own layout for the detail panel; here they are
    // looked up only inside one row's view.
    view = finder.findRequiredView(source, R.id.shop_name, "field 'nameTxt'");
    target.nameTxt = finder.castView(view, R.id.shop_name, "field 'nameTxt'");
    view = finder.findRequiredView(source, R.id.shop_contact, "field 'contactTxt'");
    target.contactTxt = finder.castView(view, R.id.shop_contact, "field 'contactTxt'");
    view = finder.findRequiredView(source, R.id.shop_phone, "field 'phoneTxt'");
    target.phoneTxt = finder.castView(view, R.id.shop_phone, "field 'phoneTxt'");
    view = finder.findRequiredView(source, R.id.shop_number, "field 'numberTxt'");
    target.numberTxt = finder.castView(view, R.id.shop_number, "field 'numberTxt'");
  }

  @Override
  public void unbind(T target) {
    target.nameTxt = null;
    target.contactTxt = null;
    target.phoneTxt = null;
    target.numberTxt = null;
  }
}
