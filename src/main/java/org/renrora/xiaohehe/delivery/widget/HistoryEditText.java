package org.renrora.xiaohehe.delivery.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * An edit field that remembers what was typed into it, e.g. the mobile number on the login screen,
 * and offers the earlier entries as suggestions while typing. Entries are kept per view id, newest
 * first, and saved when the field loses focus or leaves the screen.
 */
public class HistoryEditText extends AppCompatAutoCompleteTextView {

    private static final String PREFS_NAME = "history_edit_text";

    private List<String> mHistory = new ArrayList<>();

    public HistoryEditText(Context context) {
        super(context);
    }

    public HistoryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        String saved = getPrefs().getString(getKey(), null);
        if (saved != null) {
            mHistory = JSON.parseArray(saved, String.class);
        }
        setThreshold(1);
        showHistory();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            saveHistory();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        saveHistory();
        super.onDetachedFromWindow();
    }

    /**
     * Puts the current text first in the history; an entry typed before moves up instead of being
     * repeated.
     */
    private void saveHistory() {
        if (isInEditMode()) {
            return;
        }
        String text = getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        List<String> history = new ArrayList<>(mHistory);
        history.remove(text);
        history.add(0, text);
        getPrefs().edit().putString(getKey(), JSON.toJSONString(history)).apply();
        mHistory = history;
        showHistory();
    }

    /**
     * The adapter filters a copy of its list, so a changed history gets a new adapter.
     */
    private void showHistory() {
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line,
                new ArrayList<>(mHistory)));
    }

    private SharedPreferences getPrefs() {
        return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The id's resource name, so the same field shares its history across screens and launches.
     */
    private String getKey() {
        return getId() == View.NO_ID ? "default" : getResources().getResourceEntryName(getId());
    }
}
