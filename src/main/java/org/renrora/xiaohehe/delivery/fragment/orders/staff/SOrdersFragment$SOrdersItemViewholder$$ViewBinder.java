/*
 * Connects the thirteen views of one history-order row to the fields of SOrdersItemViewholder.
 * bind looks up each view by id in the source view as a required view, then casts it to the
 * field's declared type. unbind sets every one of those fields back to null. Each description
 * string names the target field, so a missing or mistyped view is reported against that field.
 */
package org.renrora.xiaohehe.delivery.fragment.orders.staff;

import android.view.View;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.delivery.R;

public class SOrdersFragment$SOrdersItemViewholder$$ViewBinder<T extends org.renrora.xiaohehe.delivery.fragment.orders.staff.SOrdersFragment.SOrdersItemViewholder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.status, "field 'mStatus'");
    target.mStatus = finder.castView(view, R.id.status, "field 'mStatus'");
    view = finder.findRequiredView(source, R.id.code, "field 'mCode'");
    target.mCode = finder.castView(view, R.id.code, "field 'mCode'");
    view = finder.findRequiredView(source, R.id.order_time, "field 'mOrderTime'");
    target.mOrderTime = finder.castView(view, R.id.order_time, "field 'mOrderTime'");
    view = finder.findRequiredView(source, R.id.order_payment, "field 'mOrderPayment'");
    target.mOrderPayment = finder.castView(view, R.id.order_payment, "field 'mOrderPayment'");
    view = finder.findRequiredView(source, R.id.item_list, "field 'mItemListView'");
    target.mItemListView = finder.castView(view, R.id.item_list, "field 'mItemListView'");
    view = finder.findRequiredView(source, R.id.result, "field 'mResult'");
    target.mResult = finder.castView(view, R.id.result, "field 'mResult'");
    view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.address, "field 'mAddress'");
    // mStaffLayout is declared as a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.staff_layout, "field 'mStaffLayout'");
    target.mStaffLayout = view;
    view = finder.findRequiredView(source, R.id.staff, "field 'mStaff'");
    target.mStaff = finder.castView(view, R.id.staff, "field 'mStaff'");
    view = finder.findRequiredView(source, R.id.remarks, "field 'mRemarks'");
    target.mRemarks = finder.castView(view, R.id.remarks, "field 'mRemarks'");
    view = finder.findRequiredView(source, R.id.action_layout, "field 'mActionLayout'");
    target.mActionLayout = finder.castView(view, R.id.action_layout, "field 'mActionLayout'");
    // The action buttons are bound here. The holder's constructor attaches click listeners to them
    // and to the item list right after binding, so all three must be set by this point.
    view = finder.findRequiredView(source, R.id.action_cancel, "field 'mCancel'");
    target.mCancel = finder.castView(view, R.id.action_cancel, "field 'mCancel'");
    view = finder.findRequiredView(source, R.id.action_finish, "field 'mFinish'");
    target.mFinish = finder.castView(view, R.id.action_finish, "field 'mFinish'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields releases the row's views. After unbind, the holder's view fields stay
    // null until bind runs again.
    target.mStatus = null;
    target.mCode = null;
    target.mOrderTime = null;
    target.mOrderPayment = null;
    target.mItemListView = null;
    target.mResult = null;
    target.mAddress = null;
    target.mStaffLayout = null;
    target.mStaff = null;
    target.mRemarks = null;
    target.mActionLayout = null;
    target.mCancel = null;
    target.mFinish = null;
  }
}
