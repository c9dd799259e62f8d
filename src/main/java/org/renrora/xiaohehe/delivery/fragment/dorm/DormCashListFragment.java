/*
 * Shows a dorm's list of cash bills that are already settled and lets the user settle the cash
 * still outstanding. The dorm id comes from the arguments that newInstance sets, is read in
 * onCreate, and forms the path of every request URL. getListData loads the settled list and,
 * separately, the outstanding total shown on the close button. Tapping that button fetches the
 * outstanding total again and asks for confirmation; payCash then submits the settlement and calls
 * refreshList. Every callback first checks that the activity still exists and the view is not
 * destroyed, and does nothing otherwise.
 */
package org.renrora.xiaohehe.delivery.fragment.dorm;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseListFragment;
import org.renrora.xiaohehe.delivery.base.BaseListViewHolder;
import org.renrora.xiaohehe.delivery.data.dorm.DormCash;
import org.renrora.xiaohehe.delivery.utils.FormatUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class DormCashListFragment extends BaseListFragment<DormCash, DormCashListFragment.DormCashViewHolder> {

    /**
     * Bundle key shared by newInstance and onCreate.
     */
    public static final String ARG_DORM_ID = "ARG_DORM_ID";

    String mDormId;
    /**
     * Its click starts settlement, and getListData rewrites its text with the outstanding amount.
     */
    @Bind(R.id.close) TextView mClose;

    /**
     * Keeps the dorm id in the arguments bundle, so it is available again in onCreate after the
     * system recreates the fragment.
     */
    public static DormCashListFragment newInstance(String dormId) {
        DormCashListFragment fragment = new DormCashListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DORM_ID, dormId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mDormId stays null, and each URL is then formatted with the text null
        // in place of the id.
        if (getArguments() != null) {
            mDormId = getArguments().getString(ARG_DORM_ID);
        }
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("已结算账单列表");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_dorm_cash_list;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_list_dorm_cash;
    }

    /**
     * Rows do nothing when tapped; the only action on this screen is the close button.
     */
    @Override
    protected void onItemClicked(View view, DormCash data, int position) {
    }

    /**
     * First step of settling: it fetches the outstanding total and order list for the dorm and
     * shows them for confirmation. Nothing is paid until the positive button calls payCash.
     */
    @OnClick(R.id.close)void onCloseClicked() {
        // The dialog cannot be cancelled, so the user cannot start a second request while this one
        // runs. Both callbacks dismiss it.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "正在获取现金账单", false, false);
        String url = String.format("Wage/getWageByDorm/%s", mDormId);
        Api.call(getActivity(), "GET", url, null, null, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map map) {
                // This check comes before any use of the activity, because the dialog, the toast
                // and the AlertDialog all need a live context.
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }
                dialog.dismiss();
                if (!NetworkUtil.checkError(getActivity(), map)) {
                    final double total = ParseUtil.parseDouble(map, "total");
                    final List<Map> data = ParseUtil.parseMapList(map, "list");
                    // A total of exactly zero means nothing is owed and only a toast appears. Any
                    // other value opens the confirmation dialog, even when the list is empty.
                    if (total == 0) {
                        Toast.makeText(getActivity(), "没有需要结算的订单", Toast.LENGTH_SHORT).show();
                    } else {
                        // For example, two orders totalling 35.5 give a message with the count 2
                        // and the amount as FormatUtil.parseMoney formats it.
                        String message = "待结算现金订单" + data.size() + "单，金额" + FormatUtil.parseMoney(total) + "元";
                        new AlertDialog.Builder(getActivity())
                                .setTitle("待收现金")
                                .setMessage(message)
                                .setNegativeButton("暂不结算", new DialogInterface.OnClickListener() {
                                    // The negative button only closes the dialog; nothing is sent.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setPositiveButton("钱已结清", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Settlement is sent only after this explicit
                                        // confirmation.
                                        payCash();
                                    }
                                })
                                .show();
                    }
                }
            }

            @Override
            public void onFail(String message) {
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }
                dialog.dismiss();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Settles the dorm's outstanding cash. The request carries only the dorm id, with no amount
     * and no order list.
     */
    void payCash() {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "正在提交", false, false);
        String url = String.format("Wage/payWageByDorm/%s", mDormId);
        Api.call(getActivity(), "GET", url, null, null, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map map) {
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }
                dialog.dismiss();
                if (!NetworkUtil.checkError(getActivity(), map)) {
                    Toast.makeText(getActivity(), "结算完成", Toast.LENGTH_SHORT).show();
                    // Runs only after a response without an error, so a failed settlement leaves
                    // the list as it was.
                    refreshList();
                }
            }

            @Override
            public void onFail(String message) {
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }
                dialog.dismiss();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The list is not paged. Any call with from above zero gets dataFetched(null) at once, with no
     * network request, and only the first call fetches.
     */
    @Override
    protected void getListData(int from, int size) {
        if (from > 0) {
            dataFetched(null);
        } else {
            // The settled bills are read from the wages key and turned into DormCash rows. An
            // error response or a failed call passes null to dataFetched instead.
            String listUrl = String.format("Wage/getPayWageList/%s",mDormId);
            Api.call(getActivity(), "GET", listUrl, null, null, new Api.Callback<Map>() {
                @Override
                public void onSuccess(Map map) {
                    if (getActivity() == null || isViewDestoryed) {
                        return;
                    }
                    if (!NetworkUtil.checkError(getActivity(), map)) {
                        List<Map> list = ParseUtil.parseMapList(map, "wages");
                        List<DormCash> listData = DormCash.parse(list);
                        dataFetched(listData);
                    } else {
                        dataFetched(null);
                    }
                }

                @Override
                public void onFail(String message) {
                    if (getActivity() == null || isViewDestoryed) {
                        return;
                    }
                    dataFetched(null);
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            });
            // A second request, independent of the first: it fetches the outstanding total for the
            // close button label. The two calls are not ordered, so the label can change before or
            // after the list arrives.
            String statusUrl = String.format("Wage/getWageByDorm/%s", mDormId);
            Api.call(getActivity(), "GET", statusUrl, null, null, new Api.Callback<Map>() {
                @Override
                public void onSuccess(Map map) {
                    if (getActivity() == null || isViewDestoryed) {
                        return;
                    }
                    // A zero total shows only the settle text; any other total adds the formatted
                    // amount in brackets. A failed call leaves the label unchanged.
                    final double total = ParseUtil.parseDouble(map, "total");
                    if (total == 0) {
                        mClose.setText("结算");
                    } else {
                        mClose.setText("结算（" + FormatUtil.parseMoney(total) + "元）");
                    }
                }

                @Override
                public void onFail(String message) {
                    if (getActivity() == null || isViewDestoryed) {
                        return;
                    }
                }
            });
        }
    }


    /**
     * Row holder for one settled bill. The constructor binds the five text views, and onBindView
     * fills them from a DormCash.
     */
    public static class DormCashViewHolder extends BaseListViewHolder<DormCash> {
        @Bind(R.id.total) TextView mTotal;
        @Bind(R.id.count) TextView mCount;
        @Bind(R.id.date) TextView mDate;
        @Bind(R.id.owner) TextView mOwner;
        @Bind(R.id.receiver) TextView mReceiver;

        public DormCashViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindView(DormCash data) {
            // Each line starts with a fixed label. The total goes through FormatUtil.parseMoney,
            // while count, owner, receiver and date are joined to the label as returned.
            mTotal.setText("金额：" + FormatUtil.parseMoney(data.getTotal()) + "元");
            mCount.setText("订单：" + data.getCount() + "笔");
            mOwner.setText("店长：" + data.getOwner());
            mReceiver.setText("收款人：" + data.getReceiver());
            mDate.setText("结算日期：" + data.getDate());
        }
    }


}
