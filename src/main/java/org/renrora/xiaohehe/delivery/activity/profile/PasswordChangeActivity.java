/*
 * Lets a signed-in user set a new password using a verification code. The code button passes the
 * phone number held by UserManager to the base class's setCode. The submit button checks the
 * inputs, shows a blocking dialog and posts the code and new password to the employee's
 * changePassword path. A successful reply marks the password as changed in UserManager; when the
 * activity was opened with ARG_NEED_CHANGE set, it also opens MainActivity before closing.
 */
package org.renrora.xiaohehe.delivery.activity.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dd.processbutton.iml.ActionProcessButton;
import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.activity.MainActivity;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;

public class PasswordChangeActivity extends BaseChangeActivity {
    /**
     * Intent extra read once in onCreate; when it is absent the value is false, so callers that
     * omit it get the plain close-on-success path.
     */
    public static final String ARG_NEED_CHANGE = "ARG_NEED_CHANGE";

    @Bind(R.id.login_password)
    EditText mLoginPassword;
    @Bind(R.id.login_button)
    ActionProcessButton mLoginButton;
    @Bind(R.id.password_change_code)
    EditText mVerifyCode;
    @Bind(R.id.button_verify)
    Button mRequestCode;

    private boolean mNeedChange;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mNeedChange = getIntent().getBooleanExtra(ARG_NEED_CHANGE, false);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_change_password;
    }

    @OnCheckedChanged(R.id.check_visible)
    void onChecked(boolean checked){
        checkChange(checked, mLoginPassword);
    }

    @OnClick(R.id.button_verify)
    public void verifyMobile(){
        // The phone number comes from UserManager, not from any field on screen, so this screen
        // has no mobile input to validate.
        setCode(GET_CODE, this, UserManager.instance().getMobilePhoneNumber(), mRequestCode);
    }

    @OnClick(R.id.login_button)
    public void nextStep(){
        // Checks run in order and stop at the first failure, so only one toast shows; the digit
        // check runs on the trimmed code.
        if(TextUtils.isEmpty(mVerifyCode.getText())){
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!TextUtils.isDigitsOnly(mVerifyCode.getText().toString().trim())){
            Toast.makeText(this, "验证码格式有误", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(mLoginPassword.getText())){
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Held in a field so both callbacks below can dismiss it; each callback dismisses it
        // before doing anything else.
        mProgressDialog = ProgressDialog.show(this, null, "正在验证");

        Map<String , Object> body = new HashMap<>();
        body.put("code", mVerifyCode.getText().toString().trim());
        body.put("new", mLoginPassword.getText().toString());

        // The employee id read from Hawk fills the path, e.g. id 42 gives F/changePassword/42/;
        // the code is sent trimmed and the password exactly as typed.
        Api.call(
                this,
                "POST",
                String.format("F/changePassword/%s/", Hawk.get(KEY_EMPLOYEE_ID, "")),
                null,
                body,
                new Api.Callback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        mProgressDialog.dismiss();
                        // Only Map replies go through the error check; when checkError returns
                        // true the method stops here, so nothing is marked changed and the screen
                        // stays open. Other reply types go straight to the success path.
                        if (result instanceof Map){
                            if (NetworkUtil.checkError(PasswordChangeActivity.this, (Map) result)){
                                return;
                            }
                        }

                        UserManager.instance().setPwdChanged();

                        if(mNeedChange){
                            Toast.makeText(PasswordChangeActivity.this, "修改密码成功!请重新登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(PasswordChangeActivity.this, MainActivity.class));
                        }else {
                            Toast.makeText(PasswordChangeActivity.this, "修改密码成功!", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }

                    @Override
                    public void onFail(String message) {
                        mProgressDialog.dismiss();
                        Toast.makeText(PasswordChangeActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }
}
