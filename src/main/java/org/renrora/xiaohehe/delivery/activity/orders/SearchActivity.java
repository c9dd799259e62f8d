/*
 * Looks up one of the current shop's orders by the serial typed into the action-bar search field,
 * shows it in a detail card and offers actions on it through a popup menu. onCreate connects the
 * search button and the keyboard search key to getData. getData fetches the order, keeps it in
 * mOrder and hands it to bindUI, which fills the card. A click on the menu icon builds a popup for
 * mOrder, and menuItemClicked sends the chosen item to printing, face-to-face collection,
 * assigning, returning, finishing, cancelling or dialling. The actions that change the order post
 * an OrdersFragment.OrderChangeEvent and close this screen, and onDestroy stops the printer.
 */
package org.renrora.xiaohehe.delivery.activity.orders;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.OrderDetailAdapter;
import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseActivity;
import org.renrora.xiaohehe.delivery.data.HistoryGoods;
import org.renrora.xiaohehe.delivery.data.Order;
import org.renrora.xiaohehe.delivery.data.employee.Employee;
import org.renrora.xiaohehe.delivery.fragment.orders.CollectionFragment;
import org.renrora.xiaohehe.delivery.fragment.orders.OrdersFragment;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.print.PrintUtils;
import org.renrora.xiaohehe.delivery.utils.FormatUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.OrderMenuUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;
import org.renrora.xiaohehe.delivery.utils.UiUtil;
import org.renrora.xiaohehe.delivery.widget.NoScrollListView;

