/*
 * Shows a cash withdrawal screen in one of two states: a form to link a payment account, or the
 * linked-account page with the month's available cash. onCreate picks the state from the account
 * saved in UserManager, and linking posts the account, saves it and switches state. The linked
 * page fills zero placeholders, builds one yyyyMMdd key per day of the current month, then runs
 * two requests in sequence, monthly base pay then per-day wages, and sums them into the total. One
 * shared progress dialog spans both requests. The nested fragment and holder list history rows
 * built in memory.
 */
package org.renrora.xiaohehe.delivery.activity.profile;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseActivity;
import org.renrora.xiaohehe.delivery.base.BaseListFragment;
import org.renrora.xiaohehe.delivery.base.BaseListViewHolder;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.FormatUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;
import org.renrora.xiaohehe.delivery.utils.UiUtil;

public class CashActivity extends BaseActivity {
    @Bind(R.id.container_cash)
    ViewAnimator mContainer;
    @Bind(R.id.edit_name)
    EditText mName;
    @Bind(R.id.edit_account)
    EditText mAccount;
    @Bind(R.id.edit_binding_account)
    EditText mBindedAccount;
    @Bind(R.id.edit_binding_name)
    EditText mBindedName;
    @Bind(R.id.edit_binding_amount)
    EditText mBindedAmount;
    @Bind(R.id.tv_cash_total)
    TextView mCashTotal;
    @Bind(R.id.tv_cash_charing)
    TextView mCashCharing;
    @Bind(R.id.tv_cash_arrive)
    TextView mCashArrive;

