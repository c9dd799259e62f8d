/*
 * Connects PasswordChangeActivity to its layout. bind looks up each view by id and stores four of
 * them in the activity's fields. It also routes the two button clicks and the visibility checkbox
 * to the activity's methods, and unbind clears those fields.
 */
package org.renrora.xiaohehe.delivery.activity.profile;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dd.processbutton.iml.ActionProcessButton;

import org.renrora.xiaohehe.delivery.R;

public class PasswordChangeActivity$$ViewBinder<T extends PasswordChangeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout that lacks one of these ids stops binding with the quoted
   * field or method text in the error. The same local view is reused for the click listener right
   * after each cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_password, "field 'mLoginPassword'");
    target.mLoginPassword = finder.castView(view, R.id.login_password, "field 'mLoginPassword'");
    view = finder.findRequiredView(source, R.id.login_button, "field 'mLoginButton' and method 'nextStep'");
    target.mLoginButton = finder.castView(view, R.id.login_button, "field 'mLoginButton'");
    // Clicks go through DebouncingOnClickListener, so a quick second tap is dropped before it
    // reaches the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.nextStep();
      }
    });
    view = finder.findRequiredView(source, R.id.password_change_code, "field 'mVerifyCode'");
    target.mVerifyCode = finder.castView(view, R.id.password_change_code, "field 'mVerifyCode'");
    view = finder.findRequiredView(source, R.id.button_verify, "field 'mRequestCode' and method 'verifyMobile'");
    target.mRequestCode = finder.castView(view, R.id.button_verify, "field 'mRequestCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.verifyMobile();
      }
    });
    // The checkbox is not kept in a field, so unbind has nothing to clear for it; only its checked
    // state is passed on.
    view = finder.findRequiredView(source, R.id.check_visible, "method 'onChecked'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onChecked(p1);
      }
    });
  }

  /**
   * Only the field references are set to null; the listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mLoginPassword = null;
    target.mLoginButton = null;
    target.mVerifyCode = null;
    target.mRequestCode = null;
  }
}
