/*
 * Fills the view fields of an OrdersFragment.OrderViewHolder from an inflated order row, and
 * clears them again. bind looks up each of the twenty-one ids in source through the ButterKnife
 * finder. It casts each found view to its field's declared type and stores it on the target.
 * unbind sets the same fields back to null. ButterKnife.bind in the holder's constructor is what
 * reaches bind, so the fields set here must match the holder's @Bind fields one for one.
 */
package org.renrora.xiaohehe.delivery.fragment.orders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.widget.NoScrollListView;

/**
 * T may be OrderViewHolder or any subclass of it, since every field is written through the target
 * reference.
 */
public class OrdersFragment$OrderViewHolder$$ViewBinder<T extends OrdersFragment.OrderViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which throws when the id is absent from source. A row
   * layout missing any of these ids therefore fails at bind time instead of leaving a null field
   * for onBindView. The quoted string only names the field in that error. castView fails the same
   * way when the view found for an id is not of the field's type, for example if order_menu were
   * not an ImageView.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup; it only holds a view between its find and its cast.
    View view;
    view = finder.findRequiredView(source, R.id.order_code, "field 'mOrderCode'");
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
    view = finder.findRequiredView(source, R.id.order_sender, "field 'mOrderSender'");
    target.mOrderSender = finder.castView(view, R.id.order_sender, "field 'mOrderSender'");
    view = finder.findRequiredView(source, R.id.order_detail_title, "field 'mOrderDetailTitle'");
    target.mOrderDetailTitle = finder.castView(view, R.id.order_detail_title, "field 'mOrderDetailTitle'");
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
    // These two break the pattern of the others: mRegisterPhone binds register_phone and mContact
    // binds order_contact. Renaming an id or a field must keep these pairs intact.
    view = finder.findRequiredView(source, R.id.register_phone, "field 'mRegisterPhone'");
    target.mRegisterPhone = finder.castView(view, R.id.register_phone, "field 'mRegisterPhone'");
    view = finder.findRequiredView(source, R.id.order_contact, "field 'mContact'");
    target.mContact = finder.castView(view, R.id.order_contact, "field 'mContact'");
  }

  /**
   * Drops every reference bind stored, so the holder no longer keeps the row's views alive. After
   * this, all the fields are null, and onBindView must not run on this target until bind runs
   * again.
   */
  @Override
  public void unbind(T target) {
    target.mOrderCode = null;
    target.mOrderMenu = null;
    target.mOrderAddress = null;
    target.mOrderMobileContainer = null;
    target.mOrderMobile = null;
    target.mOrderTime = null;
    target.mOrderRemarks = null;
    target.mOrderSender = null;
    target.mOrderDetailTitle = null;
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
  }
}
