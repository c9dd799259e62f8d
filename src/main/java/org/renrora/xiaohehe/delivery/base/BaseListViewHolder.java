package org.renrora.xiaohehe.delivery.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of BaseListAdapter. Subclasses need a public constructor taking the row View (the
 * adapter creates them by reflection), bind their own views, and fill them in onBindView. A tap
 * on the row, or on any child the subclass registers with setOnClickListener(this), reaches the
 * adapter's listener with the tapped view and the row position.
 */
public abstract class BaseListViewHolder<E> extends RecyclerView.ViewHolder implements View.OnClickListener {

    private BaseListAdapter.OnItemClickListener mItemClickListener;

    public BaseListViewHolder(View itemView) {
        super(itemView);
        // The row itself is registered here; the listener tells the row apart from registered
        // children by the view it receives.
        itemView.setOnClickListener(this);
    }

    /**
     * Set by the adapter; until then every tap is dropped.
     */
    public void setOnItemClickListener(BaseListAdapter.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A row that is being laid out or removed has no position yet; its tap is dropped.
        int position = getAdapterPosition();
        if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
            mItemClickListener.onItemClick(v, position);
        }
    }

    public abstract void onBindView(E data);
}
