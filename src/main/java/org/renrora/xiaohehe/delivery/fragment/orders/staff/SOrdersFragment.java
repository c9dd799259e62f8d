/*
 * Lists a staff member's orders filtered by one status and lets them cancel or finish those
 * orders. The status comes from the arguments, and getListData sends it with offset and limit to
 * trades/list; the parsed orders go to the inherited dataFetched. A row's cancel or finish button
 * opens a confirmation dialog. Its positive button posts to trades/cancel or trades/finish and, on
 * success, refreshes the list. Tapping the item strip opens SItemListActivity with that order's
 * goods. Every server callback returns early once the activity is gone, and an expired token opens
 * LoginActivity.
 */
package org.renrora.xiaohehe.delivery.fragment.orders.staff;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.activity.orders.SItemListActivity;
import org.renrora.xiaohehe.delivery.activity.profile.LoginActivity;
import org.renrora.xiaohehe.delivery.api.SApi;
import org.renrora.xiaohehe.delivery.base.BaseListFragment;
import org.renrora.xiaohehe.delivery.base.BaseListViewHolder;
import org.renrora.xiaohehe.delivery.data.staff.SHistoryOrder;
import org.renrora.xiaohehe.delivery.utils.DateUtil;
import org.renrora.xiaohehe.delivery.utils.FormatUtil;
import org.renrora.xiaohehe.delivery.utils.OrderUtil;
import org.renrora.xiaohehe.delivery.utils.PaymentUtil;
import org.renrora.xiaohehe.delivery.widget.HorizotalItemListView;

/**
 * 员工，历史订单Fragment
 */
public class SOrdersFragment extends BaseListFragment<SHistoryOrder, SOrdersFragment.SOrdersItemViewholder> {


    /**
     * Bundle key for the status filter that is sent to trades/list.
     */
    public final static String ARG_STATUS = "arg_status";
    /**
     * Action codes passed through showDialog to choose which request its positive button sends.
     */
    private final static int ARG_CANCLE = 1;
    private final static int ARG_FINISH = 2;

    /**
     * Status filter for the list request. It stays 0 when the fragment has no arguments.
     */
    private int mStatus;

