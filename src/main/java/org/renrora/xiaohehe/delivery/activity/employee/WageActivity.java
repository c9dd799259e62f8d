/*
 * Shows the current user's wage figures as twelve month tabs and opens on the current calendar
 * month. Each tab is a WageFragment whose first load sends two monthly requests, one for the order
 * count and one for the basic wage, without waiting between them. Each response stores its value
 * in a shared header map. Whichever response finds the other's value already stored builds the
 * header entry and starts a third request for per-day counts. The list handed to dataFetched holds
 * the header entry, then one entry per day that had orders. Callbacks return early once the
 * fragment has lost its activity or view, and errors end the load with null.
 */
package org.renrora.xiaohehe.delivery.activity.employee;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseActivity;
import org.renrora.xiaohehe.delivery.base.BaseHeaderListAdapter;
import org.renrora.xiaohehe.delivery.base.BaseListAdapter;
import org.renrora.xiaohehe.delivery.base.BaseListFragment;
import org.renrora.xiaohehe.delivery.base.BaseListViewHolder;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;
import org.renrora.xiaohehe.delivery.utils.UiUtil;

public class WageActivity extends BaseActivity {

    /**
     * Pager over the months of one year: page position p shows month p+1.
     */
    public static class WageFragmentPagerAdapter extends FragmentPagerAdapter {
        private Context context;
        /**
         * One page per month, so positions run 0 to 11.
         */
        final int PAGE_COUNT = 12;
        private SparseArray<String> mOrderCountArray;

