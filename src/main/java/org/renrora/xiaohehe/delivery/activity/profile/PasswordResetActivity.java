/*
 * Lets a user reset the password using a phone number and a verification code. The mobile field is
 * prefilled from UserManager, and the code button is enabled only while the field holds a number
 * that CheckUtil accepts; pressing it hands the trimmed number to the base class's setCode.
 * Submitting validates the number, code and password, shows a blocking dialog and posts the code
 * and new password to the changePassword path. That path uses the employee id stored in Hawk, so
 * the typed number is not part of the request. Success marks the password changed in UserManager,
 * shows a toast and closes the screen.
 */
package org.renrora.xiaohehe.delivery.activity.profile;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dd.processbutton.iml.ActionProcessButton;
import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.CheckUtil;
import org.renrora.xiaohehe.delivery.utils.MobileUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.widget.HistoryEditText;

public class PasswordResetActivity extends BaseChangeActivity {
    @Bind(R.id.login_mobile)
    HistoryEditText mLoginMobile;
    @Bind(R.id.login_password)
    EditText mLoginPassword;
    @Bind(R.id.login_button)
    ActionProcessButton mLoginButton;
    @Bind(R.id.verify_code)
    TextView mVerifyCode;
    @Bind(R.id.button_verify)
    Button mRequestCode;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The text is set before the watcher below is attached, so this prefill does not run the
        // check, and the button stays disabled until the field is edited.
        mLoginMobile.setText(UserManager.instance().getMobilePhoneNumber());
        mRequestCode.setEnabled(false);
        mLoginMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including deletions, so the button turns off again as
                // soon as the number stops passing the check.
                if (CheckUtil.isValidMobile(null, s)){
                    mRequestCode.setEnabled(true);
                }else {
                    mRequestCode.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_reset_pwd;
    }

    @OnCheckedChanged(R.id.check_visible)
    void onChecked(boolean checked){
        checkChange(checked, mLoginPassword);
    }

    @OnClick(R.id.button_verify)
    public void verifyMobile(){
        setCode(GET_CODE, this, mLoginMobile.getText().toString().trim(), mRequestCode);
    }

    @OnClick(R.id.login_button)
    public void nextStep(){
        // Submission uses MobileUtil, a separate check from the CheckUtil one that enables the
        // code button. Checks run in order, and the first failure shows its toast and returns.
        if(!MobileUtil.isValidMobile(mLoginMobile.getText().toString().trim())){
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(mVerifyCode.getText().toString().trim())){
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The trimmed code is tested, and that same text is sent: " 1234 " passes, while "12 34"
        // fails.
        if(!TextUtils.isDigitsOnly(mVerifyCode.getText().toString().trim())){
            Toast.makeText(this, "验证码格式有误", Toast.LENGTH_SHORT).show();
            return;
        }
        // Trimmed before the empty check, so a password of only spaces is rejected; the value is
        // sent as typed, as the login sends it.
        if(TextUtils.isEmpty(mLoginPassword.getText().toString().trim())){
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Kept in a field so the callbacks can dismiss it; both do so before anything else.
        mProgressDialog = ProgressDialog.show(this, null, "正在验证");

        Map<String , Object> body = new HashMap<>();
        body.put("code", mVerifyCode.getText().toString().trim());
        body.put("new", mLoginPassword.getText().toString());

        // The path comes from the stored employee id, e.g. id 42 gives F/changePassword/42/.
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
                        // Non-Map replies skip the error check; a Map for which checkError returns
                        // true ends here, without marking the password changed or closing.
                        if (result instanceof Map){
                            if (NetworkUtil.checkError(PasswordResetActivity.this, (Map) result)){
                                return;
                            }
                        }

                        UserManager.instance().setPwdChanged();

                        Toast.makeText(PasswordResetActivity.this, "密码重置成功，请再次登录!", Toast.LENGTH_SHORT).show();

                        finish();
                    }

                    @Override
                    public void onFail(String message) {
                        // On failure the screen stays open with its inputs kept, so the user can
                        // correct them and submit again.
                        mProgressDialog.dismiss();
                        Toast.makeText(PasswordResetActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }
        );

    }
}
