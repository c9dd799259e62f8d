/*
 * Builds a tabbed pager of order lists, one OrdersFragment for each entry of STATUSES, with the
 * matching TITLES entry as its tab label. The pages live in the child fragment manager. The
 * options menu opens the search activity or the scanner activity in one of two modes. On destroy
 * the fragment stops the print helper.
 */
package org.renrora.xiaohehe.delivery.fragment.orders;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.activity.orders.ScannerActivity;
import org.renrora.xiaohehe.delivery.activity.orders.SearchActivity;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.data.Order;
import org.renrora.xiaohehe.delivery.print.PrintUtils;

/**
 * The shop's orders: one OrdersFragment a status, in tabs; the action bar opens the search by
 * serial, the scanner, and the scanner that starts a face-to-face payment.
 */
public class ShopOrdersFragment extends BaseFragment {
    /**
     * STATUSES[i] pairs with TITLES[i], so both arrays must keep the same length and order; for
     * example, position 2 shows STATUS_SHIPPING under "待配送".
     */
    private static final int[] STATUSES = {Order.STATUS_PAYING, Order.STATUS_ORDERED,
            Order.STATUS_SHIPPING, Order.STATUS_FINISHED, Order.STATUS_CANCELED};
    private static final String[] TITLES = {"待付款", "待处理", "待配送", "已完成", "已取消"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, a fragment's onCreateOptionsMenu is never called.
        setHasOptionsMenu(true);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_shop_orders;
    }

    @Override
    protected void initView(View view) {
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The pages are nested in this fragment, so they are managed by its child fragment manager
        // rather than the activity's.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return OrdersFragment.newInstance(STATUSES[position]);
            }

            @Override
            public int getCount() {
                return STATUSES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // Every list keeps its view, so an OrderChangeEvent reloads each one on screen.
        viewPager.setOffscreenPageLimit(STATUSES.length - 1);
        ((TabLayout) view.findViewById(R.id.sliding_tabs)).setupWithViewPager(viewPager);
    }

    @Override
    protected void initActionBar(ActionBar ab) {
        super.initActionBar(ab);
        ab.setTitle("订单");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu resource must hold action_search, action_scan and action_collect for the cases
        // in onOptionsItemSelected.
        inflater.inflate(R.menu.shop_orders, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                return true;
            case R.id.action_scan:
                startActivity(new Intent(getActivity(), ScannerActivity.class));
                return true;
            case R.id.action_collect:
                Intent intent = new Intent(getActivity(), ScannerActivity.class);
                // The collection mode marks this scan as the start of a face-to-face payment; the
                // plain scan above passes no mode.
                intent.putExtra(ScannerActivity.ARG_MODE, ScannerActivity.MODE_COLLECTION);
                startActivity(intent);
                return true;
        }
        // Any other item, such as the up button, goes to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The printer the lists connected to is let go with the screen, as SearchActivity does.
        PrintUtils.getInstance().stop();
    }
}
