/*
 * Wires LoginActivity's views. The account field, the password field and the login button are
 * looked up by id and cast; the button also gets a debounced click handler that calls login. The
 * visibility checkbox passes its checked state to onChecked. unbind clears the three fields only.
 */
package org.renrora.xiaohehe.delivery.activity.profile;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dd.processbutton.iml.ActionProcessButton;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.widget.HistoryEditText;

public class LoginActivity$$ViewBinder<T extends org.renrora.xiaohehe.delivery.activity.profile.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_account, "field 'mLoginAccount'");
    target.mLoginAccount = finder.castView(view, R.id.login_account, "field 'mLoginAccount'");
    view = finder.findRequiredView(source, R.id.login_password, "field 'mLoginPassword'");
    target.mLoginPassword = finder.castView(view, R.id.login_password, "field 'mLoginPassword'");
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = finder.findRequiredView(source, R.id.login_button, "field 'mLoginButton' and method 'login'");
    target.mLoginButton = finder.castView(view, R.id.login_button, "field 'mLoginButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    // The cast requires the check_visible view to be a CompoundButton; p1 is its new checked
    // state.
    view = finder.findRequiredView(source, R.id.check_visible, "method 'onChecked'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onChecked(p1);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mLoginAccount = null;
    target.mLoginPassword = null;
    target.mLoginButton = null;
  }
}
