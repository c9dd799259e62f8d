/*
 * Connects PasswordResetActivity to its layout. bind finds each required view by id and stores
 * five of them in the activity's fields. It routes the submit and code buttons to nextStep and
 * verifyMobile and passes the checkbox state to onChecked; unbind clears the five fields.
 */
package org.renrora.xiaohehe.delivery.activity.profile;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dd.processbutton.iml.ActionProcessButton;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.widget.HistoryEditText;

public class PasswordResetActivity$$ViewBinder<T extends PasswordResetActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: a missing id stops binding with the quoted field or method text in
   * the error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView casts to the field's type, so the view with this id must be a HistoryEditText, and
    // the one with verify_code must be a TextView.
    view = finder.findRequiredView(source, R.id.login_mobile, "field 'mLoginMobile'");
    target.mLoginMobile = finder.castView(view, R.id.login_mobile, "field 'mLoginMobile'");
    view = finder.findRequiredView(source, R.id.login_password, "field 'mLoginPassword'");
    target.mLoginPassword = finder.castView(view, R.id.login_password, "field 'mLoginPassword'");
    view = finder.findRequiredView(source, R.id.login_button, "field 'mLoginButton' and method 'nextStep'");
    target.mLoginButton = finder.castView(view, R.id.login_button, "field 'mLoginButton'");
    // Clicks go through DebouncingOnClickListener, so a quick second tap on either button is
    // dropped before it reaches the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.nextStep();
      }
    });
    view = finder.findRequiredView(source, R.id.verify_code, "field 'mVerifyCode'");
    target.mVerifyCode = finder.castView(view, R.id.verify_code, "field 'mVerifyCode'");
    view = finder.findRequiredView(source, R.id.button_verify, "field 'mRequestCode' and method 'verifyMobile'");
    target.mRequestCode = finder.castView(view, R.id.button_verify, "field 'mRequestCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.verifyMobile();
      }
    });
    // The checkbox gets only a listener and no field, which is why unbind does not touch it.
    view = finder.findRequiredView(source, R.id.check_visible, "method 'onChecked'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onChecked(p1);
      }
    });
  }

  /**
   * Only field references are cleared; the listeners set in bind remain on their views.
   */
  @Override public void unbind(T target) {
    target.mLoginMobile = null;
    target.mLoginPassword = null;
    target.mLoginButton = null;
    target.mVerifyCode = null;
    target.mRequestCode = null;
  }
}