    public static SOrdersFragment newInstance(int status){
        SOrdersFragment fragment = new SOrdersFragment();
        Bundle arg = new Bundle();
        arg.putInt(ARG_STATUS, status);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            mStatus = getArguments().getInt(ARG_STATUS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, including the first time, unless the inherited
        // isLoading flag is already true.
        if(!isLoading){
            refreshList();
        }
    }

    @Override
    protected int getItemLayout() {
        return R.layout.sitem_list_order_good;
    }

    @Override
    protected void onItemClicked(View view, SHistoryOrder item, int position) {
        // Branches on the id of the clicked view. The row holder registers itself as the listener
        // on these three views. A click on any other id does nothing here.
        if(view.getId() == R.id.action_cancel){
            showDialog("确定取消该订单?", "确定取消", item, ARG_CANCLE);
        } else if(view.getId() == R.id.action_finish){
            showDialog("确定完成此订单?", "确定完成", item, ARG_FINISH);
        } else if(view.getId() == R.id.item_list){
            Intent intent = new Intent(getActivity(), SItemListActivity.class);
            // The goods are copied into an ArrayList, which is Serializable, so the Serializable
            // overload of putExtra carries them.
            intent.putExtra(SItemListActivity.ARG_LIST, new ArrayList(item.getItemList()));
            startActivity(intent);
        }
    }

    /**
     * Shows a two-button confirmation, and nothing is sent unless the positive button is pressed.
     * order and arg are final so the anonymous callback can read them.
     */
    private void showDialog(String content, String confirm, final SHistoryOrder order, final int arg){
        new MaterialDialog.Builder(getActivity())
                .content(content)
                .negativeText("我再想想")
                .positiveText(confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Any arg other than ARG_CANCLE finishes the order.
                        if(arg == ARG_CANCLE){
                            cancelOrder(order);
                        } else {
                            finishOrder(order);
                        }
                    }
                })
                .show();
    }

    private void finishOrder(SHistoryOrder order){
        // The dialog is not cancelable, so it stays up until one of the callbacks below dismisses
        // it.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "提交中", false, false);

        Map<String, Object> input = new HashMap<>();
        // The order is identified to the server only by its object id.
        input.put("id", order.getObjectId());

        SApi.call("POST", "trades/finish", null, input, new SApi.Callback<Map>() {
            @Override
            public void onSuccess(Map data, String message) {
                // Returns without touching the UI when the fragment has lost its activity or its
                // view has been destroyed.
                if(getActivity() == null || isViewDestoryed) return;

                dialog.dismiss();
                Toast.makeText(getActivity(), "订单已完成", Toast.LENGTH_SHORT).show();

                // Reloads the list from the server once the change has been accepted.
                refreshList();
            }

            @Override
            public void onFail(String message) {
                if(getActivity() == null || isViewDestoryed) return;

                dialog.dismiss();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenOverdue() {
                // This guard checks visibility instead of isViewDestoryed, so the login screen is
                // opened only while the fragment is visible.
                if(getActivity() == null || !isVisible()) return;

                dialog.dismiss();
                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                Toast.makeText(getActivity(), "token过期，请重新登录", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Follows finishOrder step for step and differs only in the trades/cancel path and the success
     * message.
     */
    private void cancelOrder(SHistoryOrder order){
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "提交中", false, false);

        Map<String, Object> input = new HashMap<>();
        input.put("id", order.getObjectId());

        SApi.call("POST", "trades/cancel", null, input, new SApi.Callback<Map>() {
            @Override
            public void onSuccess(Map data, String message) {
                if(getActivity() == null || isViewDestoryed) return;

                dialog.dismiss();
                Toast.makeText(getActivity(), "订单已取消", Toast.LENGTH_SHORT).show();

                refreshList();
            }

            @Override
            public void onFail(String message) {
                if(getActivity() == null || isViewDestoryed) return;

                dialog.dismiss();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenOverdue() {
                if(getActivity() == null || !isVisible()) return;

                dialog.dismiss();
                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                Toast.makeText(getActivity(), "token过期，请重新登录", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Paging: offset and limit go to the server as they are, e.g. offset 20, limit 10 asks for
     * orders 21 to 30.
     */
    @Override
    protected void getListData(int offset, int limit) {
        Map<String, Object> input = new HashMap<>();
        // The status filter from the arguments goes with every page request.
        input.put("status", mStatus);
        input.put("offset", offset);
        input.put("limit", limit);
        SApi.call("POST", "trades/list", null, input, new SApi.Callback<List<Map>>() {
            @Override
            public void onSuccess(List<Map> data, String message) {
                if(getActivity() == null || isViewDestoryed) return;

                // The raw maps become SHistoryOrder objects before they are handed to dataFetched.
                List<SHistoryOrder> orderList = SHistoryOrder.parse(data);
                dataFetched(orderList);
            }

            @Override
            public void onFail(String message) {
                if(getActivity() == null || isViewDestoryed) return;

                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                // On failure no data is passed on, and finishLoading is called instead; the
                // token-expiry path calls it too.
                finishLoading();
            }

            @Override
            public void onTokenOverdue() {
                if(getActivity() == null || !isVisible()) return;

                finishLoading();
                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                Toast.makeText(getActivity(), "token过期，请重新登录", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds one history-order row: the fixed order details, a strip of item cover images, the
     * staff and address lines, and action buttons that depend on status and payment.
     */
    public static class SOrdersItemViewholder extends BaseListViewHolder<SHistoryOrder> {

        @Bind(R.id.status)TextView mStatus;
        @Bind(R.id.code)TextView mCode;
        @Bind(R.id.order_time)TextView mOrderTime;
        @Bind(R.id.order_payment)TextView mOrderPayment;
        @Bind(R.id.item_list)HorizotalItemListView mItemListView;
        @Bind(R.id.result)TextView mResult;
        @Bind(R.id.address)TextView mAddress;
        @Bind(R.id.staff_layout)View mStaffLayout;
        @Bind(R.id.staff)TextView mStaff;
        @Bind(R.id.remarks)TextView mRemarks;
        @Bind(R.id.action_layout)LinearLayout mActionLayout;
        @Bind(R.id.action_cancel)TextView mCancel;
        @Bind(R.id.action_finish)TextView mFinish;

        public SOrdersItemViewholder(View view) {
            super(view);
            // Fields must be bound before the listeners below are attached, because those calls
            // use the bound views.
            ButterKnife.bind(this, view);

            // The holder is the listener for the item strip and both action buttons, which are the
            // ids onItemClicked checks.
            mItemListView.setOnClickListener(this);
            mCancel.setOnClickListener(this);
            mFinish.setOnClickListener(this);
        }

        @Override
        public void onBindView(SHistoryOrder item) {
            //固定信息
            mCode.setText(item.getNo());
            mOrderTime.setText(DateUtil.format(item.getCreate()));
            mOrderPayment.setText(PaymentUtil.getPaymentName(item.getPayment()));
            // Each of the four known statuses gets its own label. Any other value sets no text.
            if(item.getStatus() == SHistoryOrder.STATUS_READY){
                mStatus.setText("已下单");
            } else if(item.getStatus() == SHistoryOrder.STATUS_SHIPPING){
                mStatus.setText("配送中");
            } else if(item.getStatus() == SHistoryOrder.STATUS_COMPLETED){
                mStatus.setText("已完成");
            } else if(item.getStatus() == SHistoryOrder.STATUS_CANCELED){
                mStatus.setText("已取消");
            }

            //商品封面图片
            mItemListView.setCount(OrderUtil.getItemsFirstImages(item.getItemList()), item.getItemList().size());

            mResult.setText("实付款：￥" + FormatUtil.parseMoney(item.getTotal()));

            //没有配送员时不显示配送员信息
            if(item.getStaff() == null){
                // Visibility is set in both branches, so every bind leaves the staff section in a
                // known state.
                mStaffLayout.setVisibility(View.GONE);
            } else {
                mStaffLayout.setVisibility(View.VISIBLE);
                mStaff.setText(item.getStaff().getName() + "    " + item.getStaff().getMobile());
            }

            // Joins the address, the recipient name and the original mobile number, separated by
            // three spaces each.
            mAddress.setText(item.getOrderAddress().getAddress() + "   " +
                    item.getOrderAddress().getName() + "   " + item.getOrderAddress().getOriginMobile());

            // TextUtils.isEmpty covers both null and empty remarks, and either one shows as 无.
            mRemarks.setText(TextUtils.isEmpty(item.getRemarks())?"无":item.getRemarks());

            //订单根据状态显示完成，配送员在不同的状态下看到的界面应该不一样
            if(item.getStatus() == SHistoryOrder.STATUS_READY){
                //已下单时只显示“取消”按钮
                mActionLayout.setVisibility(View.VISIBLE);
                mCancel.setVisibility(View.VISIBLE);
                mFinish.setVisibility(View.GONE);
            } else if(item.getStatus() == SHistoryOrder.STATUS_SHIPPING){
                //员工在配送中要显示“完成”按钮，但是在在线支付时不要显示“取消”
                mActionLayout.setVisibility(View.VISIBLE);
                mFinish.setVisibility(View.VISIBLE);
                // A null payment is checked first, so equals is never called on null. Only the
                // exact string cash keeps the cancel button visible.
                if(item.getPayment() == null || !item.getPayment().equals("cash")){
                    mCancel.setVisibility(View.GONE);
                } else {
                    mCancel.setVisibility(View.VISIBLE);
                }
            } else {
                //在已完成或者已取消等最终状态不显示完成，取消按扭
                mActionLayout.setVisibility(View.GONE);
            }
        }
    }
}
