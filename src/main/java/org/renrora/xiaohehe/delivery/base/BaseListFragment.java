package org.renrora.xiaohehe.delivery.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.renrora.xiaohehe.delivery.R;

/**
 * 主要用于集成RecyclerView和SwipeRefreshLayout
 */
public abstract class BaseListFragment<E, T extends BaseListViewHolder<E>> extends BaseFragment {

    /**
     * Page size requested for each load.
     */
    private static final int SIZE = 10;
    /**
     * Loading starts when the last visible item is within 2 rows of the end.
     */
    private static final int THRESHOLD = 2;
    public boolean isRefreshing = false;
    public boolean isLoading = true;
    protected SwipeRefreshLayout mListContainer;
    protected RecyclerView mListContent;
    private BaseListAdapter<E> mBaseAdapter;
    private LinearLayoutManager mLayoutManager;
    private TextView mListEmpty;
    private int mPreviousTotal = 0;
    /**
     * The list view that asked for the next page, until the page is back; null when none is asked.
     */
    private RecyclerView mPaging;

    protected abstract void getListData(int offset, int size);

    protected abstract int getItemLayout();

    protected abstract void onItemClicked(View view, E data, int position);

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initView(View view) {
        mListContainer = (SwipeRefreshLayout) view.findViewById(R.id.list_container);
        mListContent = (RecyclerView) view.findViewById(R.id.list_content);
        mListEmpty = (TextView) view.findViewById(R.id.list_empty);

        mListContainer.setColorSchemeResources(R.color.red, R.color.orange, R.color.green,
                R.color.blue);
        mListContainer.setProgressViewOffset(true, 0, getResources().getDimensionPixelOffset
                (R.dimen.offset_progress));
        mListContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });

        mLayoutManager = getLayoutManager();
        mListContent.setLayoutManager(mLayoutManager);
        mListContent.setItemAnimator(new DefaultItemAnimator());
        // The adapter outlives the view, so after the view is recreated the existing data is
        // reused and no new refresh is started.
        if (mBaseAdapter == null) {
            mBaseAdapter = getListAdapter();
            mBaseAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    onItemClicked(view, mBaseAdapter.getItem(position), position);
                }
            });
            refreshList();
        }
        mListContent.setAdapter(mBaseAdapter);
        // isLoading stays true until the item count grows past the count at the last load, so one
        // page is never requested twice; e.g. 10 items with 8 visible and first visible at 0: 10-8
        // <= 0+2 requests offset 10.
        mListContent.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The rows shown during a refresh are the old ones: its reply replaces them, and
                // only then do pages follow.
                if (isRefreshing) {
                    return;
                }
                int visibleItemCount = mListContent.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                if (isLoading) {
                    // If a page brings no new items, the count never grows and no further page is
                    // requested until refreshList.
                    if (totalItemCount > mPreviousTotal) {
                        isLoading = false;
                        mPreviousTotal = totalItemCount;
                    }
                }
                if (!isLoading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + THRESHOLD)) {
                    mPaging = mListContent;
                    getListData(totalItemCount, SIZE);
                    isLoading = true;
                }
            }
        });
        String emptyHint = getEmptyHint();
        if(mListEmpty != null && !TextUtils.isEmpty(emptyHint)) {
            mListEmpty.setText(Html.fromHtml(emptyHint));
        }
        if (mListEmpty != null) {
            if (mBaseAdapter.getItemCount() == 0) {
                mListEmpty.setVisibility(View.VISIBLE);
            } else {
                mListEmpty.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 自定义实现adapter的构造函数，默认返回BaseListAdapter
     *
     * @return BaseListAdapter
     */
    protected BaseListAdapter<E> getListAdapter() {
        // Reads the second type argument of the direct superclass, so a subclass must extend
        // BaseListFragment with concrete type arguments.
        @SuppressWarnings("unchecked")
        Class<T> viewHolder = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
        return new BaseListAdapter<E>(viewHolder, getItemLayout());
    }

    /**
     * 自定义实现layoutManager的构造函数
     *
     * @return LinearLayoutManager
     */
    protected LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    public void refreshList() {
        boolean refreshing = isRefreshing;
        isRefreshing = true;
        // Resetting mPreviousTotal to 0 lets the first page count as growth, so scrolling can load
        // more after it arrives.
        mPreviousTotal = 0;
        isLoading = true;
        if (mListContainer != null) {
            mListContainer.setRefreshing(true);
        }
        // A page on its way answers the rows the refresh replaces: the refresh is asked for when it
        // is back. One asked from an earlier view may have been dropped with it, and a refresh asked
        // again does not wait either.
        if (mPaging == null || mPaging != mListContent || refreshing) {
            getListData(0, SIZE);
        }
    }

    /**
     * The reply to a page is appended, unless a refresh began while it was on its way: it is then
     * dropped and the refresh asked for. Any other reply is the refresh's and replaces the list.
     * Null data still clears the refreshing state and updates the empty hint.
     */
    protected void dataFetched(List<E> data) {
        boolean page = mPaging != null;
        mPaging = null;
        if (page && isRefreshing) {
            getListData(0, SIZE);
            return;
        }
        if (data != null) {
            if (!page) {
                mBaseAdapter.updateList(data);
            } else {
                mBaseAdapter.addItems(data);
            }
            mBaseAdapter.notifyDataSetChanged();
        }
        if (mListEmpty != null) {
            if (mBaseAdapter.getItemCount() == 0) {
                mListEmpty.setVisibility(View.VISIBLE);
            } else {
                mListEmpty.setVisibility(View.INVISIBLE);
            }
        }
        finishLoading();
    }

    protected void finishLoading() {
        isRefreshing = false;
        mPaging = null;
        if (mListContainer != null) {
            mListContainer.setRefreshing(false);
        }
    }

    /**
     * 自定义空的的提示文字，支持html
     *
     * @return 自定义空的的提示文字，支持html
     */
    protected String getEmptyHint() {
        // The hint is passed through Html.fromHtml, so markup in overrides is rendered.
        return "暂无数据";
    }

    protected void notifyDataSetChanged() {
        if (mBaseAdapter != null) mBaseAdapter.notifyDataSetChanged();
    }

    protected BaseListAdapter<E> getAdapter() {
        return mBaseAdapter;
    }
}
