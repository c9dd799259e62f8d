/*
 * Binds each view field of an order-detail row holder to its view in the inflated row, and clears
 * them again. bind looks up every id as a required view and casts it to the field's declared type;
 * unbind sets the same six fields back to null so the holder no longer refers to the row's views.
 */
package org.renrora.xiaohehe.delivery;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Adapter
 * <p>
 * View Binder - 这部分代码是 {@link butterknife} 工具自动生成的。
 */
public class OrderDetailAdapter$DetailHolder$$ViewBinder<T extends OrderDetailAdapter.DetailHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.detail_name, "field 'mDetailName'");
        target.mDetailName = finder.castView(view, R.id.detail_name, "field 'mDetailName'");
        view = finder.findRequiredView(source, R.id.detail_unit, "field 'mDetailUnit'");
        target.mDetailUnit = finder.castView(view, R.id.detail_unit, "field 'mDetailUnit'");
        view = finder.findRequiredView(source, R.id.detail_count, "field 'mDetailCount'");
        target.mDetailCount = finder.castView(view, R.id.detail_count, "field 'mDetailCount'");
        view = finder.findRequiredView(source, R.id.detail_price, "field 'mDetailPrice'");
        target.mDetailPrice = finder.castView(view, R.id.detail_price, "field 'mDetailPrice'");
        view = finder.findRequiredView(source, R.id.detail_category, "field 'mCategory'");
        target.mCategory = finder.castView(view, R.id.detail_category, "field 'mCategory'");
        // The divider field is a plain View, so no cast is needed.
        view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
        target.mDivider = view;
    }

    /**
     * Clears exactly the fields that bind filled, so an unbound holder keeps no view references.
     */
    @Override public void unbind(T target) {
        target.mDetailName = null;
        target.mDetailUnit = null;
        target.mDetailCount = null;
        target.mDetailPrice = null;
        target.mCategory = null;
        target.mDivider = null;
    }
}
