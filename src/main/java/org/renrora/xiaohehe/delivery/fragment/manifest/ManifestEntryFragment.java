/*
 * Entry screen for purchase manifests: it offers starting a new pick list, resuming a cached one
 * or listing past manifests, and it shows a manifest announcement. onResume makes the resume panel
 * visible or not from the shop's pick cache and requests announcements, and dataFetched refreshes
 * the text. Create clears the cache and loads suppliers, while resume loads root categories. Each
 * opens the next fragment only when its request succeeds.
 */
package org.renrora.xiaohehe.delivery.fragment.manifest;

import android.app.ProgressDialog;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseAnnouncementFragment;
import org.renrora.xiaohehe.delivery.data.manifest.Category;
import org.renrora.xiaohehe.delivery.data.manifest.Manifest;
import org.renrora.xiaohehe.delivery.data.manifest.Supplier;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.AnnouncementFormatUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ManifestEntryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ManifestEntryFragment extends BaseAnnouncementFragment {

    @Bind(R.id.announcement_content)
    TextView mAnnouncementContent;
    /**
     * Visible only while a pick cache exists for the current shop; this is set again on every
     * onResume.
     */
    @Bind(R.id.resume)
    FrameLayout mResume;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ManifestEntryFragment.
     */
    public static ManifestEntryFragment newInstance() {
        return new ManifestEntryFragment();
    }

    public ManifestEntryFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_manifest_entry;
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("进货管理");
    }

    @OnClick({R.id.create, R.id.resume, R.id.view})
    void onViewClicked(View view) {
        // Ids not listed here fall through with no action.
        switch (view.getId()) {
            case R.id.create:
                // Starting over discards any cached pick list for this shop before suppliers are
                // fetched, so the resume panel is hidden on the next onResume.
                Manifest.PickCache manifestCache = Manifest.PickCache.loadCache(UserManager.instance().getShopId());
                manifestCache.clear();
                fetchSupplier();
                break;
            case R.id.resume:
                // Resume keeps the cache and goes straight to category picking, skipping the
                // choice of supplier.
                fetchCategory();
                break;
            case R.id.view:
                pushFragment(ManifestListFragment.newInstance());
                break;
        }
    }

    void fetchCategory() {
        Map<String, Object> param = new HashMap<>();
        // Always requests the top-level category for this shop.
        param.put("category", Category.ROOT_CAT);
        // The last argument makes the dialog not cancelable by the user, so it stays until a
        // callback dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "正在获取商品信息", false, false);
        Api.call(getActivity(), "POST", String.format("Warehouse/getCateList/%s/", UserManager.instance().getShopId()), null, param, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map result) {
                // Skips all work, dismissal included, once the activity or view is gone.
                if (getActivity() == null || isViewDestoryed)
                    return;
                dialog.dismiss();
                if (!NetworkUtil.checkError(getActivity(), result)) {
                    // Categories are copied into an ArrayList before being handed to
                    // ManifestPickFragment.newInstance.
                    List<Map> categories = ParseUtil.parseMapList(result, "categories");
                    pushFragment(ManifestPickFragment.newInstance(new ArrayList<Category>(Category.parse(categories))));
                }
            }

            @Override
            public void onFail(String message) {
                if (getActivity() == null || isViewDestoryed)
                    return;
                dialog.dismiss();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    void fetchSupplier() {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "正在获取供应商信息", false, false);
        // A GET with no parameters; the shop id travels in the path.
        Api.call(getActivity(), "GET", String.format("Warehouse/getSuppliers/%s/", UserManager.instance().getShopId()), null, null, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map result) {
                if (getActivity() == null || isViewDestoryed)
                    return;
                dialog.dismiss();
                if (!NetworkUtil.checkError(getActivity(), result)) {
                    List<Map> supplier = ParseUtil.parseMapList(result, "suppliers");
                    // The parsed suppliers are wrapped in a new ArrayList for
                    // ManifestSupplierFragment.
                    pushFragment(ManifestSupplierFragment.newInstance(new ArrayList<>(Supplier.parse(supplier))));
                }
            }

            @Override
            public void onFail(String message) {
                if (getActivity() == null || isViewDestoryed)
                    return;
                dialog.dismiss();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initView(View contentView) {
        // Fills the text at once from what AnnouncementFormatUtil holds; dataFetched repeats the
        // same call.
        mAnnouncementContent.setText(AnnouncementFormatUtil.getFormatAnnouncement(1));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked in onResume rather than initView, so coming back to this screen reflects any
        // change made to the cache in the meantime.
        if (Manifest.PickCache.hasCache(UserManager.instance().getShopId())) {
            mResume.setVisibility(View.VISIBLE);
        } else {
            mResume.setVisibility(View.GONE);
        }

        // Requests manifest-type announcements for the user's category with the same argument 1
        // used for display; dataFetched is the override that then refreshes the text.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("category", UserManager.instance().getCategory());
        map.put("type", "manifest");
        updateData(map, 1);
    }

    @Override
    protected void  dataFetched(){
        // The view may already be unbound when this runs, and unbind nulls the field, so the check
        // avoids touching a destroyed view.
        if(mAnnouncementContent != null) {
            mAnnouncementContent.setText(AnnouncementFormatUtil.getFormatAnnouncement(1));
        }
    }

}
