/*
 * Lists the suppliers passed in through the arguments. When one is tapped, it loads that
 * supplier's root categories from the server and opens ManifestPickFragment with them. The shop's
 * Manifest.PickCache, looked up by UserManager's shop id, is state shared with the pick screens.
 * Tapping a supplier other than the cached one clears the cache first. A successful fetch stores
 * the tapped supplier and saves the cache before the next fragment is pushed. Rows are drawn
 * through EasyAdapter by the nested view holder.
 */
package org.renrora.xiaohehe.delivery.fragment.manifest;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.data.manifest.Category;
import org.renrora.xiaohehe.delivery.data.manifest.Manifest;
import org.renrora.xiaohehe.delivery.data.manifest.Supplier;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class ManifestSupplierFragment extends BaseFragment {

    public static final String ARG_SUPPLIER = "ARG_SUPPLIER";

    /**
     * Stores the list as a Serializable under ARG_SUPPLIER so it comes back when the fragment is
     * recreated; onCreate casts it back to a List<Supplier>.
     */
    public static ManifestSupplierFragment newInstance(ArrayList<Supplier> suppliers) {
        ManifestSupplierFragment fragment = new ManifestSupplierFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SUPPLIER, suppliers);
        fragment.setArguments(args);
        return fragment;
    }

    @Bind(R.id.list_content) ListView mListView;

    /**
     * The same list is both the adapter's data and the lookup used in onItemClick, so a click
     * position indexes the row that was shown.
     */
    List<Supplier> mListData;

    EasyAdapter<Supplier> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the list stays null.
            mListData = (List<Supplier>) getArguments().getSerializable(ARG_SUPPLIER);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_supplier;
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("挑选供应商");
    }

    @Override
    protected void initView(View view) {
        // EasyAdapter creates a ManifestSupplierViewHolder for each row from the class given here.
        mAdapter =
                new EasyAdapter<Supplier>(getActivity(), ManifestSupplierViewHolder.class, mListData, null);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Supplier supplier = mListData.get(position);
                // Compares with Supplier.equals against the cached supplier. For example, if the
                // cache holds supplier A, tapping B clears the earlier picks, while tapping A
                // again keeps them.
                if (!supplier.equals(Manifest.PickCache.loadCache(UserManager.instance().getShopId()).getSupplier())) {
                    Manifest.PickCache.loadCache(UserManager.instance().getShopId()).clear();
                }
                // The category fetch runs whether or not the cache was cleared.
                fetchCategory(mListData.get(position));
            }
        });
    }

    /**
     * Sends a POST with category set to Category.ROOT_CAT to a path built from the shop id; shop
     * id 12 gives "Warehouse/getCateList/12/".
     */
    void fetchCategory(final Supplier suppiler){
        Map<String, Object> params = new HashMap<>();
        params.put("category", Category.ROOT_CAT);

        // The dialog cannot be cancelled, so the user waits until one of the callbacks dismisses
        // it.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "正在获取商品信息", false, false);
        Api.call(getActivity(),
                "POST",
                String.format("Warehouse/getCateList/%s/", UserManager.instance().getShopId()),
                null, params,
                new Api.Callback<Map>() {
                    @Override
                    public void onSuccess(Map result) {
                        // Once the fragment is detached or its view destroyed, the response is
                        // ignored and no UI work is done.
                        if(getActivity() == null || isViewDestoryed){
                            return;
                        }

                        dialog.dismiss();
                        // If checkError reports an error, nothing happens after the dialog closes.
                        if(!NetworkUtil.checkError(getActivity(), result)) {
                            List<Map> tempCategoryList = ParseUtil.parseMapList(result, "categories");
                            Manifest.PickCache cache =
                                    Manifest.PickCache.loadCache(UserManager.instance().getShopId());
                            // The supplier is recorded and the cache saved before navigating, so
                            // the pick screen starts with the cache already tied to this supplier.
                            cache.put(suppiler);
                            cache.save();

                            pushFragment(ManifestPickFragment.newInstance(new ArrayList<Category>(Category.parse(tempCategoryList)),
                                    suppiler));
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        if(getActivity() == null || isViewDestoryed){
                            return;
                        }
                        dialog.dismiss();
                        // Shows the failure message from the API layer.
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Row view for one supplier: EasyAdapter inflates item_list_supplier and fills mTvName from
     * tv_name through the annotations.
     */
    @LayoutId(R.layout.item_list_supplier)
    public static class ManifestSupplierViewHolder extends ItemViewHolder<Supplier> {

        public ManifestSupplierViewHolder(View view) {
            super(view);
        }

        public ManifestSupplierViewHolder(View view, Supplier item) {
            super(view, item);
        }

        @ViewId(R.id.tv_name) TextView mTvName;

        /**
         * Called for each row as it is shown; only the supplier name is displayed.
         */
        @Override public void onSetValues(Supplier item, PositionInfo positionInfo) {
            mTvName.setText(item.getName());
        }
    }
}
