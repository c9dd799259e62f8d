/*
 * Extends the reflective list adapter so the row at position 0 uses a separate header layout and
 * view holder class. The item count is still the data size, so the header is not an extra row.
 * Position 0 binds the first data element into the header holder, and the other rows use the item
 * holder.
 */
package org.renrora.xiaohehe.delivery.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * RecyclerView的Adapter，支持HeaderView
 */
public class BaseHeaderListAdapter<E> extends BaseListAdapter<E> {

    public enum ITEM_TYPE {
        HEADER, ITEM
    }

    protected Class<? extends BaseListViewHolder<E>> mHeaderViewHolderClass;
    protected int mHeaderViewLayoutResId;

    public BaseHeaderListAdapter(Class<? extends BaseListViewHolder<E>> viewHolderClass, int viewLayoutResId,
                                 Class<? extends BaseListViewHolder<E>> headerViewHolderClass, int headerViewLayoutResId) {
        super(viewHolderClass, viewLayoutResId);
        this.mHeaderViewHolderClass = headerViewHolderClass;
        this.mHeaderViewLayoutResId = headerViewLayoutResId;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? ITEM_TYPE.HEADER.ordinal() : ITEM_TYPE.ITEM.ordinal();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public BaseListViewHolder<E> onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseListViewHolder<E> baseListViewHolder;
        // Item rows reuse the base class's creation. Any other type is the header, built the same
        // reflective way from a public constructor that takes a View.
        if (viewType == ITEM_TYPE.ITEM.ordinal()) {
            baseListViewHolder = super.onCreateViewHolder(viewGroup, viewType);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(mHeaderViewLayoutResId, viewGroup, false);

            try {
                Constructor<? extends BaseListViewHolder<E>> constructor = mHeaderViewHolderClass.getConstructor(View.class);
                baseListViewHolder = constructor.newInstance(view);
                baseListViewHolder.setOnItemClickListener(mItemClickListener);
            } catch (NoSuchMethodException | InvocationTargetException | InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
                // A header class without such a constructor, or one whose constructor throws, is
                // logged and null is returned.
                return null;
            }
        }
        return baseListViewHolder;
    }
}
