/*
 * Copies the search screen's widgets into the fields of a SearchActivity and later clears them.
 * bind looks up each view by resource id inside the given source, casts it to the field's declared
 * type and stores it on the target. unbind sets the same twenty-three fields back to null, so the
 * activity holds no view references after it runs. A new bound widget needs a matching lookup in
 * bind and a matching null assignment in unbind, or the two lists drift apart.
 */
package org.renrora.xiaohehe.delivery.activity.orders;

import android.view.View;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.delivery.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout lacking any of these ids fails binding
   * outright rather than leaving a null field. The quoted description passed with each id is the
   * text that failure names, so it should match the field it fills.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // mSearchView is declared as a plain View, so the found view is stored as is, with no castView
    // step.
    view = finder.findRequiredView(source, R.id.search_item, "field 'mSearchView'");
    target.mSearchView = view;
    view = finder.findRequiredView(source, R.id.order_code, "field 'mOrderCode'");
    // castView converts the found view to the field's declared type, for example TextView here and
    // NoScrollListView for mOrderDetail further down.
    target.mOrderCode = finder.castView(view, R.id.order_code, "field 'mOrderCode'");
    view = finder.findRequiredView(source, R.id.order_menu, "field 'mOrderMenu'");
    target.mOrderMenu = finder.castView(view, R.id.order_menu, "field 'mOrderMenu'");
    view = finder.findRequiredView(source, R.id.order_address, "field 'mOrderAddress'");
    target.mOrderAddress = finder.castView(view, R.id.order_address, "field 'mOrderAddress'");
    view = finder.findRequiredView(source, R.id.order_mobile_container, "field 'mOrderMobileContainer'");
    target.mOrderMobileContainer = finder.castView(view, R.id.order_mobile_container, "field 'mOrderMobileContainer'");
    view = finder.findRequiredView(source, R.id.order_mobile, "field 'mOrderMobile'");
    target.mOrderMobile = finder.castView(view, R.id.order_mobile, "field 'mOrderMobile'");
    view = finder.findRequiredView(source, R.id.order_time, "field 'mOrderTime'");
    target.mOrderTime = finder.castView(view, R.id.order_time, "field 'mOrderTime'");
    view = finder.findRequiredView(source, R.id.order_remarks, "field 'mOrderRemarks'");
    target.mOrderRemarks = finder.castView(view, R.id.order_remarks, "field 'mOrderRemarks'");
    view = finder.findRequiredView(source, R.id.order_detail_title, "field 'mOrderDetailTitle'");
    target.mOrderDetailTitle = finder.castView(view, R.id.order_detail_title, "field 'mOrderDetailTitle'");
    // The id and the field name differ here: order_detail_status fills mOrderStatus, and the
    // description string follows the field name.
    view = finder.findRequiredView(source, R.id.order_detail_status, "field 'mOrderStatus'");
    target.mOrderStatus = finder.castView(view, R.id.order_detail_status, "field 'mOrderStatus'");
    view = finder.findRequiredView(source, R.id.order_shop, "field 'mOrderShop'");
    target.mOrderShop = finder.castView(view, R.id.order_shop, "field 'mOrderShop'");
    view = finder.findRequiredView(source, R.id.order_detail, "field 'mOrderDetail'");
    target.mOrderDetail = finder.castView(view, R.id.order_detail, "field 'mOrderDetail'");
    view = finder.findRequiredView(source, R.id.order_price_detail, "field 'mOrderPriceDetail'");
    target.mOrderPriceDetail = finder.castView(view, R.id.order_price_detail, "field 'mOrderPriceDetail'");
    view = finder.findRequiredView(source, R.id.order_origin_price, "field 'mOrderOriginPrice'");
    target.mOrderOriginPrice = finder.castView(view, R.id.order_origin_price, "field 'mOrderOriginPrice'");
    view = finder.findRequiredView(source, R.id.order_voucher_code, "field 'mOrderVoucherCode'");
    target.mOrderVoucherCode = finder.castView(view, R.id.order_voucher_code, "field 'mOrderVoucherCode'");
    view = finder.findRequiredView(source, R.id.order_voucher_price, "field 'mOrderVoucherPrice'");
    target.mOrderVoucherPrice = finder.castView(view, R.id.order_voucher_price, "field 'mOrderVoucherPrice'");
    view = finder.findRequiredView(source, R.id.order_freight_price, "field 'mOrderFreightPrice'");
    target.mOrderFreightPrice = finder.castView(view, R.id.order_freight_price, "field 'mOrderFreightPrice'");
    view = finder.findRequiredView(source, R.id.order_actual_price, "field 'mOrderActualPrice'");
    target.mOrderActualPrice = finder.castView(view, R.id.order_actual_price, "field 'mOrderActualPrice'");
    view = finder.findRequiredView(source, R.id.order_payment, "field 'mOrderPayment'");
    target.mOrderPayment = finder.castView(view, R.id.order_payment, "field 'mOrderPayment'");
    view = finder.findRequiredView(source, R.id.order_created, "field 'mOrderCreated'");
    target.mOrderCreated = finder.castView(view, R.id.order_created, "field 'mOrderCreated'");
    // register_phone fills mRegisterPhone, which shows the number the customer registered with,
    // not the delivery phone.
    view = finder.findRequiredView(source, R.id.register_phone, "field 'mRegisterPhone'");
    target.mRegisterPhone = finder.castView(view, R.id.register_phone, "field 'mRegisterPhone'");
    view = finder.findRequiredView(source, R.id.order_contact, "field 'mContact'");
    target.mContact = finder.castView(view, R.id.order_contact, "field 'mContact'");
    view = finder.findRequiredView(source, R.id.order_sender, "field 'mOrderSender'");
    target.mOrderSender = finder.castView(view, R.id.order_sender, "field 'mOrderSender'");
  }

  /**
   * Runs the reverse of bind over the same fields in the same order. Once this has run, any code
   * that touches a bound field before the next bind will hit a null.
   */
  @Override public void unbind(T target) {
    target.mSearchView = null;
    target.mOrderCode = null;
    target.mOrderMenu = null;
    target.mOrderAddress = null;
    target.mOrderMobileContainer = null;
    target.mOrderMobile = null;
    target.mOrderTime = null;
    target.mOrderRemarks = null;
    target.mOrderDetailTitle = null;
    target.mOrderStatus = null;
    target.mOrderShop = null;
    target.mOrderDetail = null;
    target.mOrderPriceDetail = null;
    target.mOrderOriginPrice = null;
    target.mOrderVoucherCode = null;
    target.mOrderVoucherPrice = null;
    target.mOrderFreightPrice = null;
    target.mOrderActualPrice = null;
    target.mOrderPayment = null;
    target.mOrderCreated = null;
    target.mRegisterPhone = null;
    target.mContact = null;
    target.mOrderSender = null;
  }
}
