package org.renrora.xiaohehe.delivery.fragment;

import android.support.v7.app.ActionBar;
import android.view.View;

import butterknife.OnClick;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.fragment.account.PerformanceEmployeeListFragment;
import org.renrora.xiaohehe.delivery.fragment.account.PerformanceFragment;

/**
 * Account screen of the shop: rows open the shop bill and the bills of the delivery staff (also in
 * their old version).
 */
public class AccountFragment extends BaseFragment {

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_account;
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("账户");
    }

    @Override
    protected void initView(View view) {
    }

    @OnClick({R.id.shop_bill, R.id.sender_bill, R.id.sender_bill_old})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.shop_bill:
                pushFragment(PerformanceFragment.newInstance());
                break;
            case R.id.sender_bill:
                pushFragment(PerformanceEmployeeListFragment.newInstance(false));
                break;
            case R.id.sender_bill_old:
                pushFragment(PerformanceEmployeeListFragment.newInstance(true));
                break;
        }
    }
}
