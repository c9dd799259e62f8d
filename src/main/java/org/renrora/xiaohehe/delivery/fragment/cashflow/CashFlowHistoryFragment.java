/*
 * Shows the current shop's income, split into total, online and cash, for up to two months, each
 * in its own block of the layout. getBill fetches the month records while a progress dialog is up
 * and sorts them newest first by their month string. buildUI then writes the latest month into
 * layout_income and the one before it into layout_income1. A block with no month to show is
 * hidden.
 */
package org.renrora.xiaohehe.delivery.fragment.cashflow;

import android.app.ProgressDialog;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.FormatUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class CashFlowHistoryFragment extends BaseFragment {

    /**
     * Shared by showDialog and hideProgress, and created on the first showDialog call.
     */
    ProgressDialog mProgress;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_cashflow_history;
    }

    public CashFlowHistoryFragment() {
    }

    public static CashFlowHistoryFragment newInstance() {
        CashFlowHistoryFragment fragment = new CashFlowHistoryFragment();
        return fragment;
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("店铺收入明细");
    }

    @Override
    protected void initView(View v) {
        clearUI();
        getBill();
    }

    private void clearUI() {
    }

    private void showDialog(String message) {
        if (mProgress == null) {
            mProgress = new ProgressDialog(getActivity());
        }
        if(mProgress.isShowing())mProgress.dismiss();
        mProgress.setMessage(message);
        mProgress.show();
    }

    private void hideProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    private void getBill() {
        showDialog("获取中，请稍候...");
        // A single GET with only the shop id in the path returns all months at once; the callback
        // is typed Object because the answer is checked for being a map before it is used as a
        // list.
        String res = String.format("/Wage/getWageTwoMonth/%s/",UserManager.instance().getShopId());
        Api.call(getActivity(),"GET",res,null,null,new Api.Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if(getActivity() == null || isViewDestoryed)return;
                hideProgress();
                // A result that is not a map is taken as the month list with no error check; a map
                // goes through NetworkUtil.checkError first.
                if (!(result instanceof Map) || !NetworkUtil.checkError(getActivity(), (Map)result)) {
                    List<Map> incomes = (List<Map>)result;
                    // newest month first
                    Collections.sort(incomes,new IncomeComparator());
                    // A shop without recorded income gets an empty list and no month block.
                    if(incomes.isEmpty()){
                        getView().findViewById(R.id.layout_income).setVisibility(View.GONE);
                    }else{
                        buildUI(incomes.get(0),getView().findViewById(R.id.layout_income));
                    }
                    // The second block shows the next newest month; with three or more entries,
                    // the older ones are not shown.
                    if(incomes.size() > 1){
                        buildUI(incomes.get(1),getView().findViewById(R.id.layout_income1));
                    }else{
                        getView().findViewById(R.id.layout_income1).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(String message) {
                if(getActivity() == null || isViewDestoryed)return;
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                hideProgress();
            }
        });
    }

    /**
     * Fills one month block by looking up its four TextViews inside v, so the same code serves
     * layout_income and layout_income1, and each of them must contain these ids.
     */
    private void buildUI(Map result,View v){
        double dTotal = ParseUtil.parseDouble(result, "total");
        // Positive amounts are divided by 100, so an online value of 5050 becomes 50.5 before
        // FormatUtil.parseMoney formats it; zero and negative values pass through unchanged.
        if (dTotal > 0) {
            dTotal = dTotal / 100.0;
        }
        double dOnline = ParseUtil.parseDouble(result, "online");
        if (dOnline > 0) {
            dOnline = dOnline / 100.0;
        }
        double dCash = ParseUtil.parseDouble(result, "cash");
        if (dCash > 0) {
            dCash = dCash / 100.0;
        }
        TextView tv = (TextView) v.findViewById(R.id.tv_month_title);
        // The month title is shown exactly as the server sends it.
        tv.setText(ParseUtil.parseString(result, "month"));
        tv = (TextView) v.findViewById(R.id.tv_income_total);
        tv.setText(FormatUtil.parseMoney(dTotal) + "元");
        tv = (TextView) v.findViewById(R.id.tv_income_online);
        tv.setText(FormatUtil.parseMoney(dOnline) + "元");
        tv = (TextView) v.findViewById(R.id.tv_income_cash);
        tv.setText(FormatUtil.parseMoney(dCash) + "元");
    }

    /**
     * Compares the month strings with rhs first, which sorts them in descending text order; this
     * matches date order only when all months share one zero-padded format, since as text "9"
     * sorts after "12".
     */
    static class IncomeComparator implements Comparator<Map> {
        @Override
        public int compare(Map lhs, Map rhs) {
            return ParseUtil.parseString(rhs,"month").compareTo(ParseUtil.parseString(lhs,"month"));
        }
    }
}
