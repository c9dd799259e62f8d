/*
 * RecyclerView adapter over a list of E whose view holders are made by reflection from a holder
 * class and one row layout, so a screen only supplies those two. Each holder gets the click
 * listener that is set at the time it is created. Binding passes the element at the holder's
 * position to the holder's onBindView.
 */
package org.renrora.xiaohehe.delivery.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.List;

/**
 * Item包含更多的信息或者需要与RecyclerView交互时，使用下面这种结构建议需要覆写这个Adapter，在初始化Item的时候进行定制
 */
public class BaseListAdapter<E> extends RecyclerView.Adapter<BaseListViewHolder<E>> {
    /**
     * Starts as an immutable empty list. addItems needs a list that accepts additions, so
     * updateList must supply one first.
     */
    protected List<E> mData = Collections.emptyList();
    protected Class<? extends BaseListViewHolder<E>> mViewHolderClass;
    protected int mViewLayoutResId;
    protected OnItemClickListener mItemClickListener;

    public BaseListAdapter(Class<? extends BaseListViewHolder<E>> viewHolderClass, int viewLayoutResId) {
        this.mViewHolderClass = viewHolderClass;
        this.mViewLayoutResId = viewLayoutResId;
    }

    public void updateList(List<E> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public BaseListViewHolder<E> onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(mViewLayoutResId, viewGroup, false);
        BaseListViewHolder<E> baseListViewHolder;
        try {
            Constructor<? extends BaseListViewHolder<E>> constructor = mViewHolderClass.getConstructor(View.class);
            baseListViewHolder = constructor.newInstance(view);
            // Holders read the listener only here, so setOnItemClickListener must be called before
            // rows are created for them to receive it.
            baseListViewHolder.setOnItemClickListener(mItemClickListener);
        } catch (NoSuchMethodException | InvocationTargetException | InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
        return baseListViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseListViewHolder<E> itemListViewHolder, int position) {
        // Positions past the end and null elements are skipped, leaving the holder showing
        // whatever it bound before.
        if (position >= mData.size()) return;
        E obj = mData.get(position);
        if (obj == null) return;
        itemListViewHolder.onBindView(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public E getItem(int position) {
        return position < getItemCount() ? mData.get(position) : null;
    }

    public List<E> getItems() {
        return this.mData;
    }

    public void addItems(List<E> data) {
        int start = this.mData.size();
        this.mData.addAll(data);
        // start is the old size: with 10 rows and 5 added, 10 is passed.
        notifyItemInserted(start);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
