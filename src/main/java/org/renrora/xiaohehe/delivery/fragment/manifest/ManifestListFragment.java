/*
 * Shows manifests for the signed-in role, filtered by one of four status tabs, and turns taps on a
 * row or its buttons into server calls or new screens. getListData builds a role-specific request
 * carrying mFilterStatus and passes the parsed list to dataFetched. The tabs change mFilterStatus
 * through setStatus, which recolors them and reloads. ManifestViewHolder fills each row and
 * decides from status and role which buttons appear. onItemClicked tells those buttons apart by
 * view id, and each action refreshes the list on success so the row shows its new status.
 */
package org.renrora.xiaohehe.delivery.fragment.manifest;

import android.app.ProgressDialog;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseListFragment;
import org.renrora.xiaohehe.delivery.base.BaseListViewHolder;
import org.renrora.xiaohehe.delivery.data.manifest.Manifest;
import org.renrora.xiaohehe.delivery.data.manifest.ManifestItem;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.print.PrintUtils;
import org.renrora.xiaohehe.delivery.utils.DateUtil;
import org.renrora.xiaohehe.delivery.utils.FormatUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;
import org.renrora.xiaohehe.delivery.widget.SwipeLayout;

/**
 * Lists manifests for the current role and routes row taps by manifest status. Shop managers, city
 * assistants and city managers get a list request; any other role posts to an empty resource.
 */
public class ManifestListFragment extends BaseListFragment<Manifest, ManifestListFragment.ManifestViewHolder> {

    /**
     * Holds one manifest row; its text is rebuilt on every bind, and button visibility depends on
     * both the manifest status and the user's role.
     */
    public static class ManifestViewHolder extends BaseListViewHolder<Manifest> {

        @Bind(R.id.serial)
        TextView mSerial;
        @Bind(R.id.status)
        TextView mStatus;
        @Bind(R.id.time)
        TextView mTime;
        @Bind(R.id.supplier)
        TextView mSupplier;
        @Bind(R.id.tradeNo)
        TextView mTradeNo;
        @Bind(R.id.shop)
        TextView mShop;
        @Bind(R.id.total)
        TextView mTotal;
        @Bind(R.id.action)
        View mActionLayout;
        @Bind(R.id.recheck)
        TextView mRecheck;
        @Bind(R.id.pass)
        TextView mPass;
        @Bind(R.id.print)
        TextView mPrint;

        @Bind(R.id.send)
        TextView send;
        @Bind(R.id.checkout)
        View checkout;

        public ManifestViewHolder(View view) {
            super(view);
            // Binding must run before the listeners below are set; until then every field is null
            // and those calls would throw.
            ButterKnife.bind(this, view);
            // The holder is the listener for all five buttons; onItemClicked checks send,
            // checkout, recheck, pass and print by id before treating a view as the row itself.
            mRecheck.setOnClickListener(this);
            mPass.setOnClickListener(this);
            mPrint.setOnClickListener(this);
            send.setOnClickListener(this);
            checkout.setOnClickListener(this);
        }