/**
 * 订单搜索页面class
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    EditText mEditSearch;

    /**
     * Container of the whole result card. It stays hidden until a search returns an order with a
     * serial.
     */
    @Bind(R.id.search_item)
    View mSearchView;

    @Bind(R.id.order_code)
    TextView mOrderCode;
    /**
     * Popup anchor for the order actions. It is made invisible for finished and cancelled orders.
     */
    @Bind(R.id.order_menu)
    ImageView mOrderMenu;
    @Bind(R.id.order_address)
    TextView mOrderAddress;
    /**
     * Shown only when the order carries a non-null phone.
     */
    @Bind(R.id.order_mobile_container)
    LinearLayout mOrderMobileContainer;
    @Bind(R.id.order_mobile)
    TextView mOrderMobile;
    @Bind(R.id.order_time)
    TextView mOrderTime;
    @Bind(R.id.order_remarks)
    TextView mOrderRemarks;
    @Bind(R.id.order_detail_title)
    TextView mOrderDetailTitle;
    @Bind(R.id.order_detail_status)
    TextView mOrderStatus;
    @Bind(R.id.order_shop)
    TextView mOrderShop;
    /**
     * Lists the order's goods through an OrderDetailAdapter.
     */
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
    TextView mRegisterPhone;//手机号码

    @Bind(R.id.order_contact)
    TextView mContact;

    @Bind(R.id.order_sender)
    TextView mOrderSender;

    /**
     * Last order a search returned. It is null until then, and onClick ignores clicks while it is
     * null. Each menu action acts on this object.
     */
    private Order mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(R.layout.title_search);
        }
        // An empty field makes the search button do nothing, with no message.
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(mEditSearch.getText())) {
                    getData(mEditSearch.getText().toString());
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity.this.finish();
            }
        });
        // Hides the result card until a search succeeds.
        mSearchView.setVisibility(View.GONE);
        mEditSearch = (EditText) findViewById(R.id.edit_search);
        // The keyboard search action runs the same lookup as the button, and only when the text is
        // not empty. Returning false leaves the event to the editor's default handling.
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (!TextUtils.isEmpty(textView.getText())) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        getData(textView.getText().toString());
                    }
                }
                return false;
            }
        });
    }

    /**
     * Shows a progress dialog that cannot be cancelled and posts the serial to the shop-scoped
     * getOrder path; a shop id of 7 gives "OrderForm/getOrder/7/". Both callbacks dismiss the
     * dialog first. A server error hides the card, and success fills it through bindUI.
     */
    private void getData(String code) {
        final ProgressDialog dialog = ProgressDialog.show(this, null, "搜索中", false, false);
        //异步任务从服务器获取数据
        HashMap<String, Object> params = new HashMap<>();
        params.put("serial", code);
        Api.call(this, "POST",
                String.format("OrderForm/getOrder/%s/", UserManager.instance().getShopId()),
                null, params, new Api.Callback<Map>() {
                    @Override
                    public void onSuccess(Map result) {
                        dialog.dismiss();
                        if (NetworkUtil.checkError(SearchActivity.this, result)) {
                            mSearchView.setVisibility(View.GONE);
                            return;
                        }
                        // A parsed order without a serial counts as "not found", the same as a
                        // network failure. A result with a serial replaces mOrder and redraws the
                        // card.
                        Order order = Order.parse(result);
                        if (order.getSerial() == null || TextUtils.isEmpty(order.getSerial())) {
                            onFailMsg();
                            return;
                        }
                        //关闭键盘
                        UiUtil.hideIme(mEditSearch, SearchActivity.this);
                        //保存搜索结果
                        mOrder = order;
                        //更新ui
                        bindUI(mOrder);
                    }

                    @Override
                    public void onFail(String message) {
                        dialog.dismiss();
                        onFailMsg();
                    }
                });
    }

    /**
     * Shared by every failure path: hides any card left from an earlier result and shows a
     * not-found toast.
     */
    private void onFailMsg() {
        //显示搜索失败
        mSearchView.setVisibility(View.GONE);
        Toast.makeText(SearchActivity.this, "找不到该订单，请确认订单号后重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Makes the card visible and writes every field. Each branch sets a value, empty or not, so a
     * second search never leaves text from the first.
     */
    private void bindUI(Order data) {
        mSearchView.setVisibility(View.VISIBLE);
        mOrderCode.setText(data.getSerial());
        /**
         * 4：已完成 0：已取消  1：代付款 2：待处理 3：待配送
         */
        int status = data.getStatus();
        // Finished and cancelled orders hide the menu icon; INVISIBLE keeps its space in the
        // layout. Any other status gives both the icon and the order_basic area this activity as
        // click listener.
        if(Order.STATUS_FINISHED == status || status == Order.STATUS_CANCELED){
            mOrderMenu.setVisibility(View.INVISIBLE);
        }else{

            mOrderMenu.setVisibility(View.VISIBLE);
            mOrderMenu.setOnClickListener(this);
            findViewById(R.id.order_basic).setOnClickListener(this);
        }
        mOrderShop.setText(data.getShopName());
        //订单状态
        mOrderStatus.setVisibility(View.VISIBLE);
        // A status that none of the cases match leaves the label as just "订单状态：".
        String statusRes = "";
        switch (data.getStatus()) {
            case Order.STATUS_CANCELED://已取消
                statusRes = "已取消";
                break;
            case Order.STATUS_PAYING://代付款
                statusRes = "代付款";
                break;
            case Order.STATUS_ORDERED://待处理
                statusRes = "待处理";
                break;
            case Order.STATUS_SHIPPING://待配送
                statusRes = "待配送";
                break;
            case Order.STATUS_FINISHED://已完成
                statusRes = "已完成";
                break;
            default:
                break;
        }
        mOrderStatus.setText("订单状态：" + statusRes);
        //更新详细价格
        mOrderPriceDetail.setVisibility(View.VISIBLE);
        // Each amount goes through FormatUtil.parseMoney. The discount gets a minus prefix and the
        // freight a plus prefix, so the card reads as origin price minus discount plus freight
        // next to the actual price. The total is read from the order, not computed here.
        mOrderOriginPrice.setText("￥" + FormatUtil.parseMoney(data.getOriginCost()));
        mOrderVoucherPrice.setText("－￥" + FormatUtil.parseMoney(data.getDiscount()));
        mOrderFreightPrice.setText("＋￥" + FormatUtil.parseMoney(data.getFreight()));
        mOrderActualPrice.setText("￥" + FormatUtil.parseMoney(data.getTotalCost()));

        String payment = data.getPayment();
        mOrderPayment.setText(payment);
        String address = data.getAddress();
        List<HistoryGoods> goods = data.getGoodsList();
        // An empty address clears the text from a previous search.
        if (!TextUtils.isEmpty(address)) {
            //地址
            mOrderAddress.setText(address);
        } else {
            mOrderAddress.setText("");
        }
        //配送时间
        String deliveryTime = data.getDuration();
        //备注
        String remarks = data.getRemarks();
        //注册用手机号码
        String registerPhone = data.getRegisterPhone();
        String province = data.getProvince();
        String registerPhoneInfo;
        String contact = data.getUserName();
        if (TextUtils.isEmpty(registerPhone)) {
            registerPhoneInfo = "无";
        } else {
            // The province is appended in brackets only when present: phone P with province 广东
            // shows "P(广东)", and without a province it shows just P.
            registerPhoneInfo = registerPhone + (TextUtils.isEmpty(province) ? "" : ("(" + province + ")"));
        }
        mOrderTime.setText(TextUtils.isEmpty(deliveryTime) ? "未指定配送时间" : deliveryTime);
        // At this point registerPhoneInfo is never empty, because an empty registerPhone already
        // became "无" above.
        mRegisterPhone.setText(TextUtils.isEmpty(registerPhoneInfo) ? "无" : registerPhoneInfo);
        mOrderRemarks.setText(TextUtils.isEmpty(remarks) ? "无" : remarks);
        mContact.setText(TextUtils.isEmpty(contact) ? "未知" : contact);
        mOrderSender.setText(data.getSender());

        // Only a null phone hides the row. An empty string still shows the container with an empty
        // number.
        if (data.getPhone() != null) {
            mOrderMobileContainer.setVisibility(View.VISIBLE);
            //手机
            String phone = data.getPhone();
            mOrderMobile.setText(phone);
        } else {
            mOrderMobileContainer.setVisibility(View.GONE);
        }
        // An empty goods list clears the adapter of an earlier search.
        if (goods.size() > 0) {
            // Builds a new adapter on each search. The else branch clears the list so goods from
            // an earlier order do not remain.
            mOrderDetail.setAdapter(new OrderDetailAdapter(mOrderDetail.getContext(), goods));
        } else {
            mOrderDetail.setAdapter(null);
        }
        //订单时间
        String createdAt = data.getOrderTime();
        // Drops the last three characters before appending 下单, so a 19-character value keeps its
        // first 16. A value shorter than three characters makes substring throw.
        mOrderCreated.setText(createdAt.substring(0, createdAt.length() - 3) + "下单");
    }

    @Override
    protected int getContentViewResId() {
        // Layout resource that contains every view bound through @Bind above.
        return R.layout.activity_search;
    }

    @Override
    public void onClick(View view) {
        if (mOrder != null) {
            final PopupMenu popup = new PopupMenu(this, mOrderMenu);
            boolean success = OrderMenuUtil.makeMenu(this, popup.getMenu(), mOrder);
            if (success) {
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        menuItemClicked(item, mOrder);
                        return true;
                    }
                });
                popup.show();
            }
        }
    }

    private void menuItemClicked(MenuItem item, final Order data) {
        // Dispatches on the menu item id. Ids with no case here are ignored.
        switch (item.getItemId()) {
            case R.id.action_print:
                //打印
                requestPrint(data);
                break;
            // Starts face-to-face collection using only the order's serial.
            case R.id.action_f2f:
                //当面收款
                requestCollection(data.getSerial());
                break;
            case R.id.action_assign:
                //分配订单
                //获取可配送员工列表
                requestAssign(data);
                break;
            // Returns the order only after confirmation. The negative button just closes the
            // dialog.
            case R.id.action_back:
                //退回订单
                new AlertDialog.Builder(this)
                        .setMessage("确定要退回该订单？")
                        .setNegativeButton("不了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //do nothing
                            }
                        })
                        .setPositiveButton("是的", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // doOrder fills the %s with the shop id, not the order id. The
                                // order id travels in the request parameters.
                                doOrder("OrderForm/backOrder/%s/", data);
                            }
                        })
                        .show();

                break;
            // autoDismiss(false) keeps the dialog open until exactly four digits are entered. Any
            // other length is ignored without a message, and the user can close the dialog with
            // the negative button.
            case R.id.action_finish:
                //完成订单
                new MaterialDialog.Builder(this)
                        .title("请输入4位取货码来完成")
                        .content("订单验证码")
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .autoDismiss(false)
                        .input("", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                if (input.length() == 4) {
                                    dialog.dismiss();
                                    finishOrder(data, input.toString());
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
            // Cancels the order only after confirmation, through the same doOrder path as
            // returning, with a different action path.
            case R.id.action_cancel:
                //取消订单
                new MaterialDialog.Builder(this)
                        .content("确定要取消该订单？")
                        .negativeText("不了")
                        .positiveText("是的")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                doOrder("OrderForm/cancelOrder/%s/", data);
                            }
                        })
                        .build()
                        .show();
                break;
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            // An empty phone makes this item do nothing.
            case R.id.action_contact:
                //联系顾客
                if (!TextUtils.isEmpty(data.getPhone())) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + data.getPhone()));
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the shared PrintUtils instance when this screen is destroyed.
        super.onDestroy();
        //停止打印机
        PrintUtils.getInstance().stop();
    }

    void requestPrint(Order order) {
        // Orders that need an Alipay QR code get it from the server first and store it on the
        // order, then print. If fetching fails or the server reports an error, nothing is printed.
        // Other orders print right away.
        if (order.needAlipayQRCode()) {
            final ProgressDialog mProgress = ProgressDialog.show(
                    this, null, "正在获取二维码", false, false);
            Api.call(this, "GET", String.format("Order/getAlipayQr/%s", order.getSerial()),
                    null, null, new Api.Callback<Map>() {
                        @Override
                        public void onSuccess(Map result) {
                            mProgress.dismiss();
                            if (NetworkUtil.checkError(SearchActivity.this, result)) return;
                            String qrCode = ParseUtil.parseString(result, "qrCode");
                            order.setAlipayQRCode(qrCode);
                            PrintUtils.getInstance().onOrderPrint(SearchActivity.this, order);
                        }

                        @Override
                        public void onFail(String message) {
                            mProgress.dismiss();
                            Toast.makeText(SearchActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            PrintUtils.getInstance().onOrderPrint(SearchActivity.this, order);
        }
    }

    /**
     * Fetches the shop's delivery staff, then continues through showEmployeesDialog, showDialog
     * and assignOrder. A server-reported error stops the chain after the progress dialog closes.
     */
    void requestAssign(final Order order) {
        //联网获取分配配送员
        final ProgressDialog dialog = ProgressDialog.show(SearchActivity.this, null, "获取配送员中", false, false);
        Api.call(this, "GET", String.format("Scheduling/getSenderByShopId/%s/",
                        UserManager.instance().getShopId()), null, null,
                new Api.Callback<Map>() {
                    @Override
                    public void onSuccess(Map result) {
                        dialog.dismiss();
                        if (!NetworkUtil.checkError(SearchActivity.this, result)) {
                            List<Employee> employees = Employee.parseSender(ParseUtil.parseMapList(result, "employees"));
                            //弹框显示当前已授权的配送员信息列表
                            showEmployeesDialog(employees, order);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        dialog.dismiss();
                        Toast.makeText(SearchActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Calls the same QR endpoint as printing, and also reads the amount from the "result" key. It
     * opens CollectionActivity with the QR code, amount and serial under the CollectionFragment
     * argument keys. This screen stays open.
     */
    void requestCollection(String serial) {
        final ProgressDialog mProgress = ProgressDialog.show(
                this, null, "正在发起当面收款", false, false);
        Api.call(this, "GET", String.format("Order/getAlipayQr/%s", serial),
                null, null, new Api.Callback<Map>() {
                    @Override
                    public void onSuccess(Map result) {
                        mProgress.dismiss();
                        if (NetworkUtil.checkError(SearchActivity.this, result)) return;
                        String qrCode = ParseUtil.parseString(result, "qrCode");
                        double value = ParseUtil.parseDouble(result, "result");
                        Intent intent = new Intent(SearchActivity.this, CollectionActivity.class);
                        intent.putExtra(CollectionFragment.ARG_MATRIX, qrCode);
                        intent.putExtra(CollectionFragment.ARG_VALUE, value);
                        intent.putExtra(CollectionFragment.ARG_SERIAL, serial);
                        startActivity(intent);
                    }

                    @Override
                    public void onFail(String message) {
                        mProgress.dismiss();
                        Toast.makeText(SearchActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends the four-digit pickup code with the order's object id. The server may answer with
     * something other than a Map, so only a Map is checked for errors. Success shows a toast,
     * tells EventBus subscribers that an order changed and closes this screen.
     */
    private void finishOrder(Order order, String code) {
        final ProgressDialog dialog =
                ProgressDialog.show(SearchActivity.this, null, "提交中", false, false);
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("orderId", order.getObjectId());

        Api.call(this, "POST",
                String.format("OrderForm/finishOrder/%s/", UserManager.instance().getShopId()),
                null, params, new Api.Callback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        dialog.dismiss();
                        if (result instanceof Map) {
                            if (NetworkUtil.checkError(SearchActivity.this, (Map) result)) {
                                return;
                            }
                        }
                        Toast.makeText(SearchActivity.this, "订单已完成", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new OrdersFragment.OrderChangeEvent());
                        finish();
                    }

                    @Override
                    public void onFail(String message) {
                        dialog.dismiss();
                        Toast.makeText(SearchActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The action is a format string with one %s for the shop id; "OrderForm/cancelOrder/%s/" with
     * shop id 7 becomes "OrderForm/cancelOrder/7/". Success ends the same way as finishOrder, with
     * a generic toast.
     */
    private void doOrder(String action, Order order) {
        //取消，退回订单
        final ProgressDialog dialog = ProgressDialog.show(SearchActivity.this, null, "提交中", false, false);
        HashMap<String, Object> paras = new HashMap<>();
        paras.put("orderId", order.getObjectId());
        Api.call(this, "POST", String.format(action, UserManager.instance().getShopId()),
                null, paras, new Api.Callback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        dialog.dismiss();
                        if (result instanceof Map) {
                            if (NetworkUtil.checkError(SearchActivity.this, (Map) result)) {
                                return;
                            }
                        }
                        Toast.makeText(SearchActivity.this, "操作完成", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new OrdersFragment.OrderChangeEvent());
                        finish();
                    }

                    @Override
                    public void onFail(String message) {
                        dialog.dismiss();
                        Toast.makeText(SearchActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showEmployeesDialog(final List<Employee> employees, final Order data) {
        // The names are added in the same order as the employees, so the selected index `which`
        // picks the matching employee below.
        List<String> nicks = new ArrayList<>();
        for (Employee element : employees) {
            nicks.add(element.getName());
        }
        new MaterialDialog.Builder(this)
                .title("配送员")
                .titleColorRes(R.color.font_title)
                .items(nicks.toArray(new String[nicks.size()]))
                .itemsColorRes(R.color.font_desc)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView,
                                            int which, CharSequence text) {
                        // The array holds the message, the negative label and the positive label,
                        // in the order showDialog reads them by index.
                        String[] contents = new String[]{
                                "该订单将指派给 " + text,
                                "不了", "确定"
                        };
                        showDialog(contents, employees.get(which).getObjectId(), data.getObjectId());
                    }
                })
                .show();
    }

    /**
     * Needs an array of at least three strings. Only the positive button does anything, and it
     * starts the assignment.
     */
    private void showDialog(final String[] text, final String employeeId, final String orderId) {
        new MaterialDialog.Builder(this)
                .content(text[0])
                .contentColorRes(R.color.font_title)
                .negativeText(text[1])
                .positiveText(text[2])
                .positiveColorRes(R.color.orange_1)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        assignOrder(employeeId, orderId);
                    }
                }).show();
    }

    /**
     * Posts the employee and order ids to the shop-scoped assignOrder path. Unlike the other
     * actions, success shows no toast, but it still posts OrderChangeEvent and closes this screen.
     */
    private void assignOrder(String employeeId, String orderId) {
        final ProgressDialog dialog = ProgressDialog.show(SearchActivity.this, null, "指派中", false, false);
        //异步任务，指派配送员
        Map<String, Object> para = new HashMap<>();
        para.put("employeeId", employeeId);
        para.put("orderId", orderId);

        Api.call(SearchActivity.this, "POST",
                String.format("OrderForm/assignOrder/%s/", UserManager.instance().getShopId()),
                null, para, new Api.Callback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        dialog.dismiss();
                        if (result instanceof Map) {
                            if (NetworkUtil.checkError(SearchActivity.this, (Map) result)) {
                                return;
                            }
                        }
                        EventBus.getDefault().post(new OrdersFragment.OrderChangeEvent());
                        finish();
                    }

                    @Override
                    public void onFail(String message) {
                        dialog.dismiss();
                        Toast.makeText(SearchActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
