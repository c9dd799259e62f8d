/*
 * Loads the shop's dorms once the view is built and lists each one with its owner and contact.
 * Tapping a dorm opens a dialog whose rows push the dorm's info, its cash bills or one transfer's
 * items. The parsed Dorm list and the raw map list stay side by side in getDorms' callback, so one
 * list position indexes both. The three bill rows at the top each push a performance screen, and
 * the chosen row decides which one.
 */
package org.renrora.xiaohehe.delivery.fragment;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.data.dorm.Dorm;
import org.renrora.xiaohehe.delivery.data.dorm.DormInfo;
import org.renrora.xiaohehe.delivery.data.dorm.Transfer;
import org.renrora.xiaohehe.delivery.fragment.account.PerformanceEmployeeListFragment;
import org.renrora.xiaohehe.delivery.fragment.account.PerformanceFragment;
import org.renrora.xiaohehe.delivery.fragment.dorm.DormCashListFragment;
import org.renrora.xiaohehe.delivery.fragment.dorm.DormInfoFragment;
import org.renrora.xiaohehe.delivery.fragment.dorm.TransferDetailFragment;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

/**
 * Account screen of the shop: rows open the shop bill and the bills of the delivery staff (also in
 * their old version); below, the shop's dorms, each opening its info, its settled cash bills and
 * its stock transfers.
 */
public class AccountFragment extends BaseFragment {

    @Bind(R.id.dorms)
    ListView mDorms;

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_account;
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("账户");
    }

    @Override
    protected void initView(View view) {
        // Runs on every view build, so the dorm list is fetched again from the server whenever the
        // view is recreated.
        getDorms();
    }

    @OnClick({R.id.shop_bill, R.id.sender_bill, R.id.sender_bill_old})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.shop_bill:
                pushFragment(PerformanceFragment.newInstance());
                break;
            case R.id.sender_bill:
                // The flag picks the current staff bills here and the old version for the
                // sender_bill_old row below.
                pushFragment(PerformanceEmployeeListFragment.newInstance(false));
                break;
            case R.id.sender_bill_old:
                pushFragment(PerformanceEmployeeListFragment.newInstance(true));
                break;
        }
    }

    private void getDorms() {
        // The shop id comes from the signed-in user, so a shop id of 12 requests
        // "Dorm/getDormList/12/".
        String res = String.format("Dorm/getDormList/%s/", UserManager.instance().getShopId());
        Api.call(getActivity(), "GET", res, null, null, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map result) {
                // The reply can arrive after the fragment has left its activity or its view is
                // gone; returning early keeps it from touching a null activity or a released
                // mDorms.
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }
                // When checkError reports an error, no adapter or click listener is set, so the
                // list keeps whatever it showed before.
                if (!NetworkUtil.checkError(getActivity(), result)) {
                    final List<Map> list = ParseUtil.parseMapList(result, "dorms");
                    final List<Dorm> dorms = Dorm.parse(list);
                    List<String> names = new ArrayList<>();
                    for (Dorm dorm : dorms) {
                        // Each label is the dorm name, then the owner and contact separated by a
                        // space, inside full-width parentheses.
                        names.add(dorm.getName() + "（" + dorm.getOwner() + " " + dorm.getContact() + "）");
                    }
                    mDorms.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
                    mDorms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The same position indexes both the parsed dorms and the raw maps, so
                            // both lists must keep the same order and length; the raw map carries
                            // the info and transfers that showDorm parses.
                            showDorm(dorms.get(position), list.get(position));
                        }
                    });
                }
            }

            @Override
            public void onFail(String message) {
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Offers the dorm's info, its settled bills and then one row per transfer, received ones
     * marked 调入 and returned ones 退回.
     */
    private void showDorm(final Dorm dorm, Map map) {
        // Info and transfers are parsed from the dorm's raw map, not from the Dorm object;
        // Transfer.parse also receives the dorm name.
        final DormInfo info = DormInfo.parse(ParseUtil.parseMap(map, "info"));
        final List<Transfer> transfers = Transfer.parse(ParseUtil.parseMapList(map, "transfers"), dorm.getName());
        List<String> items = new ArrayList<>();
        items.add("店铺信息");
        items.add("已结算账单");
        for (Transfer transfer : transfers) {
            // A returned transfer at time "10:30" with result 5 reads "退回 10:30 共5件"; a received
            // one starts with "调入 " instead.
            items.add((transfer.isReverse() ? "退回 " : "调入 ") + transfer.getTime() + " 共" + transfer.getResult() + "件");
        }
        new MaterialDialog.Builder(getActivity())
                .title(dorm.getName())
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // The first two rows are fixed, so a row index of 2 or more maps to
                        // transfers.get(which - 2); for example, which = 3 opens the second
                        // transfer, and the row's own label becomes the detail screen's text.
                        if (which == 0) {
                            pushFragment(DormInfoFragment.newInstance(info, dorm.getThunder()));
                        } else if (which == 1) {
                            pushFragment(DormCashListFragment.newInstance(dorm.getObjectId()));
                        } else {
                            pushFragment(TransferDetailFragment.newInstance(
                                    transfers.get(which - 2).getItemList(), text.toString()));
                        }
                    }
                })
                .show();
    }
}
