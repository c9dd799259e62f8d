/*
 * Shows one page of delivery orders filtered by a status, and lets the user act on an order
 * through a popup menu on its row. newInstance puts the status into the arguments. getListData
 * sends it, with the paging window, to an order-list endpoint chosen by the user's role, and
 * OrderViewHolder renders each returned Order. Menu actions print, start face-to-face collection,
 * assign a sender, dial the customer, finish with a four-digit code, or cancel; each network
 * action shows a ProgressDialog kept in mProgress and ignores its reply once the activity or view
 * is gone. Assign, finish and cancel remove the row on success and post OrderChangeEvent; every
 * attached OrdersFragment, this one included, answers it with refreshList, and each refresh posts
 * OrderCountChangeEvent.
 */
package org.renrora.xiaohehe.delivery.fragment.orders;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.OrderDetailAdapter;
import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.activity.orders.CollectionActivity;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseListFragment;
import org.renrora.xiaohehe.delivery.base.BaseListViewHolder;
import org.renrora.xiaohehe.delivery.data.HistoryGoods;
import org.renrora.xiaohehe.delivery.data.Order;
import org.renrora.xiaohehe.delivery.data.employee.Employee;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.print.PrintUtils;
import org.renrora.xiaohehe.delivery.utils.FormatUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.OrderMenuUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;
import org.renrora.xiaohehe.delivery.widget.NoScrollListView;

public class OrdersFragment extends BaseListFragment<Order, OrdersFragment.OrderViewHolder> {
    /**
     * Argument key under which newInstance stores the status that onCreate reads back.
     */
    private static final String ARG_STATUS = "order_status";
    /**
     * Sent as the "status" filter in every list request; it stays 0 when the fragment was created
     * without arguments.
     */
    private int mStatus;
    /**
     * The progress dialog of the last request; its reply no longer reaches a destroyed view, so it
     * is dismissed with the view.
     */
    private ProgressDialog mProgress;

