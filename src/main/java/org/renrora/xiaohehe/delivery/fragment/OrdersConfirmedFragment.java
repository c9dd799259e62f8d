/*
 * Shows a fixed list of warehouse orders passed in at creation: newInstance stores the list in the
 * arguments Bundle, onCreate reads it back, and getListData hands it to the base list on the first
 * request. Each row shows the order name, its count and its verified count, with the verified
 * number coloured when the two differ.
 */
package org.renrora.xiaohehe.delivery.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.base.BaseListFragment;
import org.renrora.xiaohehe.delivery.base.BaseListViewHolder;
import org.renrora.xiaohehe.delivery.data.WarehouseOrder;
import org.renrora.xiaohehe.delivery.utils.UiUtil;

public class OrdersConfirmedFragment extends BaseListFragment<WarehouseOrder, OrdersConfirmedFragment.OrderConfirmedViewHolder> {

    private ArrayList<WarehouseOrder> dataList;

    public static OrdersConfirmedFragment newInstance(ArrayList<WarehouseOrder> confirmedOrderList) {
        Bundle args = new Bundle();
        // The key must match the one read in onCreate; the list is stored as Serializable, so its
        // orders are kept with the fragment's arguments.
        args.putSerializable("args", confirmedOrderList);
        OrdersConfirmedFragment fragment = new OrdersConfirmedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dataList = (ArrayList<WarehouseOrder>) getArguments().getSerializable("args");
        }
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_list_warehouse_order;
    }

    @Override
    protected void onItemClicked(View view, WarehouseOrder data, int position) {

    }

    @Override
    protected void getListData(int from, int size) {
        // No server is asked: the first request gets the whole list, and any request past offset
        // zero gets null instead of more rows.
        if (from > 0) {
            dataFetched(null);
        } else {
            dataFetched(dataList);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.common_list;
    }

    public static class OrderConfirmedViewHolder extends BaseListViewHolder<WarehouseOrder> {

        @Bind(R.id.tv_title)
        TextView mTitle;
        @Bind(R.id.tv_count)
        TextView mCount;
        @Bind(R.id.tv_verified_count)
        TextView mVerifiedCount;

        public OrderConfirmedViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindView(WarehouseOrder data) {
            mTitle.setText(data.getName());
            mCount.setText(data.getCount() + "(" + data.getQuantifier() + ")");
            // Example: count 5, verified 3 and quantifier box give 5(box) and 3(box), with the
            // orange colour applied to the text 3; with 5 and 5 both stay plain.
            if (data.getCount() == data.getVerifedCount()) {
                mVerifiedCount.setText(data.getVerifedCount() + "(" + data.getQuantifier() + ")");
            } else {
                mVerifiedCount.setText(UiUtil.getStyledString(mVerifiedCount.getResources().getColor(R.color.orange_1), data.getVerifedCount() + "(" + data.getQuantifier() + ")", data.getVerifedCount() + ""));
            }
        }
    }

}
