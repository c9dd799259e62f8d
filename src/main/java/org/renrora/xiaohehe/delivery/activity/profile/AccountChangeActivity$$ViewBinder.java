/*
 * Wires AccountChangeActivity's annotated fields and handlers to the views of its layout. bind
 * looks up each view by id on the given source, casts the four field views and stores them on the
 * target, and attaches listeners that forward clicks and the visibility checkbox state to the
 * target's methods. unbind clears the four view fields; the listeners stay attached to the views.
 */
package org.renrora.xiaohehe.delivery.activity.profile;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class AccountChangeActivity$$ViewBinder<T extends AccountChangeActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, quoting the description string, when the id is absent, so every id
    // used here must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.change_account_mobile, "field 'mAccountMobile'");
    target.mAccountMobile = finder.castView(view, R.id.change_account_mobile, "field 'mAccountMobile'");
    view = finder.findRequiredView(source, R.id.change_account_code, "field 'mAccountCode'");
    target.mAccountCode = finder.castView(view, R.id.change_account_code, "field 'mAccountCode'");
    view = finder.findRequiredView(source, R.id.change_code_btn, "field 'mCodeBtn' and method 'setCode'");
    target.mCodeBtn = finder.castView(view, R.id.change_code_btn, "field 'mCodeBtn'");
    // The code button is both a field and a click target; the debouncing listener filters rapid
    // repeat taps before setCode runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.setCode();
      }
    });
    view = finder.findRequiredView(source, R.id.change_account_password, "field 'mAccountPassword'");
    target.mAccountPassword = finder.castView(view, R.id.change_account_password, "field 'mAccountPassword'");
    view = finder.findRequiredView(source, R.id.change_check_visible, "method 'onChecked'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(
        CompoundButton p0,
        boolean p1
      ) {
        target.onChecked(p1);
      }
    });
    view = finder.findRequiredView(source, R.id.change_cancel_btn, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.cancel();
      }
    });
    view = finder.findRequiredView(source, R.id.change_voice_code, "method 'setVoiceCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.setVoiceCode();
      }
    });
    view = finder.findRequiredView(source, R.id.change_submit_btn, "method 'changeSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.changeSubmit();
      }
    });
  }

  /**
   * Only the field references are cleared; the click and check listeners set in bind remain on the
   * views.
   */
  @Override public void unbind(T target) {
    target.mAccountMobile = null;
    target.mAccountCode = null;
    target.mCodeBtn = null;
    target.mAccountPassword = null;
  }
}
