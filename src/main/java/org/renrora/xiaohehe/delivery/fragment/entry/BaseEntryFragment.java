/*
 * Forms the shared base of the entry screens: it sets the title from the user type and turns a
 * click on any of seven tiles into starting the matching activity. Most tiles map straight to an
 * activity class. The shop and profile tiles go through protected hooks that subclasses override
 * to open other screens. A subclass that overrides initView and skips super must set the title
 * itself.
 */
package org.renrora.xiaohehe.delivery.fragment.entry;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.activity.account.AccountActivity;
import org.renrora.xiaohehe.delivery.activity.cashflow.CashFlowActivity;
import org.renrora.xiaohehe.delivery.activity.goods.ManifestActivity;
import org.renrora.xiaohehe.delivery.activity.orders.SOrdersActivity;
import org.renrora.xiaohehe.delivery.activity.profile.ProfileActivity;
import org.renrora.xiaohehe.delivery.activity.shop.ShopActivity;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.manager.UserManager;

public abstract class BaseEntryFragment extends BaseFragment {
    @Bind({android.R.id.title}) TextView mTvTitle;
    @Bind(R.id.operation_info) protected TextView mOperationInfo;
    protected void initView(View view) {
        // The title string is picked by isCampus and takes one format argument, filled here with a
        // fixed text.
        int resId = UserManager.instance().isCampus() ?
                R.string.title_shop_manager_entry : R.string.title_fadaojia_manager_entry;
        mTvTitle.setText(getString(resId, "1.0.1"));
    }

    @Nullable
    @OnClick({R.id.orders, R.id.manifest, R.id.profile, R.id.shop, R.id.cashflow, R.id.items, R.id.account})
    void onViewClicked(View view) {
        Class<?> nextActivity = null;
        Bundle bundle = null;
        // Tiles that set nextActivity fall through to the launch below, while shop and profile
        // return early because their hooks start their own activity. An id outside the cases
        // leaves nextActivity null, and nothing starts.
        switch (view.getId()) {
            case R.id.orders:
                nextActivity = SOrdersActivity.class;
                break;

            case R.id.manifest:
                nextActivity = ManifestActivity.class;
                break;

            case R.id.cashflow:
                nextActivity = CashFlowActivity.class;
                break;

            case R.id.account:
                nextActivity = AccountActivity.class;
                break;

            case R.id.shop:
                handleShopClicked(view.getId());
                return;
            case R.id.items:
                // The items tile opens the same activity as the base shop hook, and the two differ
                // only by the id put in ARG_TYPE: R.id.items here, R.id.shop from
                // handleShopClicked.
                nextActivity = ShopActivity.class;
                bundle = new Bundle();
                bundle.putInt(ShopActivity.ARG_TYPE, view.getId());
                break;

            case R.id.profile:
                handleProfileClicked();
                return;
        }

        if (nextActivity != null) {
            Intent intent = new Intent(getActivity(), nextActivity);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
        }
    }

    protected void handleProfileClicked() {
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        startActivity(intent);
    }

    /**
     * Receives the clicked view's id so that the launched activity gets it as ARG_TYPE; overrides
     * may ignore it.
     */
    protected void handleShopClicked(int id) {
        Intent intent = new Intent(getActivity(), ShopActivity.class);
        intent.putExtra(ShopActivity.ARG_TYPE, id);
        startActivity(intent);
    }

    private void promptDialog() {
        new MaterialDialog.Builder(getActivity())
                .content("童鞋，你的店铺正在装修中哟，很快就能营业了~")
                .negativeText("确定")
                .build().show();
    }
}
