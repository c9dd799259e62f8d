/*
 * Shows a shop management menu with an announcement banner and sends taps to sub-screens. On
 * resume it asks the base class to refresh the shop announcement for the user's category. The
 * banner is filled from the AnnouncementManager.SHOP entry when the view is built and again in
 * dataFetched after a refresh. Most entries push a new fragment directly. The shop info entry
 * first fetches the shop's details behind a progress dialog, then pushes a ShopInfoFragment with
 * the parsed result.
 */
package org.renrora.xiaohehe.delivery.fragment.shop;

import android.app.ProgressDialog;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseAnnouncementFragment;
import org.renrora.xiaohehe.delivery.data.shop.ShopInfo;
import org.renrora.xiaohehe.delivery.fragment.employee.lifetime.EmployeeListFragment;
import org.renrora.xiaohehe.delivery.manager.AnnouncementManager;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.AnnouncementFormatUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;

public class ShopManageFragment extends BaseAnnouncementFragment {

    /**
     * This field is set by the generated binder and set back to null on unbind, so code that may
     * run late must check it.
     */
    @Bind(R.id.announcement_content)
    TextView mAnnouncementContent;
    private ProgressDialog mProgress;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_shop_manage;
    }

    @Override
    protected void initView(View view) {
        // This shows whatever SHOP announcement is already held when the view is built, before the
        // request started in onResume returns.
        mAnnouncementContent.setText(AnnouncementFormatUtil.getFormatAnnouncement(AnnouncementManager.SHOP));
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        // When a custom action bar view is present, it must contain a nav_lable TextView;
        // otherwise the standard title is used.
        if (actionBar.getCustomView() != null) {
            TextView navLable = (TextView) actionBar.getCustomView().findViewById(R.id.nav_lable);
            navLable.setText(R.string.shop_manage);
        } else {
            actionBar.setTitle(R.string.shop_manage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request body carries the user's category and the fixed type "shop".
        Map<String, Object> body = new HashMap<>();
        body.put("category", UserManager.instance().getCategory());
        body.put("type", "shop");
        // The type must match the one read back in initView and dataFetched, or the text shown
        // will not be the fetched announcement.
        updateData(body, AnnouncementManager.SHOP);
    }

    @Override
    protected void dataFetched() {
        // This skips the update when the refresh finishes after the views have been unbound.
        if (mAnnouncementContent != null) {
            mAnnouncementContent.setText(AnnouncementFormatUtil.getFormatAnnouncement(AnnouncementManager.SHOP));
        }
    }

    @OnClick({R.id.shop_employee, R.id.shop_info, R.id.shop_adv, R.id.shop_comment, R.id.shop_building, R.id.shop_category})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.shop_employee:
                // The employee list is scoped to the current user's shop id.
                pushFragment(EmployeeListFragment.newInstance(UserManager.instance().getShopId()));
                break;
            case R.id.shop_info:
                // The dialog is not indeterminate and not cancelable, so the back key cannot close
                // it; only the callbacks below dismiss it.
                final ProgressDialog dialog = ProgressDialog.show(getActivity(), null,
                        "正在获取店铺信息", false, false);

                // The shop id goes into the path; for example, id 42 gives
                // ShopInfo/getShopInfo/42/.
                Api.call(getActivity(), "GET", String.format("ShopInfo/getShopInfo/%s/", UserManager.instance().getShopId()),
                        null, null, new Api.Callback<Map>() {
                            @Override
                            public void onSuccess(Map result) {
                                // The response may arrive after the fragment is detached or its
                                // view is destroyed, so both callbacks return before touching the
                                // dialog or pushing a fragment.
                                if (getActivity() == null || isViewDestoryed) {
                                    return;
                                }

                                dialog.dismiss();

                                // The result is parsed into ShopInfo and shown only when
                                // checkError returns false.
                                if (!NetworkUtil.checkError(getActivity(), result)) {
                                    ShopInfo info = ShopInfo.parse(result);

                                    pushFragment(ShopInfoFragment.newInstance(info));
                                }
                            }

                            @Override
                            public void onFail(String error) {
                                if (getActivity() == null || isViewDestoryed) {
                                    return;
                                }

                                dialog.dismiss();
                                // The error text from Api is shown unchanged in a short toast.
                                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
            case R.id.shop_adv:
                // Unlike the employee list, this screen and the two below are created with no
                // arguments.
                pushFragment(new ShopAdListFragment());
                break;
            case R.id.shop_building:
                pushFragment(new ShopBuildingsFragment());
                break;
            case R.id.shop_category:
                pushFragment(new ShopCategoryFragment());
                break;
        }
    }
}
