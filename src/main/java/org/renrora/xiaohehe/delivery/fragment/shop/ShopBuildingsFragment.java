/*
 * Manages the current shop's buildings per campus. It loads the shop's campuses into a spinner,
 * lists the buildings of the selected campus, adds buildings through an input dialog and deletes
 * them after a confirmation. getCampus runs from initView and fills two parallel lists of names
 * and ids. The spinner selection then sets mCampusId and calls getData. A successful add reloads
 * through getData, while a delete removes the item locally. All requests share one progress
 * dialog, and every callback returns early once the activity is gone or the view is destroyed.
 */
package org.renrora.xiaohehe.delivery.fragment.shop;

import android.app.ProgressDialog;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.data.shop.Building;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;
import org.renrora.xiaohehe.delivery.utils.UiUtil;

import uk.co.ribot.easyadapter.EasyRecyclerAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class ShopBuildingsFragment extends BaseFragment {

    @Bind(R.id.list_content) RecyclerView mBuildingsRecyclerView;
    EasyRecyclerAdapter<Building> mBuildingsAdapter;
    @Bind(R.id.spinner_campus) Spinner mSpinnerCampus;
    @Bind(R.id.tv_sample_dorm) TextView mSampleDorm;
    @Bind(R.id.tv_area) TextView mArea;

    /**
     * Handed to the adapter once, in initView, and afterwards only changed in place: getData
     * clears and refills it and delBuilding removes from it, each followed by
     * notifyDataSetChanged.
     */
    List<Building> mBuildingList = new ArrayList<>();

    ProgressDialog mProgress;

    /**
     * Set only by onCampusSelected and sent with the add and list requests; it stays null until a
     * campus has been selected.
     */
    private String mCampusId;
    /**
     * campusName and campusId are parallel: index i of each comes from the same campus entry, so
     * one spinner position indexes both.
     */
    private ArrayList<String> campusName = new ArrayList<>();
    private ArrayList<String> campusId = new ArrayList<>();
    /**
     * Backs the spinner with the campusName list itself, so getCampus only has to refill that list
     * and notify.
     */
    ArrayAdapter adapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_shop_buildings;
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);

        if(actionBar.getCustomView() != null) {
            TextView navlbl = (TextView)actionBar.getCustomView().findViewById(R.id.nav_lable);
            navlbl.setText("楼栋管理");
        } else {
            actionBar.setTitle("楼栋管理");
        }
    }

    @Override
    protected void initView(View view) {
        // Row taps arrive through BuildingListener and open a confirmation dialog; only its
        // positive button calls delBuilding for that row's building.
        mBuildingsAdapter = new EasyRecyclerAdapter<Building>(getActivity(), BuildingViewHolder.class, mBuildingList, new BuildingViewHolder.BuildingListener() {
            @Override
            public void onItemClicked(Building data, PositionInfo pi) {
                new MaterialDialog.Builder(getActivity()).content("确定删除该楼栋？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .negativeColor(getResources().getColor(R.color.color_edit))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                delBuilding(data);
                            }
                        }).build().show();
            }
        });

        mBuildingsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBuildingsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mBuildingsRecyclerView.setAdapter(mBuildingsAdapter);

        // Shops that are not campuses get different text for the area header and the sample label.
        if(!UserManager.instance().isCampus()) {
            mArea.setText("小区");
            mSampleDorm.setText("一期/二期");
        }

        adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.item_spinner_city, campusName);
        mSpinnerCampus.setAdapter(adapter);

        // Starts the load chain: campuses load first, and the spinner selection then loads the
        // buildings.
        getCampus();
    }

    /**
     * Reuses one ProgressDialog for all requests; if it is already showing, it is dismissed and
     * shown again so the new message appears.
     */
    private void showDialog(String msg) {
        if(mProgress == null) {
            mProgress = new ProgressDialog(getActivity());
        }

        if(mProgress.isShowing()) {
            mProgress.dismiss();
        }
        mProgress.setMessage(msg);
        mProgress.show();
    }

    private void hideProgress() {
        // Does nothing if no dialog was ever created or if it is already hidden.
        if(mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    @OnClick(R.id.submit)
    void onSubmitClicked() {
        final View dialogView = getLayoutInflater(null).inflate(R.layout.dialog_item_building, null);

        final EditText building = (EditText)dialogView.findViewById(R.id.edit_building);
        final EditText dorm = (EditText)dialogView.findViewById(R.id.edit_dorm);

        new MaterialDialog.Builder(getActivity()).customView(dialogView, false)
                .negativeText("取消")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Hides the keyboard from whichever dialog field has focus before acting
                        // on the input.
                        if(dialogView.findFocus() != null) {
                            UiUtil.hideIme(dialogView.findFocus(), getActivity());
                        }

                        // Only the building field is required; an empty dorm is sent as an empty
                        // string.
                        if(TextUtils.isEmpty(building.getText().toString())) {
                            Toast.makeText(getActivity(), "楼栋信息不能位空！", Toast.LENGTH_SHORT).show();
                        } else {
                            addBuilding(dorm.getText().toString(), building.getText().toString());
                        }
                    }
                }).show();
    }

    @OnItemSelected(R.id.spinner_campus)
    void onCampusSelected(int pos) {
        // The position indexes the parallel id list that getCampus filled.
        mCampusId = campusId.get(pos);
        getData();
    }

    private void addBuilding(String dorm, String building) {
        showDialog("添加中");
        Map<String, Object> param = new HashMap<>();
        // campusId comes from the current spinner selection, and address is always the fixed value
        // shown.
        param.put("campusId", mCampusId);
        param.put("dorm", dorm);
        param.put("building", building);
        param.put("address", "其他");

        Api.call(getActivity(), "POST", String.format("/ShopInfo/newBuilding/%s/", UserManager.instance().getShopId()),
                null, param, new Api.Callback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        if(getActivity() == null || isViewDestoryed) return;
                        hideProgress();
                        // A response that is not a Map skips the error check and counts as
                        // success.
                        if((data instanceof Map) && NetworkUtil.checkError(getActivity(), (Map)data)) {
                            return;
                        }
                        Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
                        // Reloads from the server, rather than inserting locally, so the new
                        // building appears as the server stored it.
                        getData();
                    }

                    @Override
                    public void onFail(String msg) {
                        if(getActivity() == null || isViewDestoryed) return;
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }
                });
    }

    private void getCampus() {
        showDialog("获取学校信息");
        Api.call(getActivity(), "GET", String.format("/ShopInfo/getCampus/%s/", UserManager.instance().getShopId()),
                null, null, new Api.Callback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        if(getActivity() == null || isViewDestoryed) return;
                        hideProgress();
                        if((data instanceof Map) && NetworkUtil.checkError(getActivity(), (Map)data)) {
                            return;
                        }
                        // Both lists are cleared and refilled in the same loop to keep their
                        // indexes aligned; entries {name X, id 7} and {name Y, id 9} give names
                        // [X, Y] and ids [7, 9].
                        campusName.clear();
                        campusId.clear();

                        for(Map map : ParseUtil.parseMapList((Map)data, "campus")) {
                            campusName.add(ParseUtil.parseString(map, "name"));
                            campusId.add(ParseUtil.parseString(map, "id"));
                        }
                        // Refreshes the spinner items; once items exist, the spinner's selection
                        // callback sets mCampusId and loads the buildings.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String msg) {
                        if(getActivity() == null || isViewDestoryed) return;
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }
                });
    }

    private void delBuilding(final Building data) {
        showDialog("删除中");
        Map<String, Object> param = new HashMap<>();
        // The building to delete is identified by its object id.
        param.put("bid", data.getObjectId());

        Api.call(getActivity(), "POST", String.format("/ShopInfo/delBuilding/%s/", UserManager.instance().getShopId()),
                null, param, new Api.Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if(getActivity() == null || isViewDestoryed) return;
                hideProgress();
                if((result instanceof Map) && NetworkUtil.checkError(getActivity(), (Map)result)) {
                    return;
                }
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                // Removes the deleted item locally instead of reloading; List.remove matches by
                // equals, so the same object passed in is found.
                mBuildingList.remove(data);
                mBuildingsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String msg) {
                if(getActivity() == null || isViewDestoryed) return;
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                hideProgress();
            }
        });
    }

    private void getData() {
        showDialog("");
        Map<String, Object> param = new HashMap<>();
        param.put("from", 0);
        // One request for up to 1000 buildings starting at offset 0; this screen does no further
        // paging.
        param.put("size", 1000);
        param.put("campusId", mCampusId);

        Api.call(getActivity(), "POST", String.format("/ShopInfo/getBuildingList/%s/", UserManager.instance().getShopId()),
                null, param, new Api.Callback<Map>() {
                    @Override
                    public void onSuccess(Map data) {
                        if(getActivity() == null || isViewDestoryed) return;
                        hideProgress();
                        if(NetworkUtil.checkError(getActivity(), data)) {
                            return;
                        }
                        List<Building> buildings = Building.parse(ParseUtil.parseMapList(data, "buildings"));
                        // Clear followed by addAll keeps the same list instance the adapter was
                        // constructed with.
                        mBuildingList.clear();
                        mBuildingList.addAll(buildings);
                        mBuildingsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String msg) {
                        if(getActivity() == null || isViewDestoryed) return;
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }
                });
    }

    @LayoutId(R.layout.item_list_building)
    public static class BuildingViewHolder extends ItemViewHolder<Building> {

        @ViewId(R.id.tv_dorm) TextView mDorm;
        @ViewId(R.id.tv_building) TextView mBuilding;

        public interface BuildingListener {
            void onItemClicked(Building data, PositionInfo pi);
        }

        public BuildingViewHolder(View view) {
            super(view);
        }

        public BuildingViewHolder(View view, Building item) {
            super(view, item);
        }

        /**
         * Stored in onSetValues so that the click listener, set in onSetListeners, can pass the
         * current position along with the item.
         */
        PositionInfo mPositionInfo;
        @Override
        public void onSetValues(Building data, PositionInfo pi) {
            mPositionInfo = pi;
            mDorm.setText(data.getDorm());
            mBuilding.setText(data.getBuilding());
        }

        @Override
        public void onSetListeners() {
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the listener by type, and ignores the click when none is found.
                    BuildingListener listener = getListener(BuildingListener.class);
                    if(listener != null) {
                        listener.onItemClicked(getItem(), mPositionInfo);
                    }
                }
            });
        }
    }
}
