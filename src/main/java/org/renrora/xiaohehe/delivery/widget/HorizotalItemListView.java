package org.renrora.xiaohehe.delivery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.utils.ImageUtil;

/**
 * A row of an order's item images (the first image of each item, at most MAX_IMAGES of them)
 * followed by the order's item count. The whole row is one click target.
 */
public class HorizotalItemListView extends LinearLayout {

    private static final int MAX_IMAGES = 4;
    private static final int IMAGE_SIZE_DP = 60;
    private static final int IMAGE_MARGIN_DP = 5;

    public HorizotalItemListView(Context context) {
        this(context, null);
    }

    public HorizotalItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * @param images one image per item, "" for an item without an image
     * @param count  number of items in the order
     */
    public void setCount(List<String> images, int count) {
        removeAllViews();

        int size = dp(IMAGE_SIZE_DP);
        int margin = dp(IMAGE_MARGIN_DP);
        for (int i = 0; i < images.size() && i < MAX_IMAGES; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = margin;
            addView(imageView, params);

            String image = images.get(i);
            if (image.isEmpty()) {
                Picasso.with(getContext())
                        .load(R.drawable.thunbnail_none)
                        .into(imageView);
            } else {
                String url = image.startsWith("http") ? ImageUtil.getHttpsUrl(image, IMAGE_SIZE_DP)
                        : ImageUtil.getUrl(image, IMAGE_SIZE_DP);
                Picasso.with(getContext())
                        .load(url)
                        .placeholder(R.drawable.image_loading)
                        .error(R.drawable.image_failed)
                        .into(imageView);
            }
        }

        TextView countView = new TextView(getContext());
        countView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        countView.setTextColor(getResources().getColor(R.color.font_desc));
        countView.setText("共" + count + "件");
        addView(countView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
