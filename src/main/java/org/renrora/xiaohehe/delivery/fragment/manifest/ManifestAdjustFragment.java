/*
 * Lets a shop manager adjust the ordered quantity of each item on a manifest and submit it, and
 * lets a city manager approve or reject the same manifest. For shop managers the plus and minus
 * buttons call mManifestItemListener, which moves the item's count by its step, records it in
 * mOrderMap by the item's rt, saves the map with Hawk and recomputes the total. restore reloads
 * that map in onCreate, and remove deletes it after a successful submit. City managers get rows
 * without a listener and post a verify flag instead. Each request shows a blocking dialog and
 * ignores replies once the view is gone.
 */
package org.renrora.xiaohehe.delivery.fragment.manifest;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.data.manifest.ManifestItem;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.FormatUtil;
import org.renrora.xiaohehe.delivery.utils.ImageUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;

import uk.co.ribot.easyadapter.EasyRecyclerAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class ManifestAdjustFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String ARG_MANIFEST_ID = "ARG_MANIFEST_ID";
    public static final String ARG_MANIFEST_MULTIPLE = "ARG_MANIFEST_MULTIPLE";
    public static final String ARG_MANIFEST_ITEMS = "ARG_MANIFEST_ITEMS";

    /**
     * Joined with the manifest id, this forms the Hawk key, so each manifest keeps its own draft
     * counts.
     */
    private static final String PREFIX_ORDER = "order_";

    EasyRecyclerAdapter<ManifestItem> mAdatper;

    /**
     * Maps each item's rt to its ordered count; this is the draft that is saved, restored and sent
     * as the shop manager's submit parameters.
     */
    HashMap<String, Integer> mOrderMap = new HashMap<>();

    String mManifestId;
    /**
     * Upper bound factor: a row's count may not exceed its recommend times this value.
     */
    int mManifestMultiple;
    /**
     * Holds the most recently shown progress dialog so onDestroyView can close it.
     */
    ProgressDialog mProgress;
    /**
     * The same list the adapter displays; quantity changes are written into these items in place.
     */
    ArrayList<ManifestItem> mManifestItemList;

    @Bind(R.id.list_content) RecyclerView mRecyclerView;
    @Bind(R.id.tv_submit) TextView mSubmit;
    @Bind(R.id.tv_reject) TextView mReject;

    public ManifestAdjustFragment() {
    }

    /**
     * The item list goes into the bundle as a Serializable, so ManifestItem must be serializable
     * too.
     */
    public static ManifestAdjustFragment newInstance(String manifestId, int multiple, ArrayList<ManifestItem> itemList) {
        ManifestAdjustFragment fragment = new ManifestAdjustFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MANIFEST_ID, manifestId);
        args.putInt(ARG_MANIFEST_MULTIPLE, multiple);
        args.putSerializable(ARG_MANIFEST_ITEMS, itemList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_manifest_adjust;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mManifestId = getArguments().getString(ARG_MANIFEST_ID);
            // If the bundle lacks a multiple, 5 is used, making the plus cap five times the
            // recommendation.
            mManifestMultiple = getArguments().getInt(ARG_MANIFEST_MULTIPLE, 5);
            mManifestItemList = (ArrayList<ManifestItem>) getArguments().getSerializable(ARG_MANIFEST_ITEMS);
        }

        // Only shop managers edit counts, so only they load a saved draft; restore writes saved
        // counts into the items here, ahead of the view being created.
        if (UserManager.isShopManager()) {
            restore();
        }
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        // Roles other than these two keep the default title.
        if (UserManager.isCityManager()) {
            actionBar.setTitle("订货量审核");
        }
        else if (UserManager.isShopManager()) {
            actionBar.setTitle("订货单详情");
        }
    }

    @Override
    public void onDestroyView() {
        // A dialog still showing when the view goes would outlive it, and the request callbacks
        // skip their own dismiss once isViewDestoryed is set.
        if (mProgress != null)
            mProgress.dismiss();
        super.onDestroyView();
    }

    @Override
    protected void initView(View view) {
        // Only the shop manager's adapter gets the listener; the city manager's rows find none and
        // ignore plus and minus taps.
        if (UserManager.isShopManager()) {
            mAdatper = new EasyRecyclerAdapter<>(getActivity(),
                    ManifestItemViewHolder.class,
                    mManifestItemList,
                    mManifestItemListener
            );
        }
        else if (UserManager.isCityManager()) {
            mAdatper = new EasyRecyclerAdapter<>(getActivity(),
                    ManifestItemViewHolder.class,
                    mManifestItemList
            );
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdatper);

        if (UserManager.isCityManager()) {
        }
        else if (UserManager.isShopManager()) {
            // Shop managers can only submit; the reject button stays for city managers.
            mReject.setVisibility(View.GONE);
        }

        refreshTotal();
    }

    /**
     * Sums ordered times quotes over all items into the submit button's label. Example: 3 ordered
     * at 12.5 and 2 at 4 give 37.5 + 8 = 45.5, formatted by FormatUtil. The city manager's label
     * adds an order prefix; the shop manager's shows the total alone.
     */
    void refreshTotal() {

        double total = 0;

        for (ManifestItem item : mManifestItemList) {
            double price = item.getOrdered() * item.getQuotes();
            total += price;
        }

        if (UserManager.isShopManager()) {
            mSubmit.setText("(总计" + FormatUtil.parseManifestMoney(total) + "元)");
        }
        else if (UserManager.isCityManager()) {
            mSubmit.setText("下单(总计" + FormatUtil.parseManifestMoney(total) + "元)");
        }
    }

    @OnClick(R.id.tv_submit)
    void onSubmitClicked() {
        // One button submits for both roles; any other role does nothing.
        if (UserManager.isCityManager()) {
            submitByCityManager();
        } else if (UserManager.isShopManager()) {
            submitByShopKeeper();
        }
    }

    void submitByShopKeeper() {

        // The dialog cannot be cancelled, so the user waits for the reply; it is also kept in
        // mProgress for onDestroyView.
        final ProgressDialog dialog = mProgress = ProgressDialog.show(getActivity(), null, "正在提交", false, false);
        Map<String, Object> param = new HashMap<>();
        // Each entry becomes a parameter named by the item's rt with its count as value.
        param.putAll(mOrderMap);

        Api.call(getActivity(), "POST", String.format("Warehouse/updateOrder/%s", mManifestId), null, param, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map map) {

                // If the view is gone the dialog went with it and the reply is ignored.
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }

                // Dismissed before the error check so the dialog closes whether or not the server
                // reports an error.
                dialog.dismiss();

                // On a reported error the screen and the saved draft stay as they are, so the user
                // can retry.
                if (NetworkUtil.checkError(getActivity(), map)) {
                    return;
                }

                Toast.makeText(getActivity(), "订货单已提交，等待城市经理审核", Toast.LENGTH_SHORT).show();
                // The draft is deleted only after a successful submit, before the activity closes;
                // on failure it survives for the next visit.
                remove();
                getActivity().finish();
            }

            @Override
            public void onFail(String error) {

                if (getActivity() == null || isViewDestoryed) {
                    return;
                }

                dialog.dismiss();
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    void submitByCityManager() {

        final ProgressDialog dialog = mProgress = ProgressDialog.show(getActivity(), null, "正在提交", false, false);
        Map<String, Object> param = new HashMap<>();
        // verify 0 approves the manifest; reject posts 1 to the same endpoint.
        param.put("verify", 0);

        Api.call(getActivity(), "POST", String.format("Warehouse/pendOrder/%s", mManifestId), null, param, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map map) {

                if (getActivity() == null || isViewDestoryed) {
                    return;
                }

                dialog.dismiss();

                if (NetworkUtil.checkError(getActivity(), map)) {
                    return;
                }

                Toast.makeText(getActivity(), "订货单已提交，等待后台订货", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }

            @Override
            public void onFail(String error) {

                if (getActivity() == null || isViewDestoryed) {
                    return;
                }

                dialog.dismiss();
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.tv_reject)
    void reject() {

        final ProgressDialog dialog = mProgress = ProgressDialog.show(getActivity(), null, "正在提交", false, false);
        Map<String, Object> param = new HashMap<>();
        // Same request as submitByCityManager but with verify 1; the success message asks the shop
        // manager to resubmit.
        param.put("verify", 1);

        Api.call(getActivity(), "POST", String.format("Warehouse/pendOrder/%s", mManifestId), null, param, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map map) {

                if (getActivity() == null || isViewDestoryed) {
                    return;
                }

                dialog.dismiss();

                if (NetworkUtil.checkError(getActivity(), map)) {
                    return;
                }

                Toast.makeText(getActivity(), "订货单已退回，请联系店长重新提交", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }

            @Override
            public void onFail(String error) {

                if (getActivity() == null || isViewDestoryed) {
                    return;
                }

                dialog.dismiss();
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    ManifestItemListener mManifestItemListener = new ManifestItemListener() {

        @Override
        public void onMinusClicked(ManifestItem item) {

            int ordered = item.getOrdered();
            // step is the item's op, the unit the count moves by.
            int step = item.getOp();

            // A count below one step is left alone silently, and a count equal to the step gets
            // the warning, so minus never takes a count to zero. Example: op 6 turns 12 into 6,
            // then warns at 6; at 4 nothing happens.
            if (ordered >= step) {

                if (ordered - step <= 0) {
                    Toast.makeText(getContext(), "订货量太少", Toast.LENGTH_SHORT).show();
                }
                else {

                    ordered -= step;

                    // Map, item, adapter, storage and total are updated in this order, so the
                    // saved draft matches what is shown.
                    mOrderMap.put(item.getRt(), ordered);
                    item.setOrdered(ordered);
                    mAdatper.notifyDataSetChanged();
                    save();

                    refreshTotal();
                }
            }
        }

        @Override
        public void onPlusClicked(ManifestItem item) {

            int ordered = item.getOrdered();
            int step = item.getOp();

            // Example: recommend 10 with multiple 5 allows up to 50, so a count of 48 with step 6
            // would reach 54 and is refused.
            if (ordered + step > item.getRecommend() * mManifestMultiple) {
                Toast.makeText(getContext(), "订货量不可超过推荐量" + mManifestMultiple + "倍", Toast.LENGTH_SHORT).show();
            }
            else {

                ordered += step;

                mOrderMap.put(item.getRt(), ordered);
                item.setOrdered(ordered);
                mAdatper.notifyDataSetChanged();
                save();

                refreshTotal();
            }
        }
    };

    /**
     * Rewrites the whole map on each change; Hawk keeps it across app restarts under the
     * per-manifest key.
     */
    void save() {
        Hawk.put(PREFIX_ORDER + mManifestId, mOrderMap);
    }

    void restore() {
        // A saved draft replaces mOrderMap and its counts go into the matching items; an item
        // whose rt is absent keeps its own count and is not added to the map.
        if (Hawk.contains(PREFIX_ORDER + mManifestId)) {
            mOrderMap = Hawk.get(PREFIX_ORDER + mManifestId);
            for (ManifestItem item : mManifestItemList) {
                if (mOrderMap.containsKey(item.getRt())) {
                    item.setOrdered(mOrderMap.get(item.getRt()));
                }
            }
        }
        else {
            // With no draft the map is seeded from each item's current count, so submitting
            // without any edit still sends every item.
            for (ManifestItem item : mManifestItemList) {
                mOrderMap.put(item.getRt(), item.getOrdered());
            }
        }
    }

    void remove() {
        // Called only after a successful shop manager submit.
        Hawk.remove(PREFIX_ORDER + mManifestId);
    }

    /**
     * Row button callbacks; the adapter passes this to rows for shop managers only.
     */
    public interface ManifestItemListener {
        void onMinusClicked(ManifestItem item);
        void onPlusClicked(ManifestItem item);
    }

    /**
     * Row for one manifest item, inflated from the annotated layout with its views found by their
     * ViewId annotations.
     */
    @LayoutId(R.layout.item_list_manifest_adjust)
    public static class ManifestItemViewHolder extends ItemViewHolder<ManifestItem> {

        @ViewId(R.id.photo) ImageView mPhoto;
        @ViewId(R.id.category) TextView mCategory;
        @ViewId(R.id.name) TextView mName;
        @ViewId(R.id.size) TextView mSize;
        @ViewId(R.id.rt) TextView mRt;
        @ViewId(R.id.adjust) TextView mAdjust;
        @ViewId(R.id.minus) TextView mMinus;
        @ViewId(R.id.plus) TextView mPlus;

        public ManifestItemViewHolder(View itemView) {
            super(itemView);
        }

        public ManifestItemViewHolder(View view, ManifestItem manifestItem) {
            super(view, manifestItem);
        }

        @Override
        public void onSetValues(final ManifestItem manifestItem, final PositionInfo positionInfo) {

            // Items without images get a white background instead of a photo; a recycled row's
            // pending load and picture are dropped.
            if (manifestItem.getImageList().size() > 0) {
                Picasso.with(getContext()).load(ImageUtil.getUrl(manifestItem.getImageList().get(0), 120)).into(mPhoto);
            }
            else {
                Picasso.with(getContext()).cancelRequest(mPhoto);
                mPhoto.setImageDrawable(null);
                mPhoto.setBackgroundResource(android.R.color.white);
            }

            mCategory.setText("【" + manifestItem.getCategory().getName() + "】");
            mName.setText(manifestItem.getName());

            // A split rate of 1 hides the line; any other value is shown.
            if (manifestItem.getSize() == 1) {
                mSize.setVisibility(View.GONE);
            }
            else {
                mSize.setVisibility(View.VISIBLE);
                mSize.setText("拆包率：" + manifestItem.getSize());
            }

            mRt.setText("货号：" + manifestItem.getRt());
            // The shown quantity is ordered times size: 3 ordered at size 6 shows 18.
            mAdjust.setText("当前进货量：" + manifestItem.getOrdered() * manifestItem.getSize());
        }

        /**
         * Read-only rows (no listener) ignore the taps.
         */
        @Override
        public void onSetListeners() {
            mMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener and item are looked up at tap time, so a recycled row acts on
                    // the item it now shows.
                    ManifestItemListener listener = getListener(ManifestItemListener.class);
                    if (listener != null) {
                        listener.onMinusClicked(getItem());
                    }
                }
            });
            mPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ManifestItemListener listener = getListener(ManifestItemListener.class);
                    if (listener != null) {
                        listener.onPlusClicked(getItem());
                    }
                }
            });
        }
    }
}
