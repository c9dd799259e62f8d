/*
 * Shows a bill summary for a date range, either shop-wide when no employee is given or for one
 * employee, with the employee case using an older pay-list endpoint when asked. initView puts
 * today in both date labels and calls getBill. getBill sends three GET requests to the same
 * resource: unfiltered, face-to-face only and cash only. Each reply fills its own labels and
 * records keys in a map the three callbacks share, and the progress dialog closes on any failure
 * or once the replies it waits for are in. Choosing a new date through pickDate blanks the figures
 * until submit calls getBill again.
 */
package org.renrora.xiaohehe.delivery.fragment.account;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.data.Order;
import org.renrora.xiaohehe.delivery.data.employee.Employee;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.FormatUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;
import org.joda.time.DateTime;

public class PerformanceFragment extends BaseFragment {
    /**
     * Argument keys read in onCreate: ARG_EMPLOYEE carries a Serializable Employee, and ARG_OLD
     * selects the old endpoint and title.
     */
    public static final String ARG_EMPLOYEE = "ARG_EMPLOYEE";
    public static final String ARG_OLD = "ARG_OLD";

    @Bind(R.id.orders)
    TextView mOrders;
    @Bind(R.id.f2f_orders)
    TextView mF2fOrders;
    @Bind(R.id.total)
    TextView mTotal;
    @Bind(R.id.f2f_total)
    TextView mF2fTotal;
    @Bind(R.id.bill_start)
    TextView mBillStart;
    @Bind(R.id.bill_end)
    TextView mBillEnd;
    @Bind(R.id.predicted_cash)
    TextView mPredictedCash;
    @Bind(R.id.unfinished_orders)
    TextView mUnfinishedOrders;
    @Bind(R.id.cash)
    TextView mCash;

    /**
     * Created lazily by showDialog and reused for every later fetch.
     */
    ProgressDialog mProgress;