    /**
     * The status goes into the arguments bundle rather than straight into a field, so it is still
     * there when the system recreates the fragment and onCreate runs again.
     */
    public static OrdersFragment newInstance(int order_status) {
        OrdersFragment fragment = new OrdersFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STATUS, order_status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A bundle that lacks the key falls back to Order.STATUS_SHIPPING.
            mStatus = getArguments().getInt(ARG_STATUS, Order.STATUS_SHIPPING);
        }
    }

    /**
     * EventBus calls this for every OrderChangeEvent, including the ones this fragment posts
     * itself after an assign, finish or cancel. The list is therefore reloaded from the server
     * right after the local row removal.
     */
    public void onEvent(OrderChangeEvent event) {
        refreshList();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration spans attach to detach, not the view's lifetime, so events also arrive
        // between onDestroyView and onDetach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads on every resume, for example after returning from CollectionActivity or
        // the dialer. The exception is while a load is already running, which avoids starting a
        // second request on top of it.
        if (!isLoading) {
            refreshList();
        }
    }

    @Override
    public void refreshList() {
        super.refreshList();
        // Each reload, whether from onResume or from onEvent, also posts OrderCountChangeEvent for
        // whatever listens for order counts.
        EventBus.getDefault().post(new OrderCountChangeEvent());
    }

    @Override
    protected void onItemClicked(View itemView, final Order data, final int position) {
        if (data != null) {
            PopupMenu popup = new PopupMenu(getActivity(), itemView.findViewById(R.id.order_menu));
            boolean success = OrderMenuUtil.makeMenu(getActivity(), popup.getMenu(), data);

            if (success) {
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        menuItemClicked(item, data, position);
                        return true;
                    }
                });
                popup.show();
            }
        }
    }

    private void menuItemClicked(MenuItem item, final Order order, final int position) {
        // Menu ids not listed here do nothing.
        switch (item.getItemId()) {
            case R.id.action_print:
                requestPrint(order);
                break;
            case R.id.action_f2f:
                requestCollection(order.getSerial());
                break;
            case R.id.action_assign:
                requestAssign(order, position);
                break;
            case R.id.action_contact:

                // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
                // A null or empty phone makes this item do nothing.
                if (!TextUtils.isEmpty(order.getPhone())) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + order.getPhone()));
                    getActivity().startActivity(intent);
                }

                break;
            case R.id.action_finish:
                // autoDismiss(false) keeps the dialog open when its input is confirmed, so the
                // callback can reject input. Only exactly four characters close it and submit; any
                // other length leaves the dialog up for another try. The number input type only
                // asks for a numeric keyboard.
                new MaterialDialog.Builder(getActivity())
                        .title("请输入4位取货码来完成")
                        .content("订单验证码")
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .autoDismiss(false)
                        .input("", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                if (input.length() == 4) {
                                    dialog.dismiss();
                                    finishOrder(order, input.toString(), position);
                                }
                            }
                        })
                        .negativeText("取消")
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .negativeColor(getResources().getColor(R.color.color_edit))
                        .show();
                break;
            case R.id.action_cancel:
                new MaterialDialog.Builder(getActivity())
                        .content("确定要取消该订单？")
                        .negativeText("不了")
                        .positiveText("是的")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // doOrder fills the path's %s with the current shop id.
                                doOrder("OrderForm/cancelOrder/%s/", order, position);
                            }
                        })
                        .build()
                        .show();
                break;
        }
    }


    /**
     * Orders that need an Alipay QR code fetch it first and print only once it is stored on the
     * order. Other orders print at once, with no request. An error reply or a failure prints
     * nothing.
     */
    void requestPrint(final Order order) {
        if (order.needAlipayQRCode()) {
            // The dialog is kept both locally and in mProgress. The callbacks dismiss their own
            // dialog even if a later request has since replaced mProgress, while onDestroyView
            // reaches the latest one through the field.
            final ProgressDialog dialog = mProgress = ProgressDialog.show(getActivity(), null, "正在获取二维码", false, false);
            Api.call(
                    getActivity(),
                    "GET",
                    String.format("Order/getAlipayQr/%s", order.getSerial()),
                    null,
                    null,
                    new Api.Callback<Map>() {
                        @Override
                        public void onSuccess(Map result) {
                            // The response can arrive after the fragment is detached or its view
                            // destroyed; returning early avoids touching a dead activity. The
                            // progress dialog went with the view.
                            if (getActivity() == null || isViewDestoryed) {
                                return;
                            }
                            dialog.dismiss();
                            // checkError returning true marks an error reply, which is handled
                            // there; only a reply that passes goes on to print.
                            if (!NetworkUtil.checkError(getActivity(), result)) {
                                String qrcode = ParseUtil.parseString(result, "qrCode");
                                // The code is stored on the order before printing, so the print
                                // step reads it from the order itself.
                                order.setAlipayQRCode(qrcode);
                                PrintUtils.getInstance().onOrderPrint(getActivity(), order);
                            }
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            if (getActivity() == null || isViewDestoryed) {
                                return;
                            }
                            dialog.dismiss();
                            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            PrintUtils.getInstance().onOrderPrint(getActivity(), order);
        }
    }

    /**
     * First step of assigning: loads the senders of the current shop and hands them to
     * showEmployeesDialog. The order and its row position travel unchanged through showDialog to
     * assignOrder.
     */
    void requestAssign(final Order order, final int position) {
        final ProgressDialog dialog = mProgress = ProgressDialog.show(
                getActivity(),
                null,
                "获取配送员中",
                false,
                false);
        Api.call(
                getActivity(),
                "GET",
                String.format("Scheduling/getSenderByShopId/%s/", UserManager.instance().getShopId()),
                null,
                null,
                new Api.Callback<Map>() {
                    @Override
                    public void onSuccess(Map result) {
                        if (getActivity() == null || isViewDestoryed) {
                            return;
                        }
                        dialog.dismiss();
                        if (!NetworkUtil.checkError(getActivity(), result)) {
                            List<Employee> employees = Employee.parseSender(
                                    ParseUtil.parseMapList(result, "employees"));
                            showEmployeesDialog(employees, order, position);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        if (getActivity() == null || isViewDestoryed) {
                            return;
                        }
                        dialog.dismiss();
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Calls the same getAlipayQr endpoint as printing, but opens CollectionActivity with the QR
     * payload, the amount and the serial instead of printing. The amount comes from the reply's
     * "result" field, not from the local Order.
     */
    void requestCollection(final String serial) {
        final ProgressDialog dialog = mProgress = ProgressDialog.show(
                getActivity(),
                null,
                "正在发起当面收款",
                false,
                false);

        Api.call(
                getActivity(),
                "GET",
                String.format("Order/getAlipayQr/%s", serial),
                null,
                null,
                new Api.Callback<Map>() {
                    @Override
                    public void onSuccess(Map result) {
                        if (getActivity() == null || isViewDestoryed) {
                            return;
                        }
                        dialog.dismiss();
                        if (!NetworkUtil.checkError(getActivity(), result)) {
                            String matrix = ParseUtil.parseString(result, "qrCode");
                            double price = ParseUtil.parseDouble(result, "result");

                            Intent intent = new Intent(getActivity(), CollectionActivity.class);
                            intent.putExtra(CollectionFragment.ARG_MATRIX, matrix);
                            intent.putExtra(CollectionFragment.ARG_VALUE, price);
                            intent.putExtra(CollectionFragment.ARG_SERIAL, serial);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        if (getActivity() == null || isViewDestoryed) {
                            return;
                        }
                        dialog.dismiss();
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * names is built in the same order as employees, so the index which passed to the list
     * callback picks the matching Employee. An empty employee list opens a dialog with no items.
     */
    private void showEmployeesDialog(final List<Employee> employees, final Order data,
                                     final int position) {
        List<String> names = new ArrayList<>();
        for (Employee employee : employees) {
            names.add(employee.getName());
        }
        new MaterialDialog.Builder(getActivity())
                .title("配送员")
                .titleColorRes(R.color.font_title)
                .items(names.toArray(new String[names.size()]))
                .itemsColorRes(R.color.font_desc)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(
                            MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // The order's position in this list travels on to assignOrder, which
                        // removes that row.
                        showDialog(
                                new String[]{
                                        "该订单将指派给 " + text, "不了", "确定"
                                },
                                employees.get(which).getObjectId(),
                                data.getObjectId(),
                                position);
                    }
                })
                .show();
    }

    /**
     * text must hold three strings: the message at index 0, the negative label at 1 and the
     * positive label at 2. Only the positive button leads to assignOrder; closing any other way
     * leaves the order unassigned.
     */
    private void showDialog(final String[] text,
                            final String employeeId,
                            final String orderId,
                            final int position) {
        new MaterialDialog.Builder(getActivity())
                .content(text[0])
                .contentColorRes(R.color.font_title)
                .negativeText(text[1])
                .positiveText(text[2])
                .positiveColorRes(R.color.orange_1)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        assignOrder(employeeId, orderId, position);
                    }
                })
                .show();
    }

    /**
     * Posts the chosen employee id and order id to the shop's assign endpoint. On success it
     * removes the row and posts OrderChangeEvent.
     */
    private void assignOrder(String employeeId, String orderId, final int position) {
        final ProgressDialog dialog = mProgress = ProgressDialog.show(getActivity(), null, "指派中", false, false);
        Map<String, Object> para = new HashMap<>();
        para.put("employeeId", employeeId);
        para.put("orderId", orderId);

        Api.call(
                getActivity(),
                "POST",
                String.format("OrderForm/assignOrder/%s/", UserManager.instance().getShopId()),
                null,
                para,
                new Api.Callback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        if (getActivity() == null || isViewDestoryed) {
                            return;
                        }
                        dialog.dismiss();
                        // The reply is typed Object because it need not be a Map. Only a Map goes
                        // through checkError; any other reply is treated as success.
                        if (result instanceof Map && NetworkUtil.checkError(getActivity(), (Map) result)) {
                            return;
                        }
                        Toast.makeText(getActivity(), "操作完成", Toast.LENGTH_SHORT).show();
                        // position was taken when the menu opened, so the bound check guards
                        // against a list that has since shrunk. For example, with 3 items and
                        // position 3 nothing is removed, but the adapter is still notified.
                        if (position < getAdapter().getItemCount()) {
                            getAdapter().getItems().remove(position);
                        }
                        notifyDataSetChanged();
                        // This event comes back to onEvent in this fragment and in every other
                        // attached OrdersFragment, and each reloads from the server. The removal
                        // above only updates the row shown until that reload arrives.
                        EventBus.getDefault().post(new OrderChangeEvent());
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        if (getActivity() == null || isViewDestoryed) {
                            return;
                        }
                        dialog.dismiss();
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends the code typed in the finish dialog together with the order id. No check of the code
     * is made here beyond its length of four; the reply goes through checkError like the other
     * actions.
     */
    private void finishOrder(Order order, String code, final int position) {
        final ProgressDialog dialog = mProgress = ProgressDialog.show(getActivity(), null, "提交中", false, false);
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("orderId", order.getObjectId());

        Api.call(
                getActivity(),
                "POST",
                String.format("OrderForm/finishOrder/%s/", UserManager.instance().getShopId()),
                null,
                params,
                new Api.Callback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        if (getActivity() == null || isViewDestoryed) {
                            return;
                        }
                        dialog.dismiss();
                        if (result instanceof Map && NetworkUtil.checkError(getActivity(), (Map) result)) {
                            return;
                        }
                        Toast.makeText(getActivity(), "订单已完成", Toast.LENGTH_SHORT).show();
                        if (position < getAdapter().getItemCount()) {
                            getAdapter().getItems().remove(position);
                        }
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new OrderChangeEvent());
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        if (getActivity() == null || isViewDestoryed) {
                            return;
                        }
                        dialog.dismiss();
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Shared POST for actions that need only the order id, such as cancel. path is a format string
     * whose single %s is filled with the shop id. On success it removes the row and posts
     * OrderChangeEvent, as assignOrder does.
     */
    private void doOrder(String path, final Order order, final int position) {
        final ProgressDialog dialog = mProgress = ProgressDialog.show(
                getActivity(),
                null,
                "提交中",
                false,
                false);
        final HashMap<String, Object> paras = new HashMap<>();
        paras.put("orderId", order.getObjectId());

        Api.call(
                getActivity(),
                "POST",
                String.format(path, UserManager.instance().getShopId()),
                null,
                paras,
                new Api.Callback<Object>() {
                    public void onSuccess(Object result) {
                        if (getActivity() == null || isViewDestoryed) {
                            return;
                        }
                        dialog.dismiss();
                        if (result instanceof Map && NetworkUtil.checkError(getActivity(), (Map) result)) {
                            return;
                        }
                        Toast.makeText(
                                getActivity(),
                                "操作完成",
                                Toast.LENGTH_SHORT).show();
                        if (position < getAdapter().getItemCount()) {
                            getAdapter().getItems().remove(position);
                        }
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new OrderChangeEvent());
                    }

                    public void onFail(String errorMsg) {
                        if (getActivity() == null || isViewDestoryed) {
                            return;
                        }
                        dialog.dismiss();
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void getListData(int offset, final int limit) {
        if (UserManager.hasLoggedIn()) {
            Map<String, Object> params = new HashMap<>();
            params.put("status", mStatus);
            params.put("from", offset);
            params.put("size", limit);
            if (UserManager.isEmployee()) {
                params.put("employeeId", UserManager.instance().getUserId());
            }
            // Shop managers use getListByShopId and everyone else uses getListByEmployee. Both
            // paths carry the shop id, and employees also send their own user id as employeeId.
            String path = UserManager.isShopManager() ?
                    String.format("OrderForm/getListByShopId/%s/", UserManager.instance().getShopId()) :
                    String.format("OrderForm/getListByEmployee/%s/", UserManager.instance().getShopId());
            Api.call(
                    getActivity(),
                    "POST",
                    path,
                    null,
                    params,
                    new Api.Callback<Map>() {
                        @Override
                        public void onSuccess(Map result) {
                            if (getActivity() == null || isViewDestoryed) {
                                return;
                            }
                            // An error reply is passed on as dataFetched(null) instead of a list.
                            // A transport failure instead shows a toast and calls finishLoading.
                            if (NetworkUtil.checkError(getActivity(), result)) {
                                dataFetched(null);
                            } else {
                                // Orders are read from the reply's "orders" list and converted by
                                // Order.parse.
                                List data = (List) result.get("orders");
                                List<Order> orderList = Order.parse(data);
                                dataFetched(orderList);
                            }
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            if (getActivity() == null || isViewDestoryed) {
                                return;
                            }
                            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                            finishLoading();
                        }
                    });
        }
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_list_order;
    }

    /**
     * Carries no data; posting it makes every registered OrdersFragment call refreshList.
     */
    public static class OrderChangeEvent {
    }

    /**
     * Carries no data; posted by refreshList on each reload of any OrdersFragment.
     */
    public static class OrderCountChangeEvent {
    }

    public static class OrderViewHolder extends BaseListViewHolder<Order> {

        @Bind(R.id.order_code)
        TextView mOrderCode;
        @Bind(R.id.order_menu)
        ImageView mOrderMenu;
        @Bind(R.id.order_address)
        TextView mOrderAddress;
        @Bind(R.id.order_mobile_container)
        LinearLayout mOrderMobileContainer;
        @Bind(R.id.order_mobile)
        TextView mOrderMobile;
        @Bind(R.id.order_time)
        TextView mOrderTime;
        @Bind(R.id.order_remarks)
        TextView mOrderRemarks;
        @Bind(R.id.order_sender)
        TextView mOrderSender;
        @Bind(R.id.order_detail_title)
        TextView mOrderDetailTitle;
        @Bind(R.id.order_shop)
        TextView mOrderShop;
        @Bind(R.id.order_detail)
        NoScrollListView mOrderDetail;
        @Bind(R.id.order_price_detail)
        LinearLayout mOrderPriceDetail;
        @Bind(R.id.order_origin_price)
        TextView mOrderOriginPrice;
        @Bind(R.id.order_voucher_code)
        TextView mOrderVoucherCode;
        @Bind(R.id.order_voucher_price)
        TextView mOrderVoucherPrice;
        @Bind(R.id.order_freight_price)
        TextView mOrderFreightPrice;
        @Bind(R.id.order_actual_price)
        TextView mOrderActualPrice;
        @Bind(R.id.order_payment)
        TextView mOrderPayment;
        @Bind(R.id.order_created)
        TextView mOrderCreated;
        @Bind(R.id.register_phone)
        TextView mRegisterPhone;
        @Bind(R.id.order_contact)
        TextView mContact;

        public OrderViewHolder(View view) {
            super(view);
            // Fills every @Bind field below from this row's view; a layout missing one of the ids
            // fails here.
            ButterKnife.bind(this, view);
        }

        /**
         * Every view is set on each call, including the empty cases, because otherwise a reused
         * row would still show the previous order's values.
         */
        @Override
        public void onBindView(Order data) {
            mOrderCode.setText(data.getSerial());
            int status = data.getStatus();

            // Finished and cancelled orders hide the menu icon, but INVISIBLE keeps its space, so
            // the row layout does not shift.
            if (Order.STATUS_FINISHED == status || status == Order.STATUS_CANCELED) {
                mOrderMenu.setVisibility(View.INVISIBLE);
            } else {
                mOrderMenu.setVisibility(View.VISIBLE);
            }

            mOrderShop.setText(data.getShopName());

            mOrderPriceDetail.setVisibility(View.VISIBLE);
            // An origin cost of 0 falls back to the total cost. For example, origin 0 with total
            // 1500 shows 1500, formatted, as both the original and the actual price.
            if (data.getOriginCost() != 0) {
                mOrderOriginPrice.setText("￥" + FormatUtil.parseMoney(data.getOriginCost()));
            } else {
                mOrderOriginPrice.setText("￥" + FormatUtil.parseMoney(data.getTotalCost()));
            }
            mOrderVoucherPrice.setText("－￥" + FormatUtil.parseMoney(data.getDiscount()));
            mOrderFreightPrice.setText("＋￥" + FormatUtil.parseMoney(data.getFreight()));
            mOrderActualPrice.setText("￥" + FormatUtil.parseMoney(data.getTotalCost()));

            String payment = data.getPayment();
            mOrderPayment.setText(payment);

            String address = data.getAddress();
            List<HistoryGoods> goods = data.getGoodsList();
            if (!TextUtils.isEmpty(address)) {
                mOrderAddress.setText(address);
            } else {
                mOrderAddress.setText("");
            }

            String deliveryTime = data.getDuration();
            String remarks = data.getRemarks();
            String registerPhone = data.getRegisterPhone();
            String regPhoneCity = data.getProvince();
            String contact = data.getUserName();
            // An empty register phone becomes "无". Otherwise the province is appended in
            // parentheses when known, so phone P with province X shows as P(X).
            if (TextUtils.isEmpty(registerPhone)) {
                registerPhone = "无";
            } else {
                registerPhone += TextUtils.isEmpty(regPhoneCity) ? "" : "(" + regPhoneCity + ")";
            }

            mOrderTime.setText(TextUtils.isEmpty(deliveryTime) ? "未指定配送时间" : deliveryTime);
            mRegisterPhone.setText(TextUtils.isEmpty(registerPhone) ? "无" : registerPhone);
            mOrderRemarks.setText(TextUtils.isEmpty(remarks) ? "无" : remarks);
            mContact.setText(TextUtils.isEmpty(contact) ? "未知" : contact);
            mOrderSender.setText(data.getSender());

            // Only a null phone hides the mobile row; an empty string keeps it visible, with no
            // text.
            if (data.getPhone() != null) {
                mOrderMobileContainer.setVisibility(View.VISIBLE);
                String phone = data.getPhone();
                mOrderMobile.setText(phone);
            } else {
                mOrderMobileContainer.setVisibility(View.GONE);
            }

            // An order with no goods clears the adapter, so a recycled view does not keep the
            // previous order's goods.
            if (goods.size() > 0) {
                mOrderDetail.setAdapter(new OrderDetailAdapter(mOrderDetail.getContext(), goods));
            } else {
                mOrderDetail.setAdapter(null);
            }

            // drop the trailing seconds from the order time
            String createdAt = data.getOrderTime();
            // Example: an order time ending in 12:30:45 loses its last three characters and shows
            // as ending in 12:30, followed by the suffix.
            mOrderCreated.setText(createdAt.substring(0, createdAt.length() - 3) + "下单");
        }
    }
}
