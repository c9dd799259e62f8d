/*
 * Shows the current shop's recharge records as a list. BaseListFragment asks getListData for rows.
 * Only the first request (from 0) calls Account/getRechargeList/{shopId}/, and it passes the
 * parsed Recharge list, or null on error, to dataFetched. RechargeViewHolder then fills each row
 * with the order number, a coloured status, a formatted amount and the time.
 */
package org.renrora.xiaohehe.delivery.fragment.profile;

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
import org.renrora.xiaohehe.delivery.data.profile.Recharge;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.FormatUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

/**
 * 充值列表
 */
public class RechargeListFragment extends BaseListFragment<Recharge, RechargeListFragment.RechargeViewHolder> {

    public static RechargeListFragment newInstance() {
        return new RechargeListFragment();
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("充值记录");
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_list_recharge;
    }

    @Override
    protected void onItemClicked(View v, Recharge data, int position) {}

    @Override
    protected void getListData(int from, int size) {
        // The request carries no from or size, so any later page (from > 0) is answered with null
        // at once instead of fetching the same records again.
        if (from > 0) {
            dataFetched(null);
            return;
        }

        // Example: shop id 12 gives the path Account/getRechargeList/12/.
        String path = String.format("Account/getRechargeList/%s/", UserManager.instance().getShopId());

        Api.call(getActivity(), "GET", path, null, null, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map result) {
                // The reply can arrive after the fragment has lost its activity or its view, and
                // returning here keeps dataFetched and getActivity from working on a screen that
                // is gone.
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }
                // When checkError reports an error in the result map, the list gets null instead
                // of parsed records.
                if (NetworkUtil.checkError(getActivity(), result)) {
                    dataFetched(null);
                } else {
                    // Records are read from the list entry of the response map.
                    List<Recharge> list = Recharge.parse(ParseUtil.parseMapList(result, "list"));
                    dataFetched(list);
                }
            }

            @Override
            public void onFail(String message) {
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }
                // Failure also ends in a dataFetched call, so while the screen is alive each
                // request reaches dataFetched exactly once.
                dataFetched(null);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Row holder for one Recharge; the constructor binds the four annotated fields through
     * ButterKnife, so they are set before onBindView uses them.
     */
    public static class RechargeViewHolder extends BaseListViewHolder<Recharge> {

        @Bind(R.id.serial)
        TextView mTvSerial;
        @Bind(R.id.status)
        TextView mTvStatus;
        @Bind(R.id.point)
        TextView mTvPoint;
        @Bind(R.id.time)
        TextView mTvTime;

        public RechargeViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onBindView(Recharge data) {
            mTvSerial.setText("单号：" + data.getObjectId());
            // Status 0 shows 处理中 in orange, 1 shows 已完成 in color_666, and any other value falls
            // through to 未知, also in color_666. Each branch sets both colour and text.
            switch (data.getStatus()) {
                case 0:
                    mTvStatus.setTextColor(mTvStatus.getResources().getColor(R.color.orange));
                    mTvStatus.setText("处理中");
                    break;
                case 1:
                    mTvStatus.setTextColor(mTvStatus.getResources().getColor(R.color.color_666));
                    mTvStatus.setText("已完成");
                    break;
                default:
                    mTvStatus.setTextColor(mTvStatus.getResources().getColor(R.color.color_666));
                    mTvStatus.setText("未知");
                    break;
            }
            // The point amount goes through FormatUtil.parseMoney, while the time string is shown
            // as given.
            mTvPoint.setText(FormatUtil.parseMoney(data.getPoint()));
            mTvTime.setText(data.getTime());
        }
    }
}
