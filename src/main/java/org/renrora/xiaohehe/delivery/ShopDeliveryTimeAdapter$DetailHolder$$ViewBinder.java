/*
 * Binds the time text and the icon of a delivery-time row holder to their views by id, casting
 * each to its field type; unbind nulls both fields again.
 */
package org.renrora.xiaohehe.delivery;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * shopAdapter
 * <p>
 * View Binder - 这部分代码是 {@link butterknife} 工具自动生成的。
 */
public class ShopDeliveryTimeAdapter$DetailHolder$$ViewBinder<T extends ShopDeliveryTimeAdapter.DetailHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
        target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
        view = finder.findRequiredView(source, R.id.img_add, "field 'mAdd'");
        target.mAdd = finder.castView(view, R.id.img_add, "field 'mAdd'");
    }

    /**
     * Clears both references so the holder no longer refers to the row's views.
     */
    @Override public void unbind(T target) {
    target.mTvTime = null;
    target.mAdd = null;
    }
}
