/*
 * Shows the shop's cached pick list as a read-only order summary and submits it as a new purchase
 * manifest for the chosen supplier. onCreate loads the cached items and sums price times quantity
 * into mTotal. initView then gives the same list to an EasyAdapter and puts the count and total on
 * the submit button. A tap on submit goes through onSubmitClicked to submit. The supplier comes in
 * through the arguments bundle set by newInstance, and mProgress is shared with onDestroyView so a
 * pending submit dialog is dismissed when the view goes.
 */
package org.renrora.xiaohehe.delivery.fragment.manifest;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.data.manifest.Manifest;
import org.renrora.xiaohehe.delivery.data.manifest.Supplier;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.FormatUtil;
import org.renrora.xiaohehe.delivery.utils.ImageUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ManifestCreateFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ManifestCreateFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the Supplier and onCreate reads it back.
     */
    private static final String ARG_SUPPLIER = "arg_supplier";

    @Bind(R.id.list_content)
    ListView mListView;
    @Bind(R.id.submit)
    TextView mSubmit;

    /**
     * Adapter over mItemList; ManifestCreateViewHolder draws each row.
     */
    EasyAdapter<Map> mAdapter;
    /**
     * Replaced in onCreate by the cached list, so the adapter, the button label and submit all
     * work on that one list.
     */
    List<Map> mItemList = new ArrayList<>();
    /**
     * Sum of price times quantity over mItemList, fixed in onCreate; it drives the button label
     * and the 2000 threshold in onSubmitClicked.
     */
    double mTotal = 0;

    private Supplier mSupplier;
    /**
     * Holds the submit progress dialog so onDestroyView can dismiss it if the view goes before a
     * callback runs.
     */
    ProgressDialog mProgress;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment ManifestCreateFragment.
     */
    public static ManifestCreateFragment newInstance(Supplier suppiler) {
        // Keeping the supplier in the arguments rather than only in a field lets onCreate read it
        // back when the fragment is recreated.
        ManifestCreateFragment fragment = new ManifestCreateFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SUPPLIER, suppiler);
        fragment.setArguments(args);
        return fragment;
    }

    public ManifestCreateFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_manifest_create;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mSupplier stays null, yet submit needs it for the supplier id.
        if (getArguments() != null) {
            mSupplier = (Supplier) getArguments().getSerializable(ARG_SUPPLIER);
        }

        // The cache is keyed by shop id, the same key that ManifestEntryFragment clears and
        // checks.
        Manifest.PickCache purchase = Manifest.PickCache.loadCache(UserManager.instance().getShopId());
        mItemList = purchase.getList();
        double total = 0;
        // Example: items priced 12.5 with quantity 2 and 1000 with quantity 1 give 25 + 1000 =
        // 1025, which onSubmitClicked then refuses as under 2000.
        for (Map item : mItemList) {
            int quantity = ParseUtil.parseInt(item, "quantity");
            double quotes = ParseUtil.parseDouble(item, "price");
            total += quantity * quotes;
        }
        mTotal = total;
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("确认订货清单");
    }

    @Override
    public void onDestroyView() {
        if (mProgress != null)
            mProgress.dismiss();
        super.onDestroyView();
    }

    @Override
    protected void initView(View contentView) {
        mAdapter = new EasyAdapter<Map>(
                getActivity(),
                ManifestCreateViewHolder.class,
                mItemList);
        mListView.setAdapter(mAdapter);

        // The count is of rows, not units: two lines of 5 units each show 2 品项.
        mSubmit.setText("提交（共" + mItemList.size() +"品项，" + FormatUtil.parseMoney(mTotal) + "元）");
    }

    /**
     * Builds ￥total+￥fee(配送费) with both amounts in red and the plus sign and label uncoloured.
     * Example: "10.00" and "5.00" give "￥10.00+￥5.00(配送费)"; the first span runs from 0 to 6, and
     * the second starts past the plus at 7 and ends at 7 + 5 = 12.
     */
    public SpannableString getSpannableString(String totalString, String distributingString){
        String rtotalString = "￥" + totalString;
        String rdistributingString = "￥" + distributingString;
        String content = rtotalString + "+" + rdistributingString + "(配送费)";
        SpannableString spannableString = new SpannableString(content);

        int start = 0;
        int end = rtotalString.length();
        ForegroundColorSpan foregroundColorSpanRed_1 = new ForegroundColorSpan(getResources().getColor(R.color.red));
        spannableString.setSpan(foregroundColorSpanRed_1, start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = end + "+".length();
        end = start + rdistributingString.length();
        ForegroundColorSpan foregroundColorSpanRed_2 = new ForegroundColorSpan(getResources().getColor(R.color.red));
        spannableString.setSpan(foregroundColorSpanRed_2, start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Colours the whole warning text red, from index 0 to its length, for the confirmation dialog.
     */
    public SpannableString getWarningString(){
        String waringString = "进货单一旦提交，不可修改，不可取消！";
        SpannableString spannableString = new SpannableString(waringString);
        int start = 0;
        int end = waringString.length();

        ForegroundColorSpan foregroundColorSpanRed = new ForegroundColorSpan(getResources().getColor(R.color.red));
        spannableString.setSpan(foregroundColorSpanRed, start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @OnClick(R.id.submit)
    void onSubmitClicked() {
        // orders of 2000 or more ask for confirmation, smaller ones are refused
        if (mTotal >= 2000) {
            // The tv_total, tv_warning, negative and positive views are looked up in the custom
            // layout after the dialog is shown.
            final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                    .customView(R.layout.dialog_manifest_create, false)
                    .show();
            TextView tvTotal = (TextView) dialog.findViewById(R.id.tv_total);
            TextView tvWarning = (TextView) dialog.findViewById(R.id.tv_warning);
            // Here mTotal is joined as a plain double, unlike the formatted amount on the submit
            // button.
            tvTotal.setText("本次进货金额" + mTotal + "元");
            tvWarning.setText(getWarningString());

            dialog.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Dismisses before submitting, so only the progress dialog from submit remains on
            // screen.
            dialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    submit();
                }
            });
        } else {
            new MaterialDialog.Builder(getActivity())
                    .title("注意：")
                    .content("不满2000元，不可进货!")
                    .positiveText("确定")
                    .show();
        }
    }

    void submit() {
        // In the request body, list maps each item id to its quantity and supplier holds the
        // chosen supplier's id. If two cached items share an id, the later quantity overwrites the
        // earlier one in the HashMap.
        final Map<String, Object> map = new HashMap<>();
        Map<String, Object> list = new HashMap<>();
        for (Map item : mItemList) {
            String key = ParseUtil.parseString(item, "id");
            int count = ParseUtil.parseInt(item, "quantity");
            list.put(key, count);
        }

        map.put("list", list);
        map.put("supplier", mSupplier.getObjectId());

        // The progress dialog cannot be cancelled by the user, so it stays up until one of the
        // callbacks dismisses it, or the view goes.
        final ProgressDialog dialog = mProgress = ProgressDialog.show(getActivity(), null, "正在提交", false, false);
        // Posts to the shop's newManifest endpoint. Besides onDestroyView, the two callbacks below
        // are the only places that dismiss the progress dialog.
        Api.call(getActivity(), "POST", String.format("Warehouse/newManifest/%s/", UserManager.instance().getShopId()), null, map, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map result) {
                // Does nothing once the activity is gone or the view destroyed; in the latter case
                // onDestroyView has already dismissed mProgress.
                if (getActivity() == null || isViewDestoryed)
                    return;
                dialog.dismiss();
                // When checkError returns true the dialog is gone, but the cache is kept and the
                // screen stays, so the user can submit again.
                if (!NetworkUtil.checkError(getActivity(), result)) {
                    Toast.makeText(getActivity(), "提交进货单成功", Toast.LENGTH_SHORT).show();
                    // Clears the shop's pick cache only after a successful submit, then closes the
                    // host activity.
                    Manifest.PickCache purchase = Manifest.PickCache.loadCache(UserManager.instance().getShopId());
                    purchase.clear();
                    getActivity().finish();
                }
            }

            @Override
            public void onFail(String message) {
                if (getActivity() == null || isViewDestoryed)
                    return;
                dialog.dismiss();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Row view for one cached item; EasyAdapter builds it from this class and calls onSetValues
     * for each position.
     */
    @LayoutId(R.layout.item_list_manifest_create)
    public static class ManifestCreateViewHolder extends ItemViewHolder<Map> {

        @ViewId(R.id.image)
        ImageView imageView;
        @ViewId(R.id.rt)
        TextView mRt;
        @ViewId(R.id.category)
        TextView mCategory;
        @ViewId(R.id.name)
        TextView mName;
        @ViewId(R.id.quotes)
        TextView mQuotes;
        @ViewId(R.id.quantity)
        TextView mQuantity;
        @ViewId(R.id.total)
        TextView mTotal;

        public ManifestCreateViewHolder(View view) {
            super(view);
        }

        public ManifestCreateViewHolder(View view, Map item) {
            super(view, item);
        }

        @Override
        public void onSetValues(Map item, PositionInfo positionInfo) {
            // If there is no image, a pending load is cancelled and the view shows its white
            // background only, so a recycled row never keeps another item's picture.
            List<String> images = ParseUtil.parseStringList(item, "image");
            // Only the first image URL in the list is loaded.
            if (images != null && images.size() > 0) {
                Picasso.with(getContext()).load(ImageUtil.getUrl(images.get(0), 120)).into(imageView);
            } else {
                Picasso.with(getContext()).cancelRequest(imageView);
                imageView.setImageDrawable(null);
                imageView.setBackgroundResource(android.R.color.white);
            }

            mRt.setText("货号 " + ParseUtil.parseString(item, "rt"));
            // Expects each item to hold a category map with a name entry; the name is wrapped in
            // 【】.
            mCategory.setText("【" + ParseUtil.parseMap(item, "category").get("name").toString() + "】");
            mName.setText(ParseUtil.parseString(item, "name"));
            double quotes = ParseUtil.parseDouble(item, "price");
            int quantity = ParseUtil.parseInt(item, "quantity");
            // Row total, e.g. price 12.5 with quantity 2 shows 25 in symbol_money format; it is
            // the same per-item product that onCreate sums.
            double total = quotes * quantity;
            mQuotes.setText(getContext().getString(R.string.symbol_money, FormatUtil.parseMoney(quotes)));
            mQuantity.setText(String.valueOf(quantity));
            mTotal.setText(getContext().getResources().getString(R.string.symbol_money, FormatUtil.parseMoney(total)));
        }
    }

}
