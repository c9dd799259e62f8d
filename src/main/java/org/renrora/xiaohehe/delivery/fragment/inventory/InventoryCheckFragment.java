/*
 * Keeps one inventory's items in mItems, which the adapter, the count dialog and submit all share.
 * initView fetches the items only while mItems is empty. Each confirmed dialog writes a count into
 * its item and refreshes the adapter, and submit needs every item counted before it posts them. A
 * verified count below zero means not yet counted, both in the list rows and in the checks. After
 * a successful post the screen pops itself and pushes a summary of stock against counts.
 */
package org.renrora.xiaohehe.delivery.fragment.inventory;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.data.Inventory;
import org.renrora.xiaohehe.delivery.data.InventoryItem;
import org.renrora.xiaohehe.delivery.data.breakage.Breakage;
import org.renrora.xiaohehe.delivery.fragment.breakage.BreakageFragment;
import org.renrora.xiaohehe.delivery.data.WarehouseOrder;
import org.renrora.xiaohehe.delivery.fragment.OrdersConfirmedFragment;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

/**
 * Counts the items of one inventory: tapping an item asks for its counted quantity, and submit
 * sends all counts, then shows them against the stock in OrdersConfirmedFragment. A recounted
 * inventory (status 2) is locked and only shown.
 */
public class InventoryCheckFragment extends BaseFragment {
    public static final String ARG_INVENTORY = "ARG_INVENTORY";

    @Bind(R.id.list)
    ListView mListView;
    @Bind(R.id.tv_submit)
    TextView mSubmit;

    /**
     * Read from the arguments in onCreate; the title, isLocked and both request paths use it, so
     * the fragment must be created through newInstance.
     */
    Inventory mInventory;
    /**
     * Created once and never replaced, only cleared and refilled, so the adapter built on this
     * list always sees the current items.
     */
    List<InventoryItem> mItems = new ArrayList<>();
    /**
     * Rebuilt in each initView over the same mItems list.
     */
    EasyAdapter<InventoryItem> mAdapter;

    public static InventoryCheckFragment newInstance(Inventory inventory) {
        InventoryCheckFragment fragment = new InventoryCheckFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_INVENTORY, inventory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mInventory = (Inventory) getArguments().getSerializable(ARG_INVENTORY);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_inventory_check;
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle(mInventory.getName());
    }

    private boolean isLocked() {
        // Only status 2 locks the screen; any other status allows counting and submitting.
        return mInventory.getStatus() == 2;
    }

