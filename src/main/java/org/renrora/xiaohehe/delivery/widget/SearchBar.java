/*
 * Implements a search bar that starts collapsed, with the search icon near the middle, and expands
 * when tapped. show() plays the "in" animators together: they tint the bar background, shrink the
 * edit box to make room for a cancel label, and slide the icon to the left edge. It then enables
 * the field and opens the keyboard. hide() plays the mirrored "out" animators, clears and disables
 * the field, and restores the tap overlay. Every built-in animator reports to onAnimationUpdate,
 * which tells them apart by identity, and a SearchBarListener hears begin, end and each text
 * change.
 */
package org.renrora.xiaohehe.delivery.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.renrora.xiaohehe.delivery.R;

public class SearchBar extends RelativeLayout implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Callbacks from show(), hide() and the text watcher; each runs only when a listener has been
     * set.
     */
    public interface SearchBarListener {
        void onSearchBarBeginEdit(String text);

        void onSearchBarEndEdit();

        void onSearchBarTextChanged(String text);
    }

    /**
     * Animators played together by show() and hide(). Callers may append more, and the set's 300
     * ms duration replaces each animator's own duration.
     */
    private List<Animator> mInAnimatorList = new ArrayList<>();
    private List<Animator> mOutAnimatorList = new ArrayList<>();

    private int mMarginH;
    private int mMarginV;
    private int mIconOringinX;
    private int mCancelButtonWidth;

    public RelativeLayout mEditLayout;
    public ImageView mImageView;
    public EditText mEditText;
    public TextView mCancelButton;
    public View mActiveView;

    private ValueAnimator colorInAnimator;
    private ValueAnimator colorOutAnimator;

    private ValueAnimator bgInAnimator;
    private ValueAnimator bgOutAnimator;

    private ValueAnimator iconInAnimator;
    private ValueAnimator iconOutAnimator;

    private SearchBarListener mListener;

    private boolean mIsAnimation;

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMarginH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        mMarginV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

        int iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        // The edit box starts as wide as the whole screen, so the cancel label placed to its right
        // begins outside the visible area.
        int editLayoutWidth = getResources().getDisplayMetrics().widthPixels;

        int iconToLeftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        // Collapsed left margin of the icon inside the edit box. On a 1080 px screen at density 3
        // this is 540 - 30 - 300 - 60 = 150 px.
        mIconOringinX = getResources().getDisplayMetrics().widthPixels / 2 - mMarginH - iconWidth - iconToLeftMargin;
        mCancelButtonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

        mEditLayout = new RelativeLayout(context);
        mEditLayout.setBackgroundResource(R.drawable.bg_layout_search_bar_edit);
        mEditLayout.setId(R.id.layout_search_bar_edit);
        // The margins are set once and stay fixed; only this width is changed later, by the bg
        // animators.
        LayoutParams editParams = new LayoutParams(editLayoutWidth, LayoutParams.MATCH_PARENT);
        editParams.setMargins(mMarginH, mMarginV, mMarginH, mMarginV);
        editParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        addView(mEditLayout, editParams);

        mImageView = new ImageView(context);
        mImageView.setImageResource(R.drawable.ic_search_bar);
        mImageView.setId(R.id.iv_search_bar);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        iconParams.setMargins(mIconOringinX, 0, 0, 0);
        mEditLayout.addView(mImageView, iconParams);

        mEditText = new EditText(context);
        // Disabled until the show animation ends, so the field cannot take focus or input while
        // collapsed; taps reach show() through mActiveView instead.
        mEditText.setEnabled(false);
        mEditText.setSingleLine(true);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        mEditText.setPadding(0, 0, 0, 0);
        mEditText.setHint("\u8bf7\u8f93\u5165\u5546\u54c1\u5173\u952e\u5b57");
        // The search key only hides the keyboard and returns true, which consumes the action;
        // other actions return false so the default handling still runs.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Forwards every change, including the clearing done by hide(). That clearing reaches
            // the listener as an empty string before onSearchBarEndEdit.
            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null) {
                    mListener.onSearchBarTextChanged(s.toString());
                }
            }
        });
        LayoutParams editTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        editTextParams.addRule(RelativeLayout.RIGHT_OF, mImageView.getId());
        editTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mEditLayout.addView(mEditText, editTextParams);

        mCancelButton = new TextView(context);
        mCancelButton.setText("\u53d6\u6d88");
        mCancelButton.setTextColor(Color.WHITE);
        mCancelButton.setTextSize(12);
        mCancelButton.setId(R.id.btn_search_bar_cancel);
        mCancelButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        LayoutParams buttonParams = new LayoutParams(mCancelButtonWidth, LayoutParams.MATCH_PARENT);
        // Sits right of the edit box, so the label slides into view as bgInAnimator narrows the
        // box by exactly mCancelButtonWidth.
        buttonParams.addRule(RelativeLayout.RIGHT_OF, mEditLayout.getId());
        addView(mCancelButton, buttonParams);

        // Transparent overlay, added last so it covers the whole bar and catches the first tap.
        // show() hides it so that later touches reach the text field.
        mActiveView = new View(context);
        mActiveView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        addView(mActiveView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Default collapsed and expanded colors for the bar's own background; setColors replaces
        // them.
        colorInAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), 0xFFDDDDDD, 0xFFFF7026);
        colorInAnimator.addUpdateListener(this);
        colorOutAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), 0xFFFF7026, 0xFFDDDDDD);
        colorOutAnimator.addUpdateListener(this);

        // With a 1080 px screen and a 150 px cancel width, the box narrows from 1080 to 930 on
        // show and widens back on hide.
        bgInAnimator = ValueAnimator.ofInt(editLayoutWidth, editLayoutWidth - mCancelButtonWidth);
        bgInAnimator.addUpdateListener(this);
        bgOutAnimator = ValueAnimator.ofInt(editLayoutWidth - mCancelButtonWidth, editLayoutWidth);
        bgOutAnimator.addUpdateListener(this);

        // The icon's left margin travels from the centered value to mMarginH on show, for example
        // from 150 to 30 px, and back on hide.
        iconInAnimator = ValueAnimator.ofInt(mIconOringinX, mMarginH);
        iconInAnimator.addUpdateListener(this);
        iconOutAnimator = ValueAnimator.ofInt(mMarginH, mIconOringinX);
        iconOutAnimator.addUpdateListener(this);

        mInAnimatorList.add(colorInAnimator);
        mInAnimatorList.add(bgInAnimator);
        mInAnimatorList.add(iconInAnimator);

        mOutAnimatorList.add(colorOutAnimator);
        mOutAnimatorList.add(bgOutAnimator);
        mOutAnimatorList.add(iconOutAnimator);
    }

    /**
     * beginColor is the collapsed background and endColor the expanded one; the out animator gets
     * them in reverse. New values take effect on the next show() or hide().
     */
    public void setColors(int beginColor, int endColor) {
        colorInAnimator.setObjectValues(beginColor, endColor);
        colorOutAnimator.setObjectValues(endColor, beginColor);
    }

    public void setInputType(int type) {
        mEditText.setInputType(type);
    }

    /**
     * A programmatic click on the bar goes to the text field rather than to mActiveView, so it
     * does not start show().
     */
    @Override
    public boolean performClick() {
        return mEditText.performClick();
    }

    public void setListener(SearchBarListener listener) {
        mListener = listener;
    }

    /**
     * Wraps the hint in a span fixed at 12 dip, so the hint stays small whatever the field's text
     * size; typed text is not affected.
     */
    public void setHint(String str) {
        SpannableString ss = new SpannableString(str);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEditText.setHint(new SpannedString(ss));
    }

    /**
     * Extra animators run in the same AnimatorSet. onAnimationUpdate ignores any it does not know,
     * so they must update their targets through their own listeners.
     */
    public void addInAnimator(Animator animator) {
        mInAnimatorList.add(animator);
    }

    public void addOutAnimator(Animator animator) {
        mOutAnimatorList.add(animator);
    }

    public void show() {
        // Calls that arrive while any show or hide animation runs are dropped; the flag is cleared
        // on end or cancel.
        if (!mIsAnimation) {
            mIsAnimation = true;
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.playTogether(mInAnimatorList);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Reports the current text as soon as expansion starts, before the field is
                    // enabled.
                    mActiveView.setVisibility(View.INVISIBLE);
                    if (mListener != null) {
                        mListener.onSearchBarBeginEdit(mEditText.getText().toString());
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mCancelButton.setVisibility(View.VISIBLE);
                    // Enabling must come before requestFocus, because a disabled field cannot take
                    // focus, and the field must hold focus for showSoftInput to open the keyboard.
                    mEditText.setEnabled(true);
                    mEditText.requestFocus();
                    mIsAnimation = false;

                    InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mIsAnimation = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }
    }

    public void hide() {
        if (!mIsAnimation) {
            mIsAnimation = true;
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.playTogether(mOutAnimatorList);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mCancelButton.setVisibility(View.INVISIBLE);
                    // Clearing the text fires the text watcher with an empty string before the
                    // end-edit callback below.
                    mEditText.setText("");
                    mEditText.setEnabled(false);
                    InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

                    if (mListener != null) {
                        mListener.onSearchBarEndEdit();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The overlay returns only after the collapse finishes, so taps during the out
                    // animation are not routed to show() through it.
                    mActiveView.setVisibility(View.VISIBLE);
                    mIsAnimation = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mIsAnimation = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }
    }

    /**
     * Receives ticks from all six built-in animators and maps each in/out pair to one property:
     * the bar's background color, the edit box width, or the icon's left margin.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == colorInAnimator || animation == colorOutAnimator) {
            int color = (Integer) animation.getAnimatedValue();
            setBackgroundColor(color);
        } else if (animation == bgInAnimator || animation == bgOutAnimator) {
            int width = (Integer) animation.getAnimatedValue();
            // Reassigning the layout params requests a new layout, which moves the cancel label
            // along with the box's right edge.
            ViewGroup.LayoutParams params = mEditLayout.getLayoutParams();
            params.width = width;
            mEditLayout.setLayoutParams(params);
        } else if (animation == iconInAnimator || animation == iconOutAnimator){
            int leftMargin = (Integer) animation.getAnimatedValue();
            // Only the left margin changes; the edit text sits right of the icon and follows it.
            LayoutParams params = (LayoutParams) mImageView.getLayoutParams();
            params.setMargins(leftMargin, 0, 0, 0);
            mImageView.setLayoutParams(params);
        }
    }
}
