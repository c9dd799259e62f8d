/*
 * Shows the paged breakage records of one shop, whose id arrives in the fragment arguments, and
 * opens a detail screen for a tapped record. BaseListFragment drives paging by calling getListData
 * with an offset and a page size, and the request fetches that window from the shop's breakage
 * endpoint. Each answer that reaches a live view ends in dataFetched, with a list or with null.
 * The list is reloaded each time the fragment resumes. BreakageViewHolder renders each record and
 * picks the status wording and colour by the current user's role.
 */
package org.renrora.xiaohehe.delivery.fragment.breakage;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseListFragment;
import org.renrora.xiaohehe.delivery.base.BaseListViewHolder;
import org.renrora.xiaohehe.delivery.data.breakage.Breakage;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class BreakageListFragment extends BaseListFragment<Breakage, BreakageListFragment.BreakageViewHolder> {
    /**
     * Bundle key under which newInstance stores the shop id that onCreate reads back.
     */
    public static final String ARG_SHOP_ID = "ARG_SHOP_ID";
    /**
     * Shop id inserted into the request path; without arguments it stays null and String.format
     * writes the text null into the path.
     */
    String mShopId;

    /**
     * The platform recreates fragments through this no-argument constructor, so the shop id has to
     * come from the arguments and not from constructor parameters.
     */
    public BreakageListFragment() {
    }

    /**
     * The id travels in the arguments Bundle, which the platform keeps when it recreates the
     * fragment, so a restored screen still loads the same shop.
     */
    public static BreakageListFragment newInstance(String id) {
        BreakageListFragment fragment = new BreakageListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOP_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mShopId = getArguments().getString(ARG_SHOP_ID);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_breakage_list;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_list_breakage;
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("报损记录");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so a record changed in the detail screen shows its new status on
        // return; skipped while a refresh is running to avoid two overlapping requests. (isLoading
        // stays set once a page came back empty, so it would skip every later return.)
        if (!isRefreshing) {
            refreshList();
        }
    }

    @Override
    protected void onItemClicked(View v, Breakage data, int position) {
        // The tapped record object itself is passed on, not just its id.
        pushFragment(BreakageFragment.newInstance(data));
    }

    /**
     * Receives the offset and page size chosen by BaseListFragment and sends them unchanged as the
     * from and size parameters of a GET for this shop's breakages; the result goes back through
     * dataFetched.
     */
    @Override
    protected void getListData(int from, int size) {
        Map<String, Object> params = new HashMap<>();
        params.put("from", from);
        params.put("size", size);
        Api.call(getActivity(), "GET", String.format("Warehouse/getBreakageByShop/%s", mShopId), params, null, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map result) {
                // Answers that arrive after the user has left are dropped, and dataFetched is not
                // called, because there is no activity or view left to update.
                if(getActivity() == null || isViewDestoryed)return;
                // A server error ends the load as onFail does, with no items.
                if (!NetworkUtil.checkError(getActivity(), result)) {
                    // Records are read from the breakages array of the response map.
                    List<Breakage> breakages = Breakage.parse(ParseUtil.parseMapList(result, "breakages"));
                    dataFetched(breakages);
                } else {
                    dataFetched(null);
                }
            }

            @Override
            public void onFail(String message) {
                if(getActivity() == null || isViewDestoryed)return;
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                dataFetched(null);
            }
        });

    }

    /**
     * Holds one row's views; ButterKnife binds them in the constructor, and onBindView refills
     * them for each record as rows are reused.
     */
    public static class BreakageViewHolder extends BaseListViewHolder<Breakage> {
        @Bind(R.id.name)
        TextView mName;
        @Bind(R.id.count)
        TextView mCount;
        @Bind(R.id.status)
        TextView mStatus;
        @Bind(R.id.time)
        TextView mTime;

        public BreakageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindView(Breakage data) {
            mName.setText(data.getGoodsName());
            mCount.setText("报损数量：" + data.getCount());
            // The same status gets different colours by role: for a city manager pending is red,
            // accepted green and denied gray, while for a shop manager pending is green, accepted
            // gray and denied red.
            if(UserManager.isCityManager()) {
                if (data.getStatus() == Breakage.STATUS_ACCEPTED) {
                    mStatus.setTextColor(mStatus.getResources().getColor(R.color.green));
                    mStatus.setText("已审核");
                } else if (data.getStatus() == Breakage.STATUS_PENDING) {
                    mStatus.setTextColor(mStatus.getResources().getColor(R.color.red));
                    mStatus.setText("待审核");
                } else if (data.getStatus() == Breakage.STATUS_DENIED) {
                    mStatus.setTextColor(mStatus.getResources().getColor(R.color.gray));
                    mStatus.setText("已拒绝");
                }
            }else if(UserManager.isShopManager()){
                if (data.getStatus() == Breakage.STATUS_ACCEPTED) {
                    mStatus.setTextColor(mStatus.getResources().getColor(R.color.gray));
                    mStatus.setText("已通过审核");
                } else if (data.getStatus() == Breakage.STATUS_PENDING) {
                    mStatus.setTextColor(mStatus.getResources().getColor(R.color.green));
                    mStatus.setText("待审核");
                } else if (data.getStatus() == Breakage.STATUS_DENIED) {
                    mStatus.setTextColor(mStatus.getResources().getColor(R.color.red));
                    mStatus.setText("未通过审核");
                }
            }
            mTime.setText(data.getDate());
        }
    }
}