    @Override
    protected void initView(View view) {
        mAdapter = new EasyAdapter<>(getActivity(), InventoryItemViewHolder.class, mItems);
        mListView.setAdapter(mAdapter);
        // When locked, submit is hidden and no item click listener is set, so no count can change.
        mSubmit.setVisibility(isLocked() ? View.GONE : View.VISIBLE);
        if (!isLocked()) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showCountDialog(mItems.get(position));
                }
            });
        }
        // The items are kept when the view is rebuilt, so counts typed so far survive.
        if (mItems.isEmpty()) {
            getData();
        }
    }

    private void showCountDialog(final InventoryItem item) {
        // An uncounted item opens with an empty field, and one counted at 12 opens with "12".
        String prefill = item.getVerifedCount() < 0 ? null : String.valueOf(item.getVerifedCount());
        new MaterialDialog.Builder(getActivity())
                .title(item.getName())
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input("请输入盘点数量", prefill, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                    }
                })
                .positiveText("确定")
                .negativeText("取消")
                .neutralText("报损")
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // A breakage report of this goods, filled in and submitted on its own screen.
                        Breakage breakage = new Breakage();
                        breakage.setGoodsId(item.getObjectId());
                        breakage.setGoodsName(item.getName());
                        breakage.setGoodsCategory(item.getCategory());
                        pushFragment(BreakageFragment.newInstance(breakage));
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The count starts at -1, so a missing edit text or text that does not
                        // parse (an empty string, or a number too large for an int) ends at the
                        // error toast instead of storing a count.
                        int count = -1;
                        try {
                            if (null != dialog.getInputEditText())
                                count = Integer.parseInt(dialog.getInputEditText().getEditableText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (count < 0) {
                            Toast.makeText(getActivity(), "请输入正确的数量", Toast.LENGTH_SHORT).show();
                        } else {
                            // Changes only the local item; nothing reaches the server until
                            // submit.
                            item.setVerifedCount(count);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }).show();
    }

    /**
     * Reads the inventory's items together with the counts already recorded for them.
     */
    private void getData() {
        // An inventory id of "abc" requests "Warehouse/getInvItems/abc", with no trailing slash.
        Api.call(getActivity(), "GET", String.format("Warehouse/getInvItems/%s", mInventory.getObjectId()), null, null, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map map) {
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }
                if (NetworkUtil.checkError(getActivity(), map)) {
                    return;
                }
                // Clears and refills the list the adapter holds; assigning a new list would leave
                // the adapter showing the old one.
                mItems.clear();
                mItems.addAll(InventoryItem.parse(ParseUtil.parseMapList(map, "items"),
                        ParseUtil.parseMapList(map, "verify")));
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String error) {
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.tv_submit)
    void onSubmitClicked() {
        // Builds two lists in one pass: the id and count pairs for the request body, and the rows
        // for the summary screen.
        List<Map<String, Object>> counts = new ArrayList<>();
        final ArrayList<WarehouseOrder> confirmed = new ArrayList<>();
        for (InventoryItem item : mItems) {
            // The first uncounted item stops the whole submit with its name in a toast, and
            // nothing is sent; an empty item list passes and posts an empty list.
            if (item.getVerifedCount() < 0) {
                Toast.makeText(getActivity(), item.getName() + "还未盘点", Toast.LENGTH_SHORT).show();
                return;
            }
            // Each entry looks like {"id": objectId, "count": 12}.
            Map<String, Object> count = new HashMap<>();
            count.put("id", item.getObjectId());
            count.put("count", item.getVerifedCount());
            counts.add(count);
            WarehouseOrder order = new WarehouseOrder();
            order.name = item.getName();
            order.count = item.getCount();
            order.quantifier = item.getQuantifier();
            order.verifyCount = item.getVerifedCount();
            confirmed.add(order);
        }
        Map<String, Object> body = new HashMap<>();
        body.put("items", counts);
        // Disabled while the request runs so that a second tap cannot post twice; both callbacks
        // enable it again unless the fragment is already gone.
        mSubmit.setEnabled(false);
        Api.call(getActivity(), "POST", String.format("Warehouse/checkInv/%s", mInventory.getObjectId()), null, body, new Api.Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }
                mSubmit.setEnabled(true);
                // Only a map reply is checked for an error; a reply of any other type counts as
                // success.
                if (result instanceof Map && NetworkUtil.checkError(getActivity(), (Map) result)) {
                    return;
                }
                Toast.makeText(getActivity(), "盘点已提交", Toast.LENGTH_SHORT).show();
                // The summary uses the confirmed rows built before the call, so it shows the
                // counts exactly as they were submitted.
                popFragment();
                pushFragment(OrdersConfirmedFragment.newInstance(confirmed));
            }

            @Override
            public void onFail(String error) {
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }
                mSubmit.setEnabled(true);
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @LayoutId(R.layout.item_list_inventory_check)
    public static class InventoryItemViewHolder extends ItemViewHolder<InventoryItem> {
        @ViewId(R.id.name) TextView mName;
        @ViewId(R.id.count) TextView mCount;
        @ViewId(R.id.verify_count) TextView mVerifyCount;

        public InventoryItemViewHolder(View view) {
            super(view);
        }

        @Override
        public void onSetValues(InventoryItem item, PositionInfo positionInfo) {
            mName.setText(item.getName());
            // A stock of 30 with the quantifier "箱" shows "库存：30箱".
            mCount.setText("库存：" + item.getCount() + item.getQuantifier());
            // -1 means the item has not been counted yet.
            if (item.getVerifedCount() < 0) {
                mVerifyCount.setText("未盘点");
            } else {
                mVerifyCount.setText("盘点：" + item.getVerifedCount() + item.getQuantifier());
            }
        }
    }
}
