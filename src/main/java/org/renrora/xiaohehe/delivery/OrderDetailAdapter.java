/*
 * Lists the goods of one order, grouping neighbouring items of the same category under a bracketed
 * header and closing each group with a divider. getView reuses rows through a holder stored as the
 * view's tag, then derives the header from the previous item and the divider from the next one, so
 * a category shows as one group only if its items are adjacent.
 */
package org.renrora.xiaohehe.delivery;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import org.renrora.xiaohehe.delivery.data.HistoryGoods;
import org.renrora.xiaohehe.delivery.utils.FormatUtil;

/**
 * Adapter
 */
public class OrderDetailAdapter extends ArrayAdapter<HistoryGoods> {

    private final LayoutInflater mLayoutInflater;

    public OrderDetailAdapter(Context context, List<HistoryGoods> objects) {
        super(context, R.layout.item_list_detail, objects);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DetailHolder holder;

        // A recycled row already carries its holder in the tag; a new row is inflated and bound
        // once.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.item_list_detail, parent, false);
            holder = new DetailHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DetailHolder) convertView.getTag();
        }

        HistoryGoods good = getItem(position);

        String category;

        // Null and empty categories are both treated as empty, so such items never get a header.
        if (TextUtils.isEmpty(good.getCategory())) {
            category = "";
        } else {
            category = good.getCategory();
        }
        // Every branch sets visibility explicitly because recycled rows keep the previous item's
        // state. With categories A, A, B: row 0 shows 【A】, row 1 hides it, row 2 shows 【B】.
        if (position == 0 || !category.equals(
                getItem(position - 1).getCategory())) {
            if (!TextUtils.isEmpty(category)) {
                holder.mCategory.setVisibility(View.VISIBLE);
                holder.mCategory.setText("【" + category + "】");
            } else {
                holder.mCategory.setVisibility(View.GONE);
            }
        } else {
            holder.mCategory.setVisibility(View.GONE);
        }

        holder.mDetailName.setText(good.getName());
        holder.mDetailUnit.setText("单价 ￥"
                + FormatUtil.parseMoney(good.getUnitPrice()));
        holder.mDetailCount.setText("数量 × " + good.getQuantity());
        // The total is unit price times quantity, multiplied before formatting.
        holder.mDetailPrice.setText("总计 ￥"
                + FormatUtil.parseMoney(good.getUnitPrice() * good.getQuantity()));

        // The divider shows only when the next item starts a new category, so the last row never
        // has one. For A, A, B only row 1 shows it.
        if (position + 1 < getCount() && !category.equals(
                getItem(position + 1).getCategory())) {
            holder.mDivider.setVisibility(View.VISIBLE);
        } else {
            holder.mDivider.setVisibility(View.GONE);
        }

        return convertView;
    }

    public static class DetailHolder {
        @Bind(R.id.detail_count) TextView mDetailCount;
        @Bind(R.id.detail_name) TextView mDetailName;
        @Bind(R.id.detail_price) TextView mDetailPrice;
        @Bind(R.id.detail_unit) TextView mDetailUnit;
        @Bind(R.id.detail_category)  TextView mCategory;
        @Bind(R.id.divider) View mDivider;

        DetailHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
