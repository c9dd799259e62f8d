/*
 * Lists the shops of the current user's city with the number of pending breakage records for each,
 * and opens the breakage list of a tapped shop by passing on its object id. The whole list comes
 * from one request, so getListData loads only the first page and answers later offsets with null,
 * which ends paging. The list is refreshed on every resume.
 */
package org.renrora.xiaohehe.delivery.fragment.breakage;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseListFragment;
import org.renrora.xiaohehe.delivery.base.BaseListViewHolder;
import org.renrora.xiaohehe.delivery.data.breakage.BreakageShop;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class BreakageShopListFragment extends BaseListFragment<BreakageShop, BreakageShopListFragment.BreakageShopViewHolder> {

    /**
     * No arguments are needed, because the city is read from UserManager when the request is made.
     */
    public static BreakageShopListFragment newInstance() {
        return new BreakageShopListFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_breakage_shop_list;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_list_breakage_shop;
    }

    @Override
    protected void onItemClicked(View v, BreakageShop data, int position) {
        // The shop's object id becomes the ARG_SHOP_ID argument of the next screen, which builds
        // its request path from it.
        pushFragment(BreakageListFragment.newInstance(data.getObjectId()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Like the breakage list: refreshed on return so the pending counts are current.
        if (!isRefreshing) {
            refreshList();
        }
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("仓库列表");
    }

    @Override
    protected void getListData(int from, int size) {
        // The endpoint takes no paging parameters, so an offset above zero means the base list
        // wants a further page; it is answered with null at once and no request is sent.
        if (from > 0) {
            dataFetched(null);
            return;
        }
        // The city goes into the path, which ends in a slash, with no query parameters; every load
        // fetches all shops of the city again.
        Api.call(getActivity(), "GET", String.format("Base/getShopByCity/%s/", UserManager.instance().getCity()), null, null, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map result) {
                if (getActivity() == null || isViewDestoryed) return;
                // Like the breakage list, a server error still calls dataFetched(null) so the
                // loading state always ends.
                if (NetworkUtil.checkError(getActivity(), result)) {
                    dataFetched(null);
                } else {
                    List<BreakageShop> shops = BreakageShop.parse(ParseUtil.parseMapList(result, "shops"));
                    dataFetched(shops);
                }
            }

            @Override
            public void onFail(String message) {
                if (getActivity() == null || isViewDestoryed) return;
                dataFetched(null);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Renders one shop row with its number, its pending breakage count and its description.
     */
    public static class BreakageShopViewHolder extends BaseListViewHolder<BreakageShop> {
        @Bind(R.id.seq)
        TextView mSeq;
        @Bind(R.id.count)
        TextView mCount;
        @Bind(R.id.desc)
        TextView mDesc;

        public BreakageShopViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindView(BreakageShop data) {
            mSeq.setText("仓库编号：" + data.getSeq());
            mCount.setText("待审核报损：" + data.getCount());
            mDesc.setText(data.getDesc());
        }
    }
}
