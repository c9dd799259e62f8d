/*
 * Lists the shops of the current user's city and opens a shop's employee list when its row is
 * tapped. BaseListFragment asks for pages through getListData and receives results through
 * dataFetched. This fragment fetches only for the first page and reports every later page as null.
 * The list reloads each time the fragment resumes, unless a load is already running.
 */
package org.renrora.xiaohehe.delivery.fragment.employee.lifetime;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseListFragment;
import org.renrora.xiaohehe.delivery.base.BaseListViewHolder;
import org.renrora.xiaohehe.delivery.data.employee.EmployeeShop;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class EmployeeShopListFragment extends BaseListFragment<EmployeeShop, EmployeeShopListFragment.EmployeeShopViewHolder> {

    public static EmployeeShopListFragment newInstance() {
        return new EmployeeShopListFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_employee_shop_list;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_list_employee_shop;
    }

    @Override
    protected void onItemClicked(View view, EmployeeShop data, int position) {
        // Passes the tapped shop's object id to EmployeeListFragment and pushes it.
        pushFragment(EmployeeListFragment.newInstance(data.getObjectId()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipping while isLoading keeps a resume during a running fetch from starting a second
        // one.
        if (!isLoading) {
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
        // Only the first request (from 0) calls the endpoint. Any later offset passes null to
        // dataFetched, so the list is whatever that single call returned.
        if (from > 0) {
            dataFetched(null);
        } else {
            Api.call(getActivity(), "GET", String.format("Base/getShopByCity/%s/", UserManager.instance().getCity()), null, null, new Api.Callback<Map>() {
                @Override
                public void onSuccess(Map response) {
                    if (getActivity() != null && !isViewDestoryed) {
                        // A true result from checkError means the reply carries an error, and the
                        // list then gets null, as on a failed call.
                        if (NetworkUtil.checkError(getActivity(), response)) {
                            dataFetched(null);
                        } else {
                            // The shop entries are read from the reply's "shops" list.
                            dataFetched(EmployeeShop.parse(ParseUtil.parseMapList(response, "shops")));
                        }
                    }
                }

                @Override
                public void onFail(String errMessage) {
                    if (getActivity() != null && !isViewDestoryed) {
                        // Failure hands null to dataFetched, as an error reply does, and then
                        // shows the message.
                        dataFetched(null);
                        Toast.makeText(getActivity(), errMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public static class EmployeeShopViewHolder extends BaseListViewHolder<EmployeeShop> {

        @Bind(R.id.seq)
        TextView mSeq;

        @Bind(R.id.count)
        TextView mCount;

        @Bind(R.id.desc)
        TextView mDesc;

        public EmployeeShopViewHolder(View itemView) {
            super(itemView);
            // The row's fields are bound once here, when the holder is built, not on every
            // onBindView.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindView(EmployeeShop data) {
            // Only seq and desc are filled from the shop; the seq text gets a fixed prefix in
            // front of the number.
            mSeq.setText("仓库编号：" + data.getSeq());
            mDesc.setText(data.getDesc());
        }
    }
}
