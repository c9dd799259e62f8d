/*
 * Lists the current shop's inventory counts from a single request, shows a status line on each
 * row, and opens a count screen for a tapped row. An options menu entry opens the shop's breakage
 * list. The fetch URL and the breakage screen both use the shop id from UserManager. Replies that
 * arrive after the activity or view is gone are dropped.
 */
package org.renrora.xiaohehe.delivery.fragment.inventory;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import org.renrora.xiaohehe.delivery.data.Inventory;
import org.renrora.xiaohehe.delivery.fragment.breakage.BreakageListFragment;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class InventoryListFragment extends BaseListFragment<Inventory, InventoryListFragment.InventoryViewHolder> {

    public static InventoryListFragment newInstance() {
        return new InventoryListFragment();
    }

    public InventoryListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework never calls onCreateOptionsMenu, so the breakage entry would
        // not appear.
        setHasOptionsMenu(true);
    }

    /** The shop's breakage records, reported from the count screens, with their review state. */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "报损记录");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu.FIRST is the id given to the single item added in onCreateOptionsMenu; any other
        // item goes to the superclass.
        if (item.getItemId() == Menu.FIRST) {
            pushFragment(BreakageListFragment.newInstance(UserManager.instance().getShopId()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_inventory;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_list_inventory;
    }

    @Override
    protected void onItemClicked(final View itemView, Inventory data, int position) {
        pushFragment(InventoryCheckFragment.newInstance(data));
    }

    @Override
    protected void getListData(int from, int size) {

        // The list is fetched only from offset zero, and size is never sent, so any later page
        // request answers null at once with no network call.
        if (from > 0) {
            dataFetched(null);
            return;
        }

        Api.call(getActivity(), "GET", String.format("Warehouse/getInvList/%s", UserManager.instance().getShopId()), null, null, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map map) {
                // The reply can arrive after the user has left the screen; handing rows over then
                // would act on a destroyed view.
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }

                // When checkError reports a failure the list still gets null, so the base class is
                // told the fetch finished.
                if (NetworkUtil.checkError(getActivity(), map)) {
                    dataFetched(null);
                    return;
                }

                // Rows come from the list under the reply's "res" key.
                List<Inventory> data = Inventory.parse(ParseUtil.parseMapList(map, "res"));
                dataFetched(data);
            }

            @Override
            public void onFail(String error) {
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }
                dataFetched(null);
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static class InventoryViewHolder extends BaseListViewHolder<Inventory> {
        @Bind(R.id.name) TextView mName;
        @Bind(R.id.status) TextView mStatus;

        public InventoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindView(Inventory data) {

            mName.setText(data.getName());

            // Status 0 reads not yet counted, 1 counted with a tap to recount, and 2 recounted and
            // locked; any other value blanks the line so a recycled row shows no stale text.
            if (data.getStatus() == 0) {
                mStatus.setText("状态：未盘点");
            }
            else if (data.getStatus() == 1) {
                mStatus.setText("状态：已盘点，点击进行复盘");
            }
            else if (data.getStatus() == 2) {
                mStatus.setText("状态：已复盘，数据已锁定");
            }
            else {
                mStatus.setText("");
            }
        }
    }
}
