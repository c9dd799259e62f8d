/*
 * Pull-to-refresh container that applies the app's red and green spinner colors and a spinner
 * offset taken from resources, set the same way in both constructors.
 */
package org.renrora.xiaohehe.delivery.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import org.renrora.xiaohehe.delivery.R;

public class SwipeLayout extends SwipeRefreshLayout {

    public SwipeLayout(Context context) {
        super(context);
        configure();
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    private void configure() {
        setColorSchemeResources(R.color.red, R.color.green);
        // The spinner scales in as it appears and comes to rest at the offset_progress dimension
        // from the top.
        setProgressViewOffset(true, 0, getResources().getDimensionPixelOffset(R.dimen.offset_progress));
    }
}