        public WageFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
            mOrderCountArray =  new SparseArray<>();
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }


        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a page only when it holds no fragment for that
            // position, and it passes the zero-based position on.
            return WageFragment.getInstance(position);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is titled 1月 and position 11 is titled 12月.
            return (position + 1) + "月";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar can be absent, so the back arrow is set only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_back);
        }

        // Get the ViewPager and set it's PagerAdapter so that it can display items
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new WageFragmentPagerAdapter(getSupportFragmentManager(),
                WageActivity.this));

        // Give the TabLayout the ViewPager
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // The tabs take their labels from getPageTitle, so they must be linked after the adapter
        // is set.
        tabLayout.setupWithViewPager(viewPager);

        // Calendar.MONTH is zero-based like the page positions, so in the third month of the year
        // it returns 2 and selects the tab titled 3月.
        viewPager.setCurrentItem(Calendar.getInstance().get(Calendar.MONTH));
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_wage;
    }

    /**
     * One month's wage list. month is one-based (1 to 12), mYear is the current four-digit year,
     * and mDaysKeys holds one yyyyMMdd key per day of the month. The keys are built once in
     * onCreate and serve as both the range and the lookup keys of the per-day request.
     */
    public static class WageFragment extends BaseListFragment<Map, WageFragment.WageViewHolder> {
        private int month;
        private int monthDays;
        private String[] mDaysKeys;
        private String mYear;

        /**
         * Takes the zero-based pager position, and onCreate adds one, so position 0 becomes month
         * 1.
         */
        public static final WageFragment getInstance(int month){
            WageFragment fragment = new WageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("month", month);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            month = getArguments().getInt("month");
            month++;
            // The year always comes from the device clock, so every tab refers to a month of the
            // current year.
            mYear = new SimpleDateFormat("yyyy").format(Calendar.getInstance().getTime());
            // This must run after month is set, because both the day count and the keys depend on
            // it.
            genFirstDayandLastDay();
        }

        /**
         * Fills mDaysKeys in day order. For month 2 in a non-leap year it makes 28 keys, yyyyMM01
         * up to yyyyMM28.
         */
        private void genFirstDayandLastDay() {
            monthDays = getMonthDays(month);
            mDaysKeys = new String[monthDays];
            Calendar ca = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            // Calendar months are zero-based, hence month - 1, and the year comes from the current
            // time.
            ca.set(Calendar.MONTH, month - 1);
            // Day i is written to index i-1, so the array has no gaps.
            for (int i = 1; i<=monthDays; i++) {
                ca.set(Calendar.DATE, i);
                mDaysKeys[i-1] =simpleDateFormat.format(ca.getTime());
            }
        }

        @Override
        protected BaseListAdapter<Map> getListAdapter() {
            // Pairs the day row holder and layout with a separate holder and layout for the header
            // row.
            return new BaseHeaderListAdapter<>(WageViewHolder.class, getItemLayout(),
                    WageHeaderViewHolder.class, getHeaderItemLayout());
        }

        @Override
        protected int getItemLayout() {
            return R.layout.item_list_wage;
        }

        protected int getHeaderItemLayout() {
            return R.layout.wage_list_header;
        }

        @Override
        protected int getLayoutResource() {
            return R.layout.wage_fragment_list;
        }

        /**
         * Rows do nothing when clicked.
         */
        @Override
        protected void onItemClicked(View view, Map data, int position) {

        }

        /**
         * Only the request starting at 0 goes to the server, because the whole month comes in one
         * batch. Any later offset reports null at once.
         */
        @Override
        protected void getListData(int from, int size) {
            // header and list are shared by both monthly callbacks below, so the header entry and
            // the per-day request happen only after both values have arrived.
            final Map<String, String> header = new HashMap<>();
            final List<Map> list = new ArrayList<>();

            if(from == 0){
                Map<String, Object> para = new HashMap<>();
                // The month parameter is the year followed by a two-digit month, so month 3 gives
                // the year then 03, and month 11 gives the year then 11.
                para.put("month", "" + mYear + (month < 10 ? ("0" + month) : month) );
                Api.call(getActivity(), "GET",
                        String.format("Wage/getCountPerMonth/%s", UserManager.instance().getUserId()), para, null,
                        new Api.Callback<Map>() {
                            @Override
                            public void onSuccess(Map result) {
                                // Responses that arrive after the fragment lost its activity or
                                // view are dropped, since they would touch UI that is gone.
                                if (getActivity() == null || isViewDestoryed) {
                                    return;
                                }

                                // When checkError reports the response as an error, the load ends
                                // with null.
                                if (NetworkUtil.checkError(getActivity(), result)) {
                                    dataFetched(null);
                                    return;
                                }

                                // The count is stored as text, so 42 becomes "42" for the header's
                                // times line.
                                int ordersCount = ParseUtil.parseInt(result, "count");
                                header.put("count", "" + ordersCount);
                                // If the basic-wage response has not arrived yet, its callback
                                // builds the header once it does.
                                if(header.containsKey("total")){
                                    addHeaderItem(list, header.get("total"), header.get("count"));
                                    getOrdersCountAndWageByDay(list);
                                }
                            }

                            @Override
                            public void onFail(String message) {
                                if (getActivity() == null || isViewDestoryed) {
                                    return;
                                }

                                // A failed call ends the load with null and shows the message. If
                                // the other monthly call then succeeds, it finds this call's key
                                // missing and stops there.
                                dataFetched(null);
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        });
                Api.call(getActivity(), "GET",
                        String.format("Wage/getBasicPerMonth/%s", UserManager.instance().getUserId()), para, null,
                        new Api.Callback<Map>() {
                            @Override
                            public void onSuccess(Map result) {
                                if (getActivity() == null || isViewDestoryed) {
                                    return;
                                }

                                if (NetworkUtil.checkError(getActivity(), result)) {
                                    dataFetched(null);
                                    return;
                                }
                                // total from the response is kept under work, while get becomes
                                // the header's total text, so a get of 1500 shows as 1500.0.
                                int total = ParseUtil.parseInt(result, "total");
                                ParseUtil.parseInt(result, "noWork");
                                ParseUtil.parseInt(result, "cost");
                                double get = ParseUtil.parseDouble(result, "get");
                                header.put("total", "" + get);
                                header.put("work", "" + total);
                                // Mirrors the count callback: the header is built here only if the
                                // count has already been stored.
                                if(header.containsKey("count")){
                                    addHeaderItem(list, header.get("total"), header.get("count"));
                                    getOrdersCountAndWageByDay(list);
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
            }else {
                dataFetched(null);
            }
        }

        /**
         * Asks for per-day counts from the first to the last day key of the month. It appends day
         * entries after the header already in list and hands the whole list to dataFetched.
         */
        private void getOrdersCountAndWageByDay(final List<Map> list) {
            // get orders count by every days
            Map<String, Object> para = new HashMap<>();
            // mDaysKeys always has at least 28 entries, so both ends exist.
            para.put("start", mDaysKeys[0]);
            para.put("end", mDaysKeys[mDaysKeys.length -1]);
            Api.call(getActivity(), "GET",
                    String.format("Wage/getCountSomeDay/%s", UserManager.instance().getUserId()), para, null,
                    new Api.Callback<Map>() {
                        @Override
                        public void onSuccess(Map result) {
                            if (getActivity() == null || isViewDestoryed) {
                                return;
                            }

                            if (NetworkUtil.checkError(getActivity(), result)) {
                                dataFetched(null);
                                return;
                            }

                            // The loop walks the keys rather than the response, so entries come
                            // out in date order. Days that are absent from the response, or have a
                            // count of 0 or less, get no row. A day with count 3 and f2f 1 yields
                            // one row holding 3 and 1.
                            for (String  string : mDaysKeys){
                                if(result.containsKey(string)){
                                    Map map = ParseUtil.parseMap(result, string);
                                    if (ParseUtil.parseInt(map, "count") > 0) {
                                        addItem(list, string, ParseUtil.parseInt(map, "count"), ParseUtil.parseInt(map, "f2f"));
                                    }
                                }
                            }
                            dataFetched(list);
                        }

                        @Override
                        public void onFail(String message) {
                            if (getActivity() == null || isViewDestoryed) {
                                return;
                            }


                            // Unlike the monthly calls, a failure here shows no message. The list,
                            // which already holds the header, is not passed on, and null is
                            // reported instead.
                            dataFetched(null);
                        }
                    });
        }

        /**
         * Returns the number of days in the one-based month of the current year: 4 gives 30, and 2
         * gives 28 or 29 depending on leap year.
         */
        private int getMonthDays(int month){
            Calendar cal = Calendar.getInstance();
            // start from day 1 so a late current day doesn't roll into the next month
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, month -1);
            return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        /**
         * The header entry stores both values as strings, matching the casts in
         * WageHeaderViewHolder.
         */
        private void addHeaderItem(List<Map> list, String total, String times){
            Map<String, Object> map = new HashMap<>();
            map.put("total", total);
            map.put("times", times);
            list.add(map);
        }

        /**
         * A day entry keeps the yyyyMMdd key as its date and the counts as boxed Integers, which
         * WageViewHolder casts back.
         */
        private void addItem(List<Map> list, String date, int times, int f2f) {
            Map<String, Object> map = new HashMap<>();
            map.put("date", date);
            map.put("times", times);
            map.put("f2f", f2f);
            list.add(map);
        }

        public static class WageViewHolder extends BaseListViewHolder<Map> {
            @Bind(R.id.tv_date_times)
            TextView mDateTimes;
            @Bind(R.id.tv_f2f)
            TextView mTvF2f;

            public WageViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }

            @Override
            public void onBindView(Map data) {
                // The date is shown as the raw yyyyMMdd key from mDaysKeys.
                String date = (String) data.get("date");
                String times = String.format("%d", (Integer) data.get("times"));
                // UiUtil.getStyledString receives the colour, the full formatted text and the
                // count on its own.
                mDateTimes.setText(
                        UiUtil.getStyledString(mDateTimes.getResources()
                                .getColor(R.color.color_ffbb39), mDateTimes.getResources()
                                .getString(R.string.wage_date_times, date, times), times));

                String f2f = String.format("%d", (Integer) data.get("f2f"));
                mTvF2f.setText(
                        UiUtil.getStyledString(mTvF2f.getResources()
                                .getColor(R.color.color_ffbb39), mTvF2f.getResources()
                                .getString(R.string.wage_f2f, f2f), f2f));
            }
        }

        public static class WageHeaderViewHolder extends BaseListViewHolder<Map> {
            @Bind(R.id.tv_total_wage)
            TextView mTotalWage;
            @Bind(R.id.tv_wage_detail)
            TextView mWageDetail;

            public WageHeaderViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }

            @Override
            public void onBindView(Map data) {
                // The total arrives already formatted, such as 1500.0, and is shown unchanged.
                mTotalWage.setText((String) data.get("total"));
                String times = (String) data.get("times");
                String wage = mWageDetail.getContext().getResources()
                        .getString(R.string.wage_detail, times);
                // The colour starts at the first place the count appears in the formatted text and
                // runs to the end. With SPAN_EXCLUSIVE_INCLUSIVE it would also cover text appended
                // later.
                int index = wage.indexOf(times);

                SpannableStringBuilder style=new SpannableStringBuilder(wage);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(mWageDetail.getResources().getColor(R.color.orange_1));
                style.setSpan(colorSpan, index, wage.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mWageDetail.setText(style);
            }
        }

    }

}
