/*
 * Lets a user pick quantities of one supplier's goods, browsing by category or by search, and
 * keeps every pick in a per-shop cache that outlives this screen. onCreate reads the categories
 * and supplier from the arguments, falling back to the cached supplier, and selects the first
 * category; initView builds the three adapters and starts the first load. refreshList posts the
 * category and supplier to the server, merges cached quantities into the returned items and fills
 * the main list, which the search then filters locally. Every quantity change goes through the
 * shared mListener, which updates the item, saves the cache, and redraws both lists and the submit
 * total.
 */
package org.renrora.xiaohehe.delivery.fragment.manifest;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.data.manifest.Category;
import org.renrora.xiaohehe.delivery.data.manifest.Manifest;
import org.renrora.xiaohehe.delivery.data.manifest.ManifestItem;
import org.renrora.xiaohehe.delivery.data.manifest.Supplier;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.FormatUtil;
import org.renrora.xiaohehe.delivery.utils.ImageUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;
import org.renrora.xiaohehe.delivery.widget.SearchBar;
import org.renrora.xiaohehe.delivery.widget.SwipeLayout;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class ManifestPickFragment extends BaseFragment {
    public static final String ARG_CATEGORIES = "ARG_CATEGORIES";
    public static final String ARG_SUPPLIER = "ARG_SUPPLIER";

    @Bind(R.id.list_container)
    SwipeLayout mSwipeRefreshLayout;
    @Bind(R.id.list_category)
    ListView mCategoryListView;
    @Bind(R.id.list_content)
    ListView mListView;

    /**
     * Source for the main list and the only list that filter searches; it holds the items of the
     * selected category only.
     */
    List<ManifestItem> mItemList = new ArrayList<>();
    List<Category> mCategoryList = new ArrayList<>();
    EasyAdapter<Category> mCategoryAdapter; 
    EasyAdapter<ManifestItem> mAdapter;
    @Bind(R.id.search_bar)
    SearchBar mSearchBar;
    @Bind(R.id.search_container)
    FrameLayout mSearchContainer;
    @Bind(R.id.list_search)
    ListView mSearchListView;
    @Bind(R.id.search_result)
    TextView mSearchResult;
    @Bind(R.id.submit)
    TextView mSubmit;
    /**
     * Filled from mItemList with the same item objects, so a quantity changed in search results
     * also shows in the main list.
     */
    List<ManifestItem> mSearchList = new ArrayList<>();
    EasyAdapter<ManifestItem> mSearchAdapter;
    /**
     * Selected category; refreshList sends its id, isFocused compares against it, and the load
     * callback checks it by identity to drop late responses.
     */
    Category mCategory;
    private Supplier mSupplier;
    /**
     * Maps item object ids to stored info holding at least the keys quantity and price, as read by
     * updateItemInfo and refreshSums.
     */
    Manifest.PickCache mPickCache;
    public static ManifestPickFragment newInstance(ArrayList<Category> categories) {
        ManifestPickFragment fragment = new ManifestPickFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CATEGORIES, categories);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * An explicit supplier here takes priority over the one remembered in the cache.
     */
    public static ManifestPickFragment newInstance(ArrayList<Category> categories,
                                                   Supplier suppiler) {
        ManifestPickFragment fragment = new ManifestPickFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CATEGORIES, categories);
        args.putSerializable(ARG_SUPPLIER, suppiler);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_manifest_pick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCategoryList = (List<Category>) getArguments().getSerializable(ARG_CATEGORIES);
            if (getArguments().containsKey(ARG_SUPPLIER)) {
                mSupplier = (Supplier) getArguments().getSerializable(ARG_SUPPLIER);
            }
        }
        // The cache is keyed by shop id, so picks from another shop are not mixed in; it must be
        // loaded before the supplier fallback below reads it.
        mPickCache = Manifest.PickCache.loadCache(UserManager.instance().getShopId());
        // With an empty category list mCategory stays null.
        if (mCategoryList != null && mCategoryList.size() > 0) {
            mCategory = mCategoryList.get(0);
        }
        if (mPickCache.getSupplier() != null && mSupplier == null) {
            mSupplier = mPickCache.getSupplier();
        }
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("挑选商品");
    }

    /**
     * Called after filtering and after every quantity change, so the search results also redraw
     * new counts; an empty result shows the no-result label.
     */
    void updateSearch() {
        mSearchAdapter.notifyDataSetChanged();
        if (mSearchAdapter.getCount() == 0) {
            mSearchResult.setVisibility(View.VISIBLE);
        } else {
            mSearchResult.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    protected void initView(View layout) {
        mCategoryAdapter = new EasyAdapter<Category>(
                getActivity(), ManifestPickCategoryViewHolder.class, mCategoryList, mCategoryListener);
        mCategoryListView.setAdapter(mCategoryAdapter);
        mCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While the search panel is open, category taps do nothing, so the shown results
                // stay drawn from the category they were built from.
                if (mSearchContainer.getVisibility() == View.VISIBLE) {
                    return;
                }
                mCategory = (Category) parent.getAdapter().getItem(position);
                // The spinner is shown and the old items are cleared before the request, so the
                // previous category's goods are not visible while the new ones load; notifying the
                // category adapter redraws the highlight through isFocused.
                mSwipeRefreshLayout.setRefreshing(true);
                mCategoryAdapter.notifyDataSetChanged();
                mItemList.clear();
                mAdapter.notifyDataSetChanged();
                refreshList();
            }
        });
        mAdapter = new EasyAdapter<ManifestItem>(
                getActivity(), ManifestPickItemViewHolder.class, mItemList, mListener);
        mListView.setAdapter(mAdapter);
        mSearchBar.setHint("搜索前请先选择分类，用名称或货号搜索");
        // The submit text shows the cached total at once, before any item has loaded.
        refreshSums();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        // The first load is posted to the view's queue rather than run here, so it starts after
        // initView has returned.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                refreshList();
            }
        });
        mSearchAdapter = new EasyAdapter<ManifestItem>(
                getActivity(), ManifestPickItemViewHolder.class, mSearchList, mListener);
        mSearchListView.setAdapter(mSearchAdapter);
        mSearchBar.setColors(getResources().getColor(R.color.color_d9), getResources().getColor(R.color.orange));
        mSearchBar.setListener(new SearchBar.SearchBarListener() {
            @Override
            public void onSearchBarBeginEdit(String text) {
                mSubmit.setVisibility(View.INVISIBLE);
                mSearchContainer.setVisibility(View.VISIBLE);
                // While searching, the submit view is hidden and the panel drops its bottom
                // padding; the end of editing restores 60 dp, which is 120 px on a screen of
                // density 2.
                mSearchContainer.setPadding(0, 0, 0, 0);
                filter(text);
            }

            @Override
            public void onSearchBarTextChanged(String text) {
                filter(text);
            }

            @Override
            public void onSearchBarEndEdit() {
                // Passing the cleared list to setItems empties the results before the panel is
                // hidden.
                mSearchList.clear();
                mSearchAdapter.setItems(mSearchList);
                mSubmit.setVisibility(View.VISIBLE);
                mSearchContainer.setVisibility(View.GONE);
                mSearchContainer.setPadding(0, 0, 0, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));
            }
        });
    }

    void refreshList() {
        // Needs mCategory and mSupplier set, since both ids are read here. The copy lets the
        // callback tell its request apart: if the user switches from A to B before A answers,
        // category is A while mCategory is B, and A's items are dropped.
        final Category category = mCategory;
        Map<String, Object> params = new HashMap<>();
        params.put("category", category.getObjectId());
        params.put("supplier", mSupplier.getObjectId());
        Api.call(getActivity(), "POST",
                String.format("Warehouse/getGoodsDetail/%s/",
                              UserManager.instance().getShopId()),
                null, params, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map obj) {
                // The response may arrive after the fragment has left or its views were torn down,
                // or after another category was chosen. In that case nothing is touched.
                if (getActivity() == null || isViewDestoryed || category != mCategory) {
                    return;
                }
                // When checkError reports a problem, only the spinner stops and the list keeps its
                // current items.
                if (NetworkUtil.checkError(getActivity(), obj)) {
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    // Items are parsed from the response's list entry and tied to the requested
                    // category, then get their cached quantities before they are shown.
                    List<ManifestItem> itemList = ManifestItem.parse(ParseUtil.parseMapList(obj, "list"),
                                                                     category);
                    updateItemInfo(itemList);
                    mItemList.clear();
                    mItemList.addAll(itemList);
                    mAdapter.notifyDataSetChanged();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFail(String message) {
                // There is no category check here, so a late failure from an earlier category
                // still stops the spinner and shows its message.
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * For each loaded item already in the cache, the cached quantity is copied onto the item and
     * the item is written back, so the entry reflects the freshly loaded data. For example, if the
     * cache holds item X with quantity 10, the loaded X shows 10, while an item missing from the
     * cache keeps its parsed value. The cache is saved only when it holds at least one entry.
     */
    void updateItemInfo(List<ManifestItem> itemList) {
        HashMap<String, HashMap<String, Object>> map = mPickCache.getMap();
        for (ManifestItem item : itemList) {
            if (map.containsKey(item.getObjectId())) {
                item.setOrdered(ParseUtil.parseInt(map.get(item.getObjectId()), "quantity"));
                mPickCache.put(item);
            }
        }
        if (mPickCache.getMap().size() > 0) {
            mPickCache.save();
        }
    }

    /**
     * Empty text clears the results. A positive whole number matches on rt, and any other text
     * matches names.
     */
    void filter(String keywords) {
        if (TextUtils.isEmpty(keywords)) {
            mSearchList.clear();
        } else {
            // The -1 default sends unparsable text to name matching. For example, 007 parses to 7
            // and matches every rt containing 7, while 0 or -3 fall through to name matching.
            int ret = -1;
            try {
                ret = Integer.parseInt(keywords);
            } catch (NumberFormatException e) {
            }
            if (ret > 0) {
                mSearchList.clear();
                for (ManifestItem item : mItemList) {
                    if (item.getRt().contains(String.valueOf(ret))) {
                        mSearchList.add(item);
                    }
                }
            } else {
                // names that contain the typed characters in order, blanks ignored
                StringBuilder sb = new StringBuilder(".*");
                for (int i = 0; i < keywords.length(); i++) {
                    String keyword = keywords.substring(i, i + 1);
                    if (TextUtils.getTrimmedLength(keyword) > 0) {
                        sb.append(Pattern.quote(keyword)).append(".*");
                    }
                }
                String expression = sb.toString();
                // Each character is quoted, so dots or brackets match literally; for "a b" the
                // expression is .*\Qa\E.*\Qb\E.*, which matches "cab". Text made only of blanks
                // leaves .*, which matches every name.
                Pattern pattern = Pattern.compile(expression);
                mSearchList.clear();
                for (ManifestItem item : mItemList) {
                    if (pattern.matcher(item.getName()).matches()) {
                        mSearchList.add(item);
                    }
                }
            }
        }
        // Runs on every path, so the no-result label always follows the new results.
        updateSearch();
    }

    @OnClick(R.id.submit)
    void onSubmitClicked() {
        // The cache is saved before the check, so the next screen reads the latest picks; an empty
        // cache only shows a toast.
        mPickCache.save();
        if (mPickCache.getMap().size() == 0) {
            Toast.makeText(getActivity(), "未选择进货商品", Toast.LENGTH_SHORT).show();
        } else {
            pushFragment(ManifestCreateFragment.newInstance(mSupplier));
        }
    }

    /**
     * Sums quantity times price over every cached entry, including entries from categories not
     * loaded now. For example, entries 3 × 2.5 and 1 × 4 give 11.5, and the text reports 2 items.
     */
    void refreshSums() {
        double sum = 0;
        HashMap<String, HashMap<String, Object>> map = mPickCache.getMap();
        for (HashMap<String, Object> info : map.values()) {
            int quantity = ParseUtil.parseInt(info, "quantity");
            double quotes = ParseUtil.parseDouble(info, "price");
            sum += quantity * quotes;
        }
        mSubmit.setText("查看清单(共" + map.size() + "品项，" + FormatUtil.parseMoney(sum) + "元)");
    }

    /**
     * Shared by the main and search adapters, so each change redraws both lists and the total;
     * every change saves the cache at once.
     */
    ManifestPickItemViewHolder.PickItemListener mListener =
            new ManifestPickItemViewHolder.PickItemListener() {
                @Override
                public void onMinusClicked(ManifestItem item, PositionInfo pi) {
                    // A step goes down by one op only when at least one op is ordered: with op 5,
                    // ordered 3 stays 3, and ordered 5 becomes 0.
                    if (item.getOrdered() >= item.getOp()) {
                        int ordered = item.getOrdered() - item.getOp();
                        item.setOrdered(ordered);
                        mPickCache.put(item);
                        mPickCache.save();
                        mAdapter.notifyDataSetChanged();
                        updateSearch();
                        refreshSums();
                    }
                }

                @Override
                public void onPlusClicked(ManifestItem item, PositionInfo pi) {
                    // The count is capped at 100 × op. With op 5, ordered 495 goes up to 500,
                    // while ordered 500 is refused because 505 exceeds 500.
                    if (item.getOrdered()  + item.getOp() > item.getOp() * 100) {
                        Toast.makeText(getContext(), "订货量已到最大值", Toast.LENGTH_SHORT).show();
                    } else {
                        int ordered = item.getOrdered() + item.getOp();
                        item.setOrdered(ordered);
                        mPickCache.put(item);
                        mPickCache.save();
                        mAdapter.notifyDataSetChanged();
                        updateSearch();
                        refreshSums();
                    }
                }

                @Override
                public void onDeltaClicked(final ManifestItem item, PositionInfo pi) {
                    // autoDismiss is off, so invalid input keeps the dialog open; only a valid
                    // value or Cancel closes it.
                    MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                            .title("输入进货数")
                            .customView(R.layout.dialog_manifest_adjust_delta, false)
                            .autoDismiss(false)
                            .negativeText(R.string.cancel)
                            .positiveText(R.string.confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    EditText editText = (EditText) dialog.findViewById(R.id.point);
                                    int delta;
                                    try {
                                        // Empty or non-numeric text lands in the catch branch,
                                        // shows a toast and leaves the dialog open.
                                        delta = Integer.parseInt(editText.getEditableText().toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), "请输入合法的数字", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Input must be a multiple of op from 0 to 100 × op. For
                                    // example, with op 5, 15 is accepted but -5, 12 and 505 are not.
                                    if (delta < 0) {
                                        Toast.makeText(getActivity(), "请输入合法的数字", Toast.LENGTH_SHORT).show();
                                    } else if (delta % item.getOp() != 0) {
                                        Toast.makeText(getActivity(), "输入数字不是" + item.getOp() + "的倍数", Toast.LENGTH_SHORT).show();
                                    } else if (delta > item.getOp() * 100) {
                                        Toast.makeText(getActivity(), "输入数字超过最大订货量", Toast.LENGTH_SHORT).show();
                                    } else {
                                        dialog.dismiss();
                                        // The typed value replaces the count outright rather than
                                        // being added to it.
                                        item.setOrdered(delta);
                                        mPickCache.put(item);
                                        mPickCache.save();
                                        mAdapter.notifyDataSetChanged();
                                        updateSearch();
                                        refreshSums();
                                    }
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .build();
                    // The hint and the current count are filled in after build and before show,
                    // using views from the custom layout.
                    TextView textView = (TextView) dialog.findViewById(R.id.hint);
                    textView.setText("输入数量必须为" + item.getOp() + "的倍数");
                    EditText editText = (EditText) dialog.findViewById(R.id.point);
                    editText.setText(String.valueOf(item.getOrdered()));
                    dialog.show();
                }
            };

    ManifestPickCategoryViewHolder.CategoryListener mCategoryListener =
            new ManifestPickCategoryViewHolder.CategoryListener() {
        @Override
        public boolean isFocused(String categoryId) {
            // Reads mCategory's id, so it needs a selected category whenever the category rows are
            // drawn.
            return categoryId.equals(mCategory.getObjectId());
        }
    };

    @LayoutId(R.layout.item_list_manifest_pick)
    public static class ManifestPickItemViewHolder extends ItemViewHolder<ManifestItem> {
        @ViewId(R.id.image)
        ImageView mImageView;
        @ViewId(R.id.rt)
        TextView mRt;
        @ViewId(R.id.name)
        TextView mName;
        @ViewId(R.id.stock)
        TextView mStock;
        @ViewId(R.id.size)
        TextView mSize;
        @ViewId(R.id.quotes)
        TextView mQuotes;
        @ViewId(R.id.minus)
        TextView mMinus;
        @ViewId(R.id.delta)
        TextView mDelta;
        @ViewId(R.id.plus)
        TextView mPlus;
        @ViewId(R.id.result)
        TextView mResult;

        /**
         * Kept from the last bind so the click handlers can pass it to the listener.
         */
        PositionInfo mPositionInfo;

        public ManifestPickItemViewHolder(View view) {
            super(view);
        }

        public ManifestPickItemViewHolder(View view, ManifestItem item) {
            super(view, item);
        }

        @Override
        public void onSetValues(ManifestItem item, PositionInfo positionInfo) {
            mPositionInfo = positionInfo;
            // The image is requested at 60 dp converted to pixels for this screen.
            int sizeInDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                                                        getContext().getResources().getDisplayMetrics());
            if (item.getImageList().size() > 0) {
                Picasso.with(getContext())
                       .load(ImageUtil.getUrl(item.getImageList().get(0), sizeInDP))
                       .into(mImageView);
            } else {
                // Cancelling first keeps an earlier load for a reused row from landing on an item
                // that has no image.
                Picasso.with(getContext()).cancelRequest(mImageView);
                mImageView.setImageResource(android.R.color.transparent);
            }
            mRt.setText(item.getRt());
            mName.setText(item.getName());
            mStock.setText(item.getStock());
            mSize.setText(String.valueOf(item.getSize()));
            mQuotes.setText(getContext().getString(R.string.symbol_money,
                    FormatUtil.parseMoney(item.getQuotes())));
            mDelta.setText(String.valueOf(item.getOrdered()));
            // Minus is off at zero or below; plus is always on, because the cap is checked in
            // onPlusClicked.
            if (item.getOrdered() <= 0) {
                mMinus.setEnabled(false);
            } else {
                mMinus.setEnabled(true);
            }
            mPlus.setEnabled(true);
            // The line total is the unit quote times the ordered count, for example 2.5 × 4 shows
            // 10.
            mResult.setText(getContext().getString(R.string.symbol_money,
                    FormatUtil.parseMoney(item.getQuotes() * item.getOrdered())));
        }

        @Override
        public void onSetListeners() {
            mMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener and the item are looked up at click time, so a reused row
                    // reports the item it currently shows; without a listener the tap does
                    // nothing.
                    PickItemListener listener = getListener(PickItemListener.class);
                    if (listener != null) {
                        listener.onMinusClicked(getItem(), mPositionInfo);
                    }
                }
            });
            mPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickItemListener listener = getListener(PickItemListener.class);
                    if (listener != null) {
                        listener.onPlusClicked(getItem(), mPositionInfo);
                    }
                }
            });
            mDelta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickItemListener listener = getListener(PickItemListener.class);
                    if (listener != null) {
                        listener.onDeltaClicked(getItem(), mPositionInfo);
                    }
                }
            });
        }

        /**
         * Implemented by mListener, which applies every change to the item and the cache.
         */
        public interface PickItemListener {
            void onMinusClicked(ManifestItem item, PositionInfo pi);
            void onPlusClicked(ManifestItem item, PositionInfo pi);
            void onDeltaClicked(ManifestItem item, PositionInfo pi);
        }
    }

    @LayoutId(R.layout.item_list_manifest_pick_category)
    public static class ManifestPickCategoryViewHolder extends ItemViewHolder<Category> {
        @ViewId(R.id.bottom)
        View mBottom;
        @ViewId(R.id.indicator)
        View mIndicator;
        @ViewId(R.id.category)
        TextView mCategory;

        public ManifestPickCategoryViewHolder(View view) {
            super(view);
        }

        public ManifestPickCategoryViewHolder(View view, Category item) {
            super(view, item);
        }

        @Override
        public void onSetValues(Category item, PositionInfo positionInfo) {
            mCategory.setText(item.getName());
            CategoryListener listener = getListener(CategoryListener.class);
            // Without a listener every row is drawn as unselected.
            if (listener != null && listener.isFocused(item.getObjectId())) {
                mCategory.setTextColor(getContext().getResources().getColor(R.color.orange));
                mCategory.setBackgroundResource(android.R.color.white);
                mIndicator.setVisibility(View.VISIBLE);
                mBottom.setVisibility(View.VISIBLE);
            } else {
                mCategory.setTextColor(getContext().getResources().getColor(R.color.color_666));
                mCategory.setBackgroundResource(android.R.color.transparent);
                mIndicator.setVisibility(View.INVISIBLE);
                mBottom.setVisibility(View.INVISIBLE);
            }
        }

        public interface CategoryListener {
            boolean isFocused(String categoryId);
        }
    }
}
