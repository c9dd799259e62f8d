package org.renrora.xiaohehe.delivery.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UiUtil {

    /**
     * Returns text with the first occurrence of part drawn in color; text without part is
     * returned plain.
     */
    public static CharSequence getStyledString(int color, String text, String part) {
        SpannableString styled = new SpannableString(text);
        int start = text.indexOf(part);
        if (start >= 0) {
            styled.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styled;
    }

    /**
     * Closes the soft keyboard opened for the given view's window.
     */
    public static void hideIme(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
