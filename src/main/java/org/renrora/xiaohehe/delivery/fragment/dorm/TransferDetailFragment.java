/*
 * Shows a read-only list of transfer items under a given title. newInstance stores the items and
 * title as arguments, and onCreate reads them back. initActionBar puts the title in the action
 * bar, and initView hands the items to an EasyRecyclerAdapter. The adapter makes a
 * TransferItemViewHolder for each row from the holder's layout and view annotations, then calls
 * onSetValues to fill it.
 */
package org.renrora.xiaohehe.delivery.fragment.dorm;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import java.util.ArrayList;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.data.dorm.TransferItem;

import uk.co.ribot.easyadapter.EasyRecyclerAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class TransferDetailFragment extends BaseFragment {

    public static final String ARG_ITEMS = "ARG_ITEMS";
    public static final String ARG_TITLE = "ARG_TITLE";

    /**
     * Read once from the arguments; nothing in this fragment changes it afterwards.
     */
    ArrayList<TransferItem> mItems;
    String mTitle;
    EasyRecyclerAdapter<TransferItem> mAdapter;

    @Bind(R.id.list_content) RecyclerView mRecyclerView;

    public static TransferDetailFragment newInstance(ArrayList<TransferItem> items, String title) {
        TransferDetailFragment fragment = new TransferDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEMS, items);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_transfer_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The bundle returns the list as a Serializable, so a cast is needed to get the list
            // type back.
            mItems = (ArrayList<TransferItem>) getArguments().getSerializable(ARG_ITEMS);
            mTitle = getArguments().getString(ARG_TITLE);
        }
    }


    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        // initActionBar reads mTitle, so it relies on onCreate having already read the arguments.
        actionBar.setTitle(mTitle);
    }

    @Override
    protected void initView(View view) {
        // The adapter shows exactly the items from the arguments, in their order. No later update
        // happens, so the rows stay fixed for the life of the view.
        mAdapter = new EasyRecyclerAdapter<TransferItem>(getActivity(), TransferItemViewHolder.class, mItems);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * LayoutId names the row layout, and each ViewId marks a field the library fills with the view
     * of that id, so this holder does no lookups itself.
     */
    @LayoutId(R.layout.item_list_transfer_detail)
    public static class TransferItemViewHolder extends ItemViewHolder<TransferItem> {

        @ViewId(R.id.category) TextView mCategory;
        @ViewId(R.id.name) TextView mName;
        @ViewId(R.id.arrival) TextView mArrival;

        public TransferItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Both constructors only pass their arguments on to ItemViewHolder.
         */
        public TransferItemViewHolder(View itemView, TransferItem item) {
            super(itemView, item);
        }

        @Override
        public void onSetValues(TransferItem data, PositionInfo positionInfo) {
            // The category is wrapped in corner brackets, so a category of fruit shows as 【fruit】.
            // The arrival value follows a fixed transfer-quantity label.
            mCategory.setText("【" + data.getCategory() + "】");
            mName.setText(data.getName());
            mArrival.setText("调货量：" + data.getArrival());

        }
    }

}