        @Override
        public void onBindView(Manifest data) {
            String serial = data.getSerial();
            // Example: serial A12 with description fragile shows as A12 and fragile on two lines;
            // a null or empty description leaves the serial alone.
            if (!TextUtils.isEmpty(data.getDesc())) {
                serial += "\n" + data.getDesc();
            }
            mSerial.setText(serial);
            mActionLayout.setVisibility(View.GONE);
            mPrint.setVisibility(View.GONE);

            send.setVisibility(View.GONE);
            checkout.setVisibility(View.GONE);
            // Status text and total are cleared because several cases below set them only for
            // certain roles, and some statuses set no total at all.
            mStatus.setText("");
            mTotal.setText("");
            // Status codes run 0, 10, 20, 30, 40, 70, 80. Any other value shows no status text.
            switch (data.getStatus()) {
                // For a created manifest only city managers and shop managers get a message; any
                // other role keeps the empty text.
                case Manifest.STATUS_CREATED:
                    if (UserManager.isCityManager()) {
                        mStatus.setTextColor(0xff999999);
                        mStatus.setText("等待店长提交订货单");
                    } else if (UserManager.isShopManager()) {
                        mStatus.setTextColor(0xff008040);
                        mStatus.setText("请确认订货单的订货数量");
                    }
                    break;
                // Adjusted manifests show green text to city managers and assistants and gray text
                // to shop managers, the reverse of the created case.
                case Manifest.STATUS_ADJUSTED:
                    if (UserManager.isCityManager() || UserManager.isCityAssistant()) {
                        mStatus.setTextColor(0xff008040);
                        mStatus.setText("请审核订货单");
                    } else if (UserManager.isShopManager()) {
                        mStatus.setTextColor(0xff999999);
                        mStatus.setText("已提交订货单，等待审核");
                    }
                    break;
                case Manifest.STATUS_REVIEWED:
                    mStatus.setTextColor(0xff999999);
                    mStatus.setText("订货单审核已通过，等待后台订货");
                    break;
                // The send button appears only for city assistants, and only on ordered rows; its
                // tap posts to the send endpoint in onItemClicked.
                case Manifest.STATUS_ORDERED:
                    if (UserManager.isCityAssistant()) {
                        send.setVisibility(View.VISIBLE);
                    }
                    mStatus.setTextColor(0xff999999);
                    mStatus.setText("待出货");
                    // The total is only written for statuses 30, 40 and 70; other rows show none.
                    mTotal.setText("总金额：" + FormatUtil.parseMoney(data.getTotal()) + "元");
                    break;
                case Manifest.STATUS_PREPARED:
                    if (UserManager.isCityManager() || UserManager.isCityAssistant()) {
                        mStatus.setTextColor(0xff008040);
                        mStatus.setText("待验货");
                    } else if (UserManager.isShopManager()) {
                        mStatus.setTextColor(0xff999999);
                        mStatus.setText("已出货，等待城市经理验收");
                    }
                    mTotal.setText("总金额：" + FormatUtil.parseMoney(data.getTotal()) + "元");
                    break;
                // At checkout the button appears for city managers and assistants, and the total
                // shown is the ready sum rather than the manifest total, the same amount the
                // checkout dialog's title uses.
                case Manifest.STATUS_CHECKOUT:
                    // 结算
                    if (UserManager.isCityManager() || UserManager.instance().isCityAssistant()) {
                        checkout.setVisibility(View.VISIBLE);
                        mStatus.setTextColor(0xff999999);
                        mStatus.setText("货物已到仓库，请结算应收金额");
                    } else if (UserManager.isShopManager()) {
                        mStatus.setTextColor(0xff008040);
                        mStatus.setText("货物已到仓库，请清点实际到货数量");
                    }
                    mTotal.setText("总金额：" + FormatUtil.parseMoney(data.getReadySum()) + "元");
                    break;
                // The print button is shown only for shop managers on a manifest in the sale
                // status; no other case shows it.
                case Manifest.STATUS_SALE:
                    mStatus.setTextColor(0xff999999);
                    mStatus.setText("已上架");
                    if (UserManager.isShopManager()) {
                        mPrint.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            // A non-empty seq replaces the shop name with a fixed label followed by the seq in
            // brackets; a null or empty seq shows the shop name.
            if (TextUtils.isEmpty(data.getSeq())) {
                mShop.setText(data.getShop());
            } else {
                mShop.setText("仓库编号：【" + data.getSeq() + "】");
            }
            mSupplier.setText("供货商：" + data.getSupplier());
            mTradeNo.setText("供应商号：" + data.getTradeNo());
            mTime.setText("创建时间：" + DateUtil.formatTimeStamp(Long.valueOf(data.getTime())));
        }
    }

    /**
     * Hosts the list; setStatus turns its refresh indicator on before each reload.
     */
    @Bind(R.id.list_container)
    SwipeLayout mSwipeRefreshLayout;

    @Bind(R.id.tab_created)
    TextView mTabCreated;
    @Bind(R.id.tab_ordered)
    TextView mTabOrdered;
    @Bind(R.id.tab_prepared)
    TextView mTabPrepared;
    @Bind(R.id.tab_checked)
    TextView mTabChecked;


    public static ManifestListFragment newInstance() {
        return new ManifestListFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_manifest_list;
    }

    /**
     * The created tab filters on STATUS_ADJUSTED, not STATUS_CREATED, so the four tabs map to
     * adjusted, ordered, prepared and checkout.
     */
    @OnClick({R.id.tab_created, R.id.tab_ordered, R.id.tab_prepared, R.id.tab_checked})
    void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.tab_created: {
                setStatus(Manifest.STATUS_ADJUSTED);
                break;
            }
            case R.id.tab_ordered: {
                setStatus(Manifest.STATUS_ORDERED);
                break;
            }
            case R.id.tab_prepared: {
                setStatus(Manifest.STATUS_PREPARED);
                break;
            }
            case R.id.tab_checked: {
                setStatus(Manifest.STATUS_CHECKOUT);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("进货管理");
    }

    /**
     * Chosen once when the fragment is constructed, so the role must already be known when
     * newInstance runs: shop managers start on adjusted, every other role on ordered. The value is
     * the status sent with each list request and the key getFocusedTab uses.
     */
    private int mFilterStatus = UserManager.isShopManager() ? Manifest.STATUS_ADJUSTED : Manifest.STATUS_ORDERED;

    /**
     * The filter is stored before refreshList so the new request carries it. All four tabs are
     * grayed and then the matching one is colored, so exactly one is highlighted for the four tab
     * statuses and none for any other value.
     */
    private void setStatus(int status) {
        mFilterStatus = status;

        int gray = getResources().getColor(R.color.color_666);
        int focus = getResources().getColor(R.color.orange);

        mTabCreated.setTextColor(gray);
        mTabOrdered.setTextColor(gray);
        mTabPrepared.setTextColor(gray);
        mTabChecked.setTextColor(gray);

        if (status == Manifest.STATUS_ADJUSTED) {
            mTabCreated.setTextColor(focus);
        } else if (status == Manifest.STATUS_ORDERED) {
            mTabOrdered.setTextColor(focus);
        } else if (status == Manifest.STATUS_PREPARED) {
            mTabPrepared.setTextColor(focus);
        } else if (status == Manifest.STATUS_CHECKOUT) {
            mTabChecked.setTextColor(focus);
        }

        mSwipeRefreshLayout.setRefreshing(true);
        refreshList();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        if (UserManager.isShopManager()) {
            TextView tab = getFocusedTab();
            tab.setTextColor(getResources().getColor(R.color.orange));
        } else if (UserManager.isCityAssistant()) {
            mTabCreated.setVisibility(View.GONE);
            TextView tab = getFocusedTab();
            tab.setTextColor(getResources().getColor(R.color.orange));
        }
    }

    /**
     * Maps mFilterStatus to its tab; any status outside the four falls back to the created tab.
     */
    private TextView getFocusedTab() {
        switch (mFilterStatus) {
            case Manifest.STATUS_ADJUSTED:
                return mTabCreated;
            case Manifest.STATUS_ORDERED:
                return mTabOrdered;
            case Manifest.STATUS_PREPARED:
                return mTabPrepared;
            case Manifest.STATUS_CHECKOUT:
                return mTabChecked;
        }
        return mTabCreated;
    }

    @Override
    protected void onItemClicked(View view, final Manifest data, int position) {
        if (view.getId() == R.id.send) {

            // The last argument makes the progress dialog non-cancelable, so it closes only in one
            // of the callbacks.
            final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "加载中", false, false);
            HashMap<String, Object> para = new HashMap<>();
            para.put("manifestId", data.getObjectId());
            Api.call(getActivity(), "POST", "F/sendManifest/", null, para, new Api.Callback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    dialog.dismiss();
                    // Only a Map reply is checked for a server error; a reply of any other type is
                    // treated as success and reloads the list.
                    if (result instanceof Map && NetworkUtil.checkError(getActivity(), (Map) result)) {

                    } else {
                        refreshList();
                        Toast.makeText(getActivity(), "出货成功", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFail(String message) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            });

        } else if (view.getId() == R.id.checkout) {

            // Inflated without a parent because the dialog attaches it as its custom view.
            View customView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_manifest_item_submit, null);
            RadioGroup customRg = (RadioGroup) customView.findViewById(R.id.dialog_rg);
            // payment is a field because the anonymous listener and the dialog callback must both
            // use it, and Java lets them capture only final locals. It is reset to cash on each
            // open because the listener fires only when the selection changes, so an untouched
            // choice would otherwise keep the previous dialog's value.
            payment = "cash";
            customRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.dialog_money_rb:
                            payment = "cash";
                            break;
                        case R.id.dialog_pos_rb:
                            payment = "pos";
                            break;
                    }
                }
            });
            new MaterialDialog.Builder(getActivity())
                    .title("本次订货金额:" + FormatUtil.parseMoney(data.getReadySum()) + "元")
                    .positiveText("结算")
                    .negativeText("取消")
                    .negativeColor(getResources().getColor(R.color.cancel))
                    .customView(customView, true)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            final ProgressDialog dialogCheck = ProgressDialog.show(getActivity(), null, "提交中", false, false);
                            HashMap<String, Object> para = new HashMap<>();
                            para.put("manifestId", data.getObjectId());
                            // payment is read when the settle button is pressed, so it holds the
                            // last choice made in this dialog.
                            para.put("payment", payment);
                            Api.call(getActivity(), "POST", "/F/finishManifest/", null, para, new Api.Callback<Map>() {
                                @Override
                                public void onSuccess(Map result) {
                                    dialogCheck.dismiss();
                                    if (!NetworkUtil.checkError(getActivity(), result)) {
                                        refreshList();
                                        // The toast uses the reply's notice field and falls back
                                        // to the fixed text given as the third argument.
                                        Toast.makeText(getActivity(), ParseUtil.parseString(result, "notice", "提交成功"), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFail(String message) {
                                    dialogCheck.dismiss();
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    })
                    .show();
        } else if (view.getId() == R.id.recheck) {
            // Recheck and pass call the same endpoint with the manifest id in the path; only the
            // verify query value differs, 1 here and 0 for pass.
            final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "加载中", false, false);
            Map<String, Object> params = new HashMap<>();
            params.put("verify", 1);
            Api.call(getActivity(), "GET", String.format("Warehouse/reCheckManifest/%s", data.getObjectId()), params, null, new Api.Callback<Map>() {
                @Override
                public void onSuccess(Map result) {
                    // If the reply arrives after the activity or view is gone, the dialog, toast
                    // and reload are all skipped.
                    if (getActivity() != null && !isViewDestoryed) {
                        dialog.dismiss();
                        if (!NetworkUtil.checkError(getActivity(), result)) {
                            Toast.makeText(getActivity(), "请重新验货", Toast.LENGTH_SHORT).show();
                            refreshList();
                        }
                    }
                }

                @Override
                public void onFail(String message) {
                    if (getActivity() != null && !isViewDestoryed) {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (view.getId() == R.id.pass) {
            final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "加载中", false, false);
            Map<String, Object> params = new HashMap<>();
            params.put("verify", 0);
            Api.call(getActivity(), "GET", String.format("Warehouse/reCheckManifest/%s", data.getObjectId()), params, null, new Api.Callback<Map>() {
                @Override
                public void onSuccess(Map result) {
                    if (getActivity() != null && !isViewDestoryed) {
                        dialog.dismiss();
                        if (!NetworkUtil.checkError(getActivity(), result)) {
                            Toast.makeText(getActivity(), "验货完成", Toast.LENGTH_SHORT).show();
                            refreshList();
                        }
                    }
                }

                @Override
                public void onFail(String message) {
                    if (getActivity() != null && !isViewDestoryed) {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (view.getId() == R.id.print) {
            // Items already on the manifest are printed at once. Otherwise they are fetched first
            // and stored on data with setItemList, so a second print of the same row needs no
            // request.
            if (data.getItemList() != null) {
                PrintUtils.getInstance().onManifestPrint(getActivity(), data);
            } else {
                final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "加载中", false, false);
                // This fetch is a GET keyed by the manifest id, unlike gotoManifestDetail, which
                // posts the id to a path keyed by the city.
                Api.call(getActivity(), "GET", String.format("Warehouse/getManifest/%s/", data.getObjectId()), null, null, new Api.Callback<Map>() {
                    @Override
                    public void onSuccess(Map result) {
                        if (getActivity() != null && !isViewDestoryed) {
                            dialog.dismiss();
                            if (!NetworkUtil.checkError(getActivity(), result)) {
                                List<ManifestItem> list = ManifestItem.parse(ParseUtil.parseMapList(result, "items"));
                                data.setItemList(list);
                                PrintUtils.getInstance().onManifestPrint(getActivity(), data);
                            }
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        if (getActivity() != null && !isViewDestoryed) {
                            dialog.dismiss();
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else {
            // Row taps: shop managers edit status 10, 30 and 40 and confirm status 70. City
            // assistants can only confirm status 40. City managers review status 10 and check
            // status 40. Other combinations do nothing.
            if (data.getStatus() == Manifest.STATUS_ADJUSTED) {
                if (UserManager.isShopManager() || UserManager.isCityManager()) {
                    gotoManifestDetail(data);
                }
            } else if (data.getStatus() == Manifest.STATUS_ORDERED || data.getStatus() == Manifest.STATUS_PREPARED || data.getStatus() == Manifest.STATUS_CHECKOUT) {
                if (UserManager.isCityAssistant()) {
                    if (data.getStatus() != Manifest.STATUS_ORDERED && data.getStatus() != Manifest.STATUS_CHECKOUT) {
                        checkManifest(data);
                    }
                } else if (UserManager.isShopManager()) {
                    if (data.getStatus() == Manifest.STATUS_ORDERED || data.getStatus() == Manifest.STATUS_PREPARED) {
                        gotoManifestDetail(data);
                    } else if (data.getStatus() == Manifest.STATUS_CHECKOUT) {
                        checkManifest(data);
                    }
                } else if (UserManager.isCityManager() && data.getStatus() == Manifest.STATUS_PREPARED) {
                    // City managers on a prepared row open the check screen with a copy of the
                    // row's own items and its status, without fetching the items again.
                    pushFragment(ManifestCheckFragment.newInstance(data.getObjectId(), new ArrayList<>(data.getItemList()), data.getStatus()));
                }
            }
        }
    }

    /**
     * Copies the item list, which each manifest of the list reply carries, into a new ArrayList.
     */
    private void checkManifest(final Manifest data) {
        pushFragment(ManifestConfirmFragment.newInstance(data.getObjectId(), new ArrayList<>(data.getItemList())));
    }

    /**
     * Loads the items before opening the adjust screen. The manifest id is posted in the body to a
     * path keyed by the user's city, and the items list is parsed from the reply. The screen gets
     * the id, the manifest's multiple and a copy of the items. It opens only if the view still
     * exists and the reply has no error.
     */
    private void gotoManifestDetail(final Manifest data) {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "加载中", false, false);
        HashMap<String, Object> paras = new HashMap<String, Object>();
        paras.put("manifestId", data.getObjectId());
        Api.call(getActivity(), "POST", String.format("Warehouse/getManifest/%s/", UserManager.instance().getCity()), null, paras, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map result) {
                if (getActivity() != null && !isViewDestoryed) {
                    dialog.dismiss();
                    if (!NetworkUtil.checkError(getActivity(), result)) {
                        List<ManifestItem> list = ManifestItem.parse(ParseUtil.parseMapList(result, "items"));
                        pushFragment(ManifestAdjustFragment.newInstance(data.getObjectId(), data.getMultiple(), new ArrayList<>(list)));
                    }
                }
            }

            @Override
            public void onFail(String message) {
                if (getActivity() != null && !isViewDestoryed) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void getListData(int from, int size) {
        if (from > 0) {
            dataFetched(null);
            return;
        }

        String resource = "";
        Map<String, Object> params = new HashMap<>();
        // Each role reads from its own path, keyed by its shop id, supplier id or city, and all
        // three send the selected tab's status.
        if (UserManager.isShopManager()) {
            resource = String.format("Warehouse/getManifestByShop/%s/", UserManager.instance().getShopId());
            params.put("status", mFilterStatus);
        } else if (UserManager.isCityAssistant()) {
            resource = String.format("F/getManifestsBySup/%s/", UserManager.instance().getSupplierId());
            params.put("status", mFilterStatus);
        } else if (UserManager.isCityManager()) {
            resource = String.format("Warehouse/getManifest/%s/", UserManager.instance().getCity());
            params.put("status", mFilterStatus);
        }
        Api.call(getActivity(), "POST", resource, null, params, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map result) {
                if (getActivity() != null && !isViewDestoryed && !NetworkUtil.checkError(getActivity(), result)) {
                    // The rows are parsed from the reply's manifests list.
                    final List<Manifest> list = Manifest.parse(ParseUtil.parseMapList(result, "manifests"));
                    dataFetched(list);
                }
            }

            @Override
            public void onFail(String message) {
                if (getActivity() != null && !isViewDestoryed) {
                    // On failure the list gets dataFetched(null) and the message is shown.
                    dataFetched(null);
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_list_manifest;
    }

    /**
     * Payment method for the checkout dialog, reset to cash each time the dialog opens and sent
     * when settlement is confirmed.
     */
    private String payment;
}
