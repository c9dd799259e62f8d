/*
 * Shows today's bill for the current user's shop: the order count, the total, and the online and
 * cash income. When the view is set up, getBill sends today's date to the daily wage endpoint
 * while a progress dialog is shown, then fills the bound TextViews from the response. A tap on the
 * history row opens CashFlowHistoryFragment.
 */
package org.renrora.xiaohehe.delivery.fragment.cashflow;

import android.app.ProgressDialog;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.FormatUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class CashFlowFragment extends BaseFragment {
    @Bind(R.id.tv_orders)
    TextView mOrders;
    @Bind(R.id.tv_total)
    TextView mTotal;
    @Bind(R.id.tv_income_total)
    TextView mIncomeTotal;
    @Bind(R.id.tv_income_online)
    TextView mIncomeOnline;
    @Bind(R.id.tv_income_cash)
    TextView mIncomeCash;

    /**
     * Created on first use and reused for every later message; hideProgress copes with it still
     * being null.
     */
    ProgressDialog mProgress;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_cashflow;
    }

    public CashFlowFragment() {
    }

    public static CashFlowFragment newInstance() {
        CashFlowFragment fragment = new CashFlowFragment();
        return fragment;
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("店铺账单");
    }

    @Override
    protected void initView(View v) {
        // The request starts as soon as the view is set up; unlike the breakage lists, there is no
        // reload on resume.
        getBill();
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

    @OnClick(R.id.layout_cash_history)
    void onCashHistoryClicked(){
        pushFragment(new CashFlowHistoryFragment());
    }

    private void getBill() {
        // The date is formatted as yyyyMMdd from the device clock in its default time zone.
        Calendar cal = Calendar.getInstance();// 当前日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String today = sdf.format(cal.getTime());
        showDialog("获取中，请稍候...");
        Map<String, Object> params = new HashMap<>();
        params.put("date", today);
        String res = String.format("Wage/getWageByDay/%s/",UserManager.instance().getShopId());
        // The date map goes in the fifth argument, where the GET calls pass null, and the shop id
        // goes in the path.
        Api.call(getActivity(),"POST",res,null,params,new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map result) {
                // An answer that arrives after the fragment has left is dropped before it can
                // touch the dialog or the views.
                if(getActivity() == null || isViewDestoryed)return;
                hideProgress();
                // On a server error the dialog still closes, and the fields keep their previous
                // text.
                if (!NetworkUtil.checkError(getActivity(), result)) {
                    double dTotal = ParseUtil.parseDouble(result,"total");
                    // Amounts above zero are divided by 100 before formatting, so a total of 12345
                    // becomes 123.45, while zero stays zero.
                    if(dTotal > 0){
                        dTotal = dTotal / 100.0;
                    }
                    double dOnline = ParseUtil.parseDouble(result,"online");
                    if(dOnline > 0){
                        dOnline = dOnline / 100.0;
                    }
                    double dCash = ParseUtil.parseDouble(result,"cash");
                    if(dCash > 0){
                        dCash = dCash / 100.0;
                    }
                    // The total appears twice: as the headline figure without a unit, and as the
                    // income total with 元 appended.
                    mTotal.setText(FormatUtil.parseMoney(dTotal));
                    mIncomeTotal.setText(FormatUtil.parseMoney(dTotal) + "元");
                    mIncomeOnline.setText(FormatUtil.parseMoney(dOnline) + "元");
                    mIncomeCash.setText(FormatUtil.parseMoney(dCash) + "元");
                    mOrders.setText("" + ParseUtil.parseInt(result, "count"));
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

}