    /**
     * Single progress dialog reused by every request; showDialog creates it on first use.
     */
    private ProgressDialog mProgess;
    /**
     * Day keys for the current month in calendar order, filled by genFirstDayandLastDay and read
     * by getOrdersCountAndWageByDay; null until the linked page is first shown.
     */
    private String[] mDaysKeys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_back);
        }

        // A non-empty saved account means linking was already done, so the form is skipped; null
        // and empty both lead to the form.
        if (!TextUtils.isEmpty(UserManager.instance().getAlipayAccount())) {
            showBindedScreen();
        } else {
            showBindingScreen();
        }
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_cash;
    }

    @OnClick({R.id.tv_binding})
    void deliveryItemClicked(View deliveryItem) {
        switch (deliveryItem.getId()) {
            case R.id.tv_binding:
                // Whitespace-only input passes these isEmpty checks; doAccountBinding then trims
                // it to empty and returns with no request and no message.
                if (mName.getText().toString().isEmpty()) {
                    mName.requestFocus();
                } else if (mAccount.getText().toString().isEmpty()) {
                    mAccount.requestFocus();
                } else {
                    doAccountBinding();
                }
                break;
            default:
                break;
        }
    }

    private void showDialog(String msg) {
        // Dismissing before re-showing lets one dialog carry a new message when a second request
        // starts while it is still up.
        if (mProgess == null)
            mProgess = new ProgressDialog(this);
        if (mProgess.isShowing())
            mProgess.dismiss();
        mProgess.setMessage(msg);
        mProgess.show();
    }

    private void hideProgress() {
        if (mProgess != null && mProgess.isShowing())
            mProgess.dismiss();
    }

    private void doAccountBinding() {
        if (TextUtils.isEmpty(mAccount.getText().toString().trim()))
            return;

        showDialog("绑定帐号中...");

        final String account = mAccount.getText().toString().trim();
        final String name = mName.getText().toString().trim();
        // Only the account is sent to the server; the name is kept locally by storeAlipayAccount
        // after a successful reply.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);
        Api.call(this, "POST", String.format("Scheduling/setAliPayInfo/%s/", UserManager.instance().getUserId()),
                null, params, new Api.Callback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        hideProgress();
                        // Errors are checked only for Map replies; any other reply, null included,
                        // counts as success and the account is saved.
                        if (result instanceof Map) {
                            if (NetworkUtil.checkError(CashActivity.this, (Map) result)) {
                                return;
                            }
                        }
                        UserManager.instance().setAlipayAccount(account);
                        UserManager.instance().storeAlipayAccount(name, account);
                        showBindedScreen();
                    }

                    @Override
                    public void onFail(String message) {
                        hideProgress();
                        Toast.makeText(CashActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showBindingScreen() {
        // Child 0 of the ViewAnimator is the linking form and child 1 the linked page, so these
        // indices depend on the layout's child order.
        mContainer.setDisplayedChild(0);
    }

    private void showBindedScreen() {
        mContainer.setDisplayedChild(1);
        initBindedScreen();
    }

    private void initBindedScreen() {
        // Every amount starts at 0 until the requests below return; only the available total and
        // the amount hint are replaced later, while charging and arrived keep 0.
        mBindedAccount.setText(UserManager.instance().getAlipayAccount());
        mBindedName.setText(UserManager.instance().getUserName());
        mCashTotal.setText(UiUtil.getStyledString(getResources().getColor(R.color.orange_1),
                getString(R.string.cash_avaiable, "0"), "0"));
        mCashCharing.setText(UiUtil.getStyledString(getResources().getColor(R.color.orange_1),
                getString(R.string.cash_charging, "0"), "0"));
        mCashArrive.setText(UiUtil.getStyledString(getResources().getColor(R.color.orange_1),
                getString(R.string.cash_arrived, "0"), "0"));
        mBindedAmount.setHint(getString(R.string.cash_amount_hint, "0"));

        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so it is raised to the 1-based month used by the day keys
        // and the month parameter.
        month++;
        // Must run before the request, because the success path of the second request reads
        // mDaysKeys.
        genFirstDayandLastDay(month);

        final String year = new SimpleDateFormat("yyyy").format(cal.getTime());
        showDialog("获取中，请稍候...");

        Map<String, Object> para = new HashMap<String, Object>();
        // The month parameter is the four-digit year followed by a two-digit month: month 3
        // appends 03, month 11 appends 11.
        para.put("month", year + (month < 10 ? "0" + month : month));
        Api.call(this, "GET", String.format("Wage/getBasicPerMonth/%s", UserManager.instance().getUserId()),
                para, null, new Api.Callback<Map>() {
                    @Override
                    public void onSuccess(Map result) {
                        // On success the dialog is left showing because the second request follows
                        // and hides it when it ends.
                        if (NetworkUtil.checkError(CashActivity.this, result)) {
                            hideProgress();
                            return;
                        }
                        // The monthly base amount is carried into the next request and added once
                        // the daily wages arrive.
                        double get = ParseUtil.parseDouble(result, "get");
                        getOrdersCountAndWageByDay(get);
                    }

                    @Override
                    public void onFail(String message) {
                        hideProgress();
                        Toast.makeText(CashActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void getOrdersCountAndWageByDay(final double get) {
        Map<String, Object> para = new HashMap<String, Object>();
        para.put("start", mDaysKeys[0]);
        // The range runs from the first to the last day key, and the reply is read as a map keyed
        // by those same day strings.
        para.put("end", mDaysKeys[mDaysKeys.length - 1]);

        Api.call(this, "GET",
                String.format("Wage/getCountSomeDay/%s", UserManager.instance().getUserId()),
                para, null, new Api.Callback<Map>() {
                    @Override
                    public void onSuccess(Map result) {
                        hideProgress();
                        if (NetworkUtil.checkError(CashActivity.this, result)) {
                            return;
                        }

                        double pay = 0;
                        // Days missing from the reply or with a count of 0 add nothing: with get
                        // 100, wages 20 and 15 on days with orders and 5 on a day with count 0,
                        // pay is 135.
                        for (String string : mDaysKeys) {
                            if (result.containsKey(string)) {
                                Map<String, Object> map = ParseUtil.parseMap(result, string);
                                if (ParseUtil.parseInt(map, "count") > 0)
                                    pay += ParseUtil.parseDouble(map, "wage");
                            }
                        }
                        pay += get;
                        setTotal(FormatUtil.parseMoney(pay));
                    }

                    @Override
                    public void onFail(String message) {
                        hideProgress();
                        Toast.makeText(CashActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void genFirstDayandLastDay(int month) {
        int monthDays = getMonthDays(month);
        mDaysKeys = new String[monthDays];

        Calendar ca = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");

        // The 1-based month is shifted back for Calendar; the year stays the current one.
        ca.set(Calendar.MONTH, month - 1);

        // Day i goes to slot i-1: a 30-day month yields 30 keys, the first ending in 01 and the
        // last in 30.
        for (int i = 1; i <= monthDays; i++) {
            ca.set(Calendar.DAY_OF_MONTH, i);
            mDaysKeys[i - 1] = simpleDateFormat.format(ca.getTime());
        }
    }

    private int getMonthDays(int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, month - 1);
        // getActualMaximum gives the length of that month in the current year, so February follows
        // leap years.
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void setTotal(String total) {
        // The formatted money string replaces the 0 placeholder both in the styled available line
        // and in the amount hint.
        mCashTotal.setText(UiUtil.getStyledString(getResources().getColor(R.color.orange_1),
                getString(R.string.cash_avaiable, total), total));
        mBindedAmount.setHint(getString(R.string.cash_amount_hint, total));
    }

    /**
     * List page of withdrawal records. Each row is a map with date, amount, charging and result
     * keys, built by addItem and read by HistoryViewHolder.
     */
    public static class HistoryFragment extends BaseListFragment<Map<String, Object>, HistoryFragment.HistoryViewHolder> {
        Random mRandom;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Seeded from the clock, so each fragment instance produces a different set of rows.
            mRandom = new Random(System.currentTimeMillis());
        }

        @Override
        protected void initView(View view) {
            super.initView(view);

            view.findViewById(R.id.fragment_list_container).setBackgroundResource(R.color.color_ddd);
        }

        @Override
        protected int getItemLayout() {
            return R.layout.item_list_history;
        }

        @Override
        protected void onItemClicked(View view, Map<String, Object> data, int position) {

        }

        @Override
        protected void getListData(int from, int size) {

            // Rows are produced only when the first page is requested; any later page just ends
            // loading, so only one page of size rows is produced.
            if (from == 0) {
                ArrayList<Map<String, Object>> list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    Calendar c = Calendar.getInstance();
                    // Each date is the first of the current month moved forward 1 to 31 days, so
                    // it can fall in the next month; amounts run from 1 to 999 and charging is 0.
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    c.add(Calendar.DAY_OF_MONTH, mRandom.nextInt(31) + 1);
                    Date date = c.getTime();
                    addItem(list, date, mRandom.nextInt(999) + 1, 0, "处理成功");
                }
                dataFetched(list);
            } else {
                finishLoading();
            }
        }

        private void addItem(List<Map<String, Object>> list,
                             Date date, int amount, int charging, String result) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("date", date);
            map.put("amount", amount);
            map.put("charging", charging);
            map.put("result", result);
            list.add(map);
        }

        public static class HistoryViewHolder extends BaseListViewHolder<Map<String, Object>> {
            @Bind(R.id.tv_date)
            TextView mDate;
            @Bind(R.id.tv_amount)
            TextView mAmount;
            @Bind(R.id.tv_charging)
            TextView mCharging;
            @Bind(R.id.tv_result)
            TextView mResult;

            public HistoryViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

            @Override
            public void onBindView(Map<String, Object> data) {
                // Values are cast straight to Date and String, so rows must carry those types
                // under these keys, as addItem puts them.
                Date date = (Date) data.get("date");
                String dateStr = new SimpleDateFormat("MM-dd").format(date);
                mDate.setText(dateStr);
                // Amounts are formatted as currency in the China locale, so an Integer of 25 shows
                // with the yuan sign and two decimals.
                NumberFormat format = NumberFormat.getCurrencyInstance(Locale.CHINA);
                mAmount.setText(format.format(data.get("amount")));
                mCharging.setText(format.format(data.get("charging")));
                mResult.setText((String) data.get("result"));
            }
        }
    }
}
