package org.renrora.xiaohehe.delivery.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dark box with a spinner and a message, shown over the screen while waiting and closed
 * with dismiss().
 */
public class ProgressHUD extends Dialog {

    private ProgressHUD(Context context) {
        super(context);
    }

    public static ProgressHUD show(Context context, String message) {
        ProgressHUD dialog = new ProgressHUD(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = dp(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xcc000000);
        background.setCornerRadius(dp(context, 8));
        layout.setBackgroundDrawable(background);

        layout.addView(new ProgressBar(context));

        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setPadding(0, dp(context, 10), 0, 0);
        layout.addView(text);

        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        return dialog;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
