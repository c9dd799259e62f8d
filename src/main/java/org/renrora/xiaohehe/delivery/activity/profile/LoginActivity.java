/*
 * Signs a user in with a mobile number and password. login checks the input and sends it. On
 * success it stores the returned profile in both user managers, registers the device for push
 * under the user id, then opens the main screen and closes itself; on failure it resets the button
 * and shows the message. A checkbox toggles the password between shown and masked text.
 */
package org.renrora.xiaohehe.delivery.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dd.processbutton.iml.ActionProcessButton;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.activity.MainActivity;
import org.renrora.xiaohehe.delivery.api.SApi;
import org.renrora.xiaohehe.delivery.base.BaseActivity;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.manager.staff.SUserManager;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;
import org.renrora.xiaohehe.delivery.utils.CheckUtil;
import org.renrora.xiaohehe.delivery.widget.HistoryEditText;

public class LoginActivity extends BaseActivity {

    @Bind(R.id.login_account)
    HistoryEditText mLoginAccount;
    @Bind(R.id.login_password)
    EditText mLoginPassword;
    @Bind(R.id.login_button)
    ActionProcessButton mLoginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Prefills the account field from the mobile extra of the launching intent.
        mLoginAccount.setText(getIntent().getStringExtra("mobile"));
    }

    @OnCheckedChanged(R.id.check_visible)
    void onChecked(boolean checked) {
        if (checked) {
            mLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        mLoginPassword.postInvalidate();
        // The cursor is placed at the end of the text after the switch; EditText text is an
        // Editable, so the Spannable cast holds.
        CharSequence text = mLoginPassword.getText();
        if (text != null) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    @OnClick(R.id.login_button)
    void login() {
        // The mobile number is trimmed for both the check and the request, but the password is
        // sent as typed, spaces included.
        if (!CheckUtil.isValidMobile(this, mLoginAccount.getText().toString().trim())) {
            return;
        }

        if (TextUtils.isEmpty(mLoginPassword.getText())) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // Endless mode with progress 1 shows a running indicator; 100 marks completion, and 0
            // in onFail returns the button to idle.
            mLoginButton.setMode(ActionProcessButton.Mode.ENDLESS);
            mLoginButton.setProgress(1);
            Map<String, Object> body = new HashMap<>();
            body.put("mobile", mLoginAccount.getText().toString().trim());
            body.put("password", mLoginPassword.getText().toString());
            SApi.call("POST", "users/login", null, body, new SApi.Callback<Map>() {
                @Override
                public void onSuccess(Map result, String link) {
                    mLoginButton.setProgress(100);
                    mLoginButton.setCompleteText("登录成功");
                    // Both managers are filled from the same result map; mobile and city are then
                    // set explicitly from its fields.
                    SUserManager.instance().update(result);
                    UserManager.instance().update(result);
                    UserManager.instance().updateMobilePhoneNumber(ParseUtil.parseString(result, "mobile"));
                    UserManager.instance().updateCity(ParseUtil.parseString(result, "city"));
                    // The push callbacks are not awaited: MainActivity starts and this screen
                    // finishes right after the call, so setPushId may run after the screen is
                    // gone.
                    XGPushManager.registerPush(LoginActivity.this, UserManager.instance().getUserId(),
                            new XGIOperateCallback() {
                                @Override
                                public void onSuccess(Object data, int flag) {
                                    Log.d("TPush", "绑定成功，设备token为：" + data);
                                    UserManager.instance().setPushId(String.valueOf(data));
                                }

                                @Override
                                public void onFail(Object data, int errCode, String msg) {
                                    Log.d("TPush", "绑定失败，错误码：" + errCode + ",错误信息：" + msg);
                                }
                            });
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                }

                @Override
                public void onFail(String message) {
                    mLoginButton.setProgress(0);
                    // A null or empty message falls back to a generic login-failed text.
                    Toast.makeText(mLoginButton.getContext(),
                            TextUtils.isEmpty(message) ? "登录失败" : message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTokenOverdue() {

                }
            });
        }
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_login;
    }

    public static class LoggedInEvent {}
}
