/*
 * Lists delivery time strings, rendering the last row as an add entry and every other row as a
 * removable entry. Rows are recycled through a holder kept in the view's tag.
 */
package org.renrora.xiaohehe.delivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;

/**
 * shopAdapter
 */
public class ShopDeliveryTimeAdapter extends ArrayAdapter<String> {

    private final LayoutInflater mLayoutInflater;

    public ShopDeliveryTimeAdapter(Context context, ArrayList<String> array) {
        super(context, R.layout.item_list_detail, array);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DetailHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_list_time, parent, false);
            holder = new DetailHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DetailHolder) convertView.getTag();
        }

        String item = getItem(position);

        holder.mTvTime.setText(item);
        // Only the final position gets the add icon in red text. With three times, rows 0 and 1
        // show the delete icon in the darker text colour and row 2 shows the add icon. Both
        // branches set icon and colour so a recycled row never keeps the other style.
        if (position == getCount() - 1) {
            holder.mAdd.setImageResource(R.drawable.ic_add_item);
            holder.mTvTime.setTextColor(convertView.getResources().getColor(R.color.red));
        } else {
            holder.mAdd.setImageResource(R.drawable.ic_delete_item);
            holder.mTvTime.setTextColor(convertView.getResources().getColor(R.color.color_333));
        }
        return convertView;
    }

    public static class DetailHolder {
        @Bind(R.id.tv_time)
        TextView mTvTime;
        @Bind(R.id.img_add)
        ImageView mAdd;

        DetailHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
