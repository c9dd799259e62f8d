/*
 * Lists the current shop's withdraw and transfer records. BaseListFragment asks getListData for
 * rows. Only the first request (from 0) calls Account/getWithdrawList/{shopId}/, and it hands the
 * parsed Withdraw list, or null on error, to dataFetched. WithdrawViewHolder then fills each row
 * with the serial, a type label, a coloured status, a formatted amount and the time.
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
import org.renrora.xiaohehe.delivery.data.profile.Withdraw;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.FormatUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class WithdrawListFragment extends BaseListFragment<Withdraw, WithdrawListFragment.WithdrawViewHolder> {

    public static WithdrawListFragment newInstance() {
        return new WithdrawListFragment();
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("提现转入记录");
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_list_withdraw;
    }

    @Override
    protected void onItemClicked(View v, Withdraw data, int position) {}

    @Override
    protected void getListData(int from, int size) {
        // The endpoint takes no from or size, so every later page is answered with null without
        // sending a request.
        if (from > 0) {
            dataFetched(null);
            return;
        }

        // Example: shop id 7 gives Account/getWithdrawList/7/.
        String path = String.format("Account/getWithdrawList/%s/", UserManager.instance().getShopId());

        Api.call(getActivity(), "GET", path, null, null, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map result) {
                // Replies that arrive after the fragment has lost its activity or view are dropped
                // before anything touches the screen.
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }
                if (NetworkUtil.checkError(getActivity(), result)) {
                    dataFetched(null);
                } else {
                    // Records come from the list entry of the response map.
                    List<Withdraw> list = Withdraw.parse(ParseUtil.parseMapList(result, "list"));
                    dataFetched(list);
                }
            }

            @Override
            public void onFail(String message) {
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }
                // Failure still reaches dataFetched first, and the server message is then shown as
                // a short toast.
                dataFetched(null);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static class WithdrawViewHolder extends BaseListViewHolder<Withdraw> {

        @Bind(R.id.serial)
        TextView mTvSerial;
        @Bind(R.id.type)
        TextView mTvType;
        @Bind(R.id.status)
        TextView mTvStatus;
        @Bind(R.id.point)
        TextView mTvPoint;
        @Bind(R.id.time)
        TextView mTvTime;

        public WithdrawViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onBindView(Withdraw data) {
            // Unlike the recharge row, the serial is shown bare, without the 单号： prefix.
            mTvSerial.setText(data.getObjectId());
            // The string switch matches the type exactly: withdraw shows 提现, snowball shows 转为进货币,
            // and any other value shows 其他. The type must not be null, because a string switch on
            // null throws NullPointerException.
            switch (data.getType()) {
                case "withdraw":
                    mTvType.setText("提现");
                    break;
                case "snowball":
                    mTvType.setText("转为进货币");
                    break;
                default:
                    mTvType.setText("其他");
                    break;
            }
            // Status 0 is 处理中 in orange, 1 is 已完成 in color_666, and any other value is 未知, also in
            // color_666.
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

            // The amount is formatted by FormatUtil.parseMoney, and the time is shown as the
            // record gives it.
            mTvPoint.setText(FormatUtil.parseMoney(data.getPoint()));
            mTvTime.setText(data.getTime());
        }
    }
}