    /**
     * Null means a shop-wide bill; otherwise the employee's objectId goes into the request path.
     */
    Employee mEmployee;
    boolean mOld;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_performance;
    }

    @OnClick({R.id.bill_start, R.id.bill_end})
    public void pickDate(final TextView dateView) {
        // Relies on the label holding yyyy-MM-dd, as written by initView and onDateSet; split then
        // yields year, month and day in that order.
        String[] date = dateView.getText().toString().split("-");

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based, so month 8 is written as "09" while month 9
                // becomes "10" unpadded; a day of 5 becomes "05". This keeps the fixed-width form
                // that getBill compares.
                dateView.setText(new StringBuilder().append(year).append("-").
                        append((monthOfYear < 9) ? "0" + String.valueOf(monthOfYear + 1) : (monthOfYear + 1)).append("-")
                        .append((dayOfMonth < 10) ? "0" + String.valueOf(dayOfMonth)
                                : dayOfMonth));
                // The figures on screen belong to the old range, so they are blanked; nothing is
                // fetched until submit is pressed.
                clearUI();
            }
        }, Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
        dialog.show();
    }

    /**
     * With no arguments, mEmployee stays null and mOld false, which gives the shop-wide current
     * bill.
     */
    public static PerformanceFragment newInstance() {
        PerformanceFragment fragment = new PerformanceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static PerformanceFragment newInstance(Employee employee, boolean old) {
        PerformanceFragment fragment = new PerformanceFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_EMPLOYEE, employee);
        args.putBoolean(ARG_OLD, old);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEmployee = (Employee) getArguments().getSerializable(ARG_EMPLOYEE);
            mOld = getArguments().getBoolean(ARG_OLD);
        }
    }


    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        // The title shows the employee's name or the shop wording, with an old-version suffix when
        // mOld is set.
        if (mOld) {
            if (mEmployee != null) {
                actionBar.setTitle(mEmployee.getName() + "账单(老版)");
            } else {
                actionBar.setTitle("仓库账单(老版)");
            }
        } else {
            if (mEmployee != null) {
                actionBar.setTitle(mEmployee.getName() + "账单");
            } else {
                actionBar.setTitle("仓库账单");
            }
        }
    }

    @Override
    protected void initView(View view) {
        // Both dates default to today, so the first fetch covers a single day.
        DateTime current = new DateTime();
        mBillStart.setText(current.toString("yyyy-MM-dd"));
        mBillEnd.setText(current.toString("yyyy-MM-dd"));
        getBill();
    }

    /**
     * Puts the captions back without values, so no stale numbers sit beside a newly chosen range.
     */
    private void clearUI() {
        mTotal.setText("总流水：");
        mOrders.setText("订单数：");
        mF2fTotal.setText("");
        mF2fOrders.setText("");
        mPredictedCash.setText("预计现金流水：");
        mUnfinishedOrders.setText("");
        mCash.setText("应收现金：");
    }

    /**
     * A dialog already showing is dismissed and shown again with the new message, so repeated
     * fetches share one dialog instead of stacking several.
     */
    private void showDialog(String message) {
        if (mProgress == null)
            mProgress = new ProgressDialog(getActivity());
        if (mProgress.isShowing()) {
            mProgress.dismiss();
        }
        mProgress.setMessage(message);
        mProgress.show();
    }

    private void hideProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Replies that come after this return early: their dialog goes with the view.
        hideProgress();
    }

    @OnClick(R.id.tv_submit)
    void deliveryItemClicked(View deliveryItem) {
        getBill();
    }

    private void getBill() {
        // Removing the dashes turns yyyy-MM-dd into yyyyMMdd, and because every part has a fixed
        // width, comparing the results as integers orders the dates correctly.
        String start = mBillStart.getText().toString().replaceAll("-", "");
        String end = mBillEnd.getText().toString().replaceAll("-", "");
        // A start later than its end only shows a toast; no request is sent and the dialog is not
        // opened.
        if (Integer.parseInt(start) > Integer.parseInt(end)) {
            Toast.makeText(getActivity(), "起始日期不可大于结束日期", Toast.LENGTH_SHORT).show();
        } else {
            showDialog("获取中，请稍候...");
            Map<String, Object> params = new HashMap<>();
            params.put("start", start);
            params.put("end", end);
            String res;
            // The shop bill uses the shop id from UserManager; the employee bill uses the
            // employee's objectId with either the old or the current pay-list path.
            if (mEmployee == null) {
                res = String.format("Wage/getWageByDay/%s/", UserManager.instance().getShopId());
            } else {
                res = String.format(mOld ? "Wage/getOldPayListByEmp/%s" : "Wage/getPayListByEmp/%s", mEmployee.getObjectId());
            }
            // Each of the three callbacks adds its own key to this map: "total", "f2fTotal" or
            // "cash". A success hides the dialog only when the other two keys are already present,
            // so whichever reply arrives last closes it.
            final HashMap<String, Object> totalResults = new HashMap<>();

            // Unfiltered request: supplies the overall total and the order count.
            Api.call(getActivity(), "GET", res, params, null, new Api.Callback<Map>() {
                @Override
                public void onSuccess(Map result) {
                    // A reply can come after the fragment is detached or its view is gone, and
                    // touching the bound labels then would fail.
                    if (getActivity() == null || isViewDestoryed) {
                        return;
                    }
                    // On an error reply the labels keep their earlier text and the dialog closes
                    // even if other requests are still pending.
                    if (NetworkUtil.checkError(getActivity(), result)) {
                        hideProgress();
                    } else {
                        totalResults.put("total", result.get("total"));
                        totalResults.put("list", result.get("list"));
                        mTotal.setText("总流水：" + ParseUtil.parseDouble(result, "total") + "元");
                        List<Map> list = ParseUtil.parseMapList(result, "list");
                        mOrders.setText("订单数：" + list.size());

                        // This reply may arrive first, so it closes the dialog only if the cash
                        // and face-to-face replies have both succeeded.
                        if (totalResults.containsKey("cash") && totalResults.containsKey("f2fTotal")) {
                            hideProgress();
                        }
                    }
                }

                @Override
                public void onFail(String message) {
                    if (getActivity() == null || isViewDestoryed) {
                        return;
                    }
                    // Any single failure closes the shared dialog at once, even if other requests
                    // are still in flight.
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            });

            Map<String, Object> params1 = new HashMap<>();
            params1.put("start", start);
            params1.put("end", end);
            params1.put("pay", "f2f");
            // pay=f2f limits the same query to face-to-face payments, shown in brackets as a part
            // of the overall figures.
            Api.call(getActivity(), "GET", res, params1, null, new Api.Callback<Map>() {
                @Override
                public void onSuccess(Map result) {
                    if (getActivity() == null || isViewDestoryed) {
                        return;
                    }
                    if (NetworkUtil.checkError(getActivity(), result)) {
                        hideProgress();
                    } else {
                        totalResults.put("f2fTotal", result.get("total"));
                        totalResults.put("f2fList", result.get("list"));

                        mF2fTotal.setText("（含当面付" + ParseUtil.parseDouble(result, "total") + "元）");
                        List<Map> list = ParseUtil.parseMapList(result, "list");
                        mF2fOrders.setText("（含当面付" + list.size() + "单）");

                        if (totalResults.containsKey("cash") && totalResults.containsKey("total")) {
                            hideProgress();
                        }
                    }

                }

                @Override
                public void onFail(String message) {
                    if (getActivity() == null || isViewDestoryed) {
                        return;
                    }
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            });


            Map<String, Object> params2 = new HashMap<>();
            params2.put("start", start);
            params2.put("end", end);
            params2.put("pay", "cash");
            // pay=cash limits the query to cash orders; the status of each listed order is then
            // split into pending and collected.
            Api.call(getActivity(), "GET", res, params2, null, new Api.Callback<Map>() {
                @Override
                public void onSuccess(Map result) {
                    if (getActivity() == null || isViewDestoryed) {
                        return;
                    }
                    if (NetworkUtil.checkError(getActivity(), result)) {
                        hideProgress();
                    } else {
                        if (mCash == null) {
                            return;
                        }
                        // totalCash is the range's whole cash flow, shown as predicted cash
                        // whatever the orders' delivery state.
                        double totalCash = ParseUtil.parseDouble(result, "total");
                        totalResults.put("cash", totalCash);
                        List<Map> list = ParseUtil.parseMapList(result, "list");

                        // count cash orders still in delivery and sum the cash of completed ones
                        double finalCash = 0;
                        int unfinished = 0;
                        // Any status other than shipping or finished adds to neither figure.
                        for (Map map : list) {
                            int status = ParseUtil.parseInt(map, "status");
                            if (status == Order.STATUS_SHIPPING) {
                                unfinished++;
                            } else if (status == Order.STATUS_FINISHED) {
                                finalCash += ParseUtil.parseDouble(map, "cash");
                            }
                        }
                        totalResults.put("finalCash", finalCash);
                        totalResults.put("unfinished", unfinished);
                        mPredictedCash.setText("预计现金流水：" + FormatUtil.parseMoney(totalCash) + "元");
                        mCash.setText("当前应收现金：" + FormatUtil.parseMoney(finalCash) + "元");

                        // The bracketed note gives the count of cash orders still being delivered,
                        // or says that none are.
                        if (unfinished > 0) {
                            mUnfinishedOrders.setText("（还有" + unfinished + "个现金订单未配送完成）");
                        } else {
                            mUnfinishedOrders.setText("（无配送中现金订单）");
                        }

                        // For an employee bill the cash reply closes the dialog by itself, without
                        // waiting for the other two; for the shop it waits like the other
                        // callbacks.
                        if ((totalResults.containsKey("total") && totalResults.containsKey("f2fTotal"))
                                || mEmployee != null) {
                            hideProgress();
                        }
                    }
                }

                @Override
                public void onFail(String message) {
                    if (getActivity() == null || isViewDestoryed) {
                        return;
                    }
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            });
        }
    }
}
