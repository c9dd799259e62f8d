/*
 * Shows the goods of one staff order as a plain list. newInstance puts the item list into the
 * arguments, and onCreate reads it back into mOrderItemList. initView hands that list to an
 * EasyAdapter, which fills one OrderItemViewHolder row per item with its image, name, price and
 * count. The action bar gets a fixed title.
 */
package org.renrora.xiaohehe.delivery.fragment.orders.staff;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.data.staff.SOrderItem;
import org.renrora.xiaohehe.delivery.utils.FormatUtil;
import org.renrora.xiaohehe.delivery.utils.ImageUtil;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

/**
 * 查看订单商品，Fragment类
 */
public class SOrderItemListFragment extends BaseFragment {

    /**
     * Bundle key for the serializable item list, written by newInstance and read in onCreate.
     */
    public final static String ARG_ITEMS = "arg_items";

    @Bind(R.id.list)ListView mListView;
    EasyAdapter<SOrderItem> mAdapter;
    /**
     * Starts empty so initView still has a list when the fragment was created without arguments.
     */
    ArrayList<SOrderItem> mOrderItemList = new ArrayList<>();

    public static SOrderItemListFragment newInstance(ArrayList<SOrderItem> list){
        SOrderItemListFragment fragment = new SOrderItemListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_ITEMS, list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("商品清单");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null){
            // Replaces the empty default. onCreate runs before the view is created, so the adapter
            // in initView is built over this list.
            mOrderItemList = (ArrayList<SOrderItem>) getArguments().getSerializable(ARG_ITEMS);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sorder_item_list;
    }

    @Override
    protected void initView(View view) {
        // Through its @LayoutId and @ViewId annotations, the holder class tells EasyAdapter which
        // row layout to inflate and which views to fill.
        mAdapter = new EasyAdapter<>(
                getActivity(),
                OrderItemViewHolder.class,
                mOrderItemList);
        mListView.setAdapter(mAdapter);
    }

    @LayoutId(R.layout.sitem_list_order_item)
    public static class OrderItemViewHolder extends ItemViewHolder<SOrderItem>{
        @ViewId(R.id.image)ImageView mImage;
        @ViewId(R.id.name)TextView mName;
        @ViewId(R.id.price)TextView mPrice;
        @ViewId(R.id.count)TextView mCount;
        public OrderItemViewHolder(View view) {
            super(view);
        }
        public OrderItemViewHolder(View view, SOrderItem item) { super(view, item); }

        @Override
        public void onSetValues(SOrderItem item, PositionInfo pos) {
            // With no images, the row shows the local no-thumbnail drawable instead of a network
            // image, using the same loading and error drawables.
            if(item.getImageList().size() == 0){
                Picasso.with(getContext())
                        .load(R.drawable.thunbnail_none)
                        .placeholder(R.drawable.image_loading)
                        .error(R.drawable.image_failed)
                        .into(mImage);
            } else {
                String imageUrl = item.getImageList().get(0);
                // Any value beginning with http, which includes https ones, goes through
                // getHttpsUrl. Anything else goes through getUrl.
                if (imageUrl.startsWith("https") || imageUrl.startsWith("http")) {
                    imageUrl = ImageUtil.getHttpsUrl(imageUrl, 80);
                } else {
                    imageUrl = ImageUtil.getUrl(imageUrl, 80);
                }
                Picasso.with(getContext())
                        .load(imageUrl)
                        .placeholder(R.drawable.image_loading)
                        .error(R.drawable.image_failed)
                        .into(mImage);
            }
            mName.setText(item.getName());
            // The price is prefixed with the yuan sign and the count with a multiplication sign,
            // so a count of 3 shows as × 3.
            mPrice.setText("￥" + FormatUtil.parseMoney(item.getPrice()));
            mCount.setText("× " + item.getCount());
        }
    }
}
