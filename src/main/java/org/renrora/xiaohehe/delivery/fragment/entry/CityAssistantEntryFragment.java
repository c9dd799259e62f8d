/*
 * Changes the base entry screen for the city assistant: it sets its own title and adds a shop
 * query button. The shop tile opens SupplierActivity and the profile tile opens
 * ProfileSettingActivity instead of the base screens.
 */
package org.renrora.xiaohehe.delivery.fragment.entry;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.OnClick;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.activity.profile.ProfileSettingActivity;
import org.renrora.xiaohehe.delivery.activity.shop.ShopQueryActivity;
import org.renrora.xiaohehe.delivery.activity.shop.SupplierActivity;
import org.renrora.xiaohehe.delivery.manager.UserManager;

public class CityAssistantEntryFragment extends BaseEntryFragment {

    @OnClick(R.id.shop_query)
    void Click(View v) {
        switch (v.getId()){
            case R.id.shop_query:
                startActivity(new Intent(getActivity(), ShopQueryActivity.class));
                break;
        }

    }


    @Override
    protected void initView(View view) {
        // Skips super.initView, so this is the only place the title is set. The title is stretched
        // to fill its parent, and these layout params assume that parent is a RelativeLayout.
        RelativeLayout.LayoutParams mParams  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        mTvTitle.setLayoutParams(mParams);
        int resId = UserManager.instance().isCampus() ?
                R.string.title_city_assistant_entry : R.string.title_fadaojia_assistant_entry;
        mTvTitle.setText(getString(resId, "1.0.1"));
    }

    protected int getLayoutResource() {
        return R.layout.fragment_entry_cityassistant;
    }

    @Override
    protected void handleProfileClicked() {
        startActivity(new Intent(getActivity(), ProfileSettingActivity.class));
    }

    @Override
    protected void handleShopClicked(int id) {
             // The clicked id is ignored, and unlike the base hook no ARG_TYPE is passed.
             startActivity(new Intent(getActivity(), SupplierActivity.class));
    }
}
