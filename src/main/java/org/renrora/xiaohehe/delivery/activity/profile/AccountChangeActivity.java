/*
 * Lets a signed-in user move the account to a new mobile number. The user requests a verification
 * code by SMS or voice through BaseChangeActivity. The user then submits the new number, the code
 * and the password to the server under the current user's id. On success the login screen opens
 * with the new number, the user is logged out, the stored mobile number is updated and a
 * ProfileFragment.ProfileEvent is posted on the default EventBus.
 */
package org.renrora.xiaohehe.delivery.activity.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.fragment.profile.ProfileFragment;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.CheckUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.widget.HistoryEditText;

public class AccountChangeActivity extends BaseChangeActivity{

    @Bind(R.id.change_account_mobile)
    HistoryEditText mAccountMobile;
    @Bind(R.id.change_account_code)
    EditText mAccountCode;
    @Bind(R.id.change_code_btn)
    Button mCodeBtn;
    @Bind(R.id.change_account_password)
    EditText mAccountPassword;

    /**
     * Shown while the submit request runs and dismissed in both of its callbacks.
     */
    private ProgressDialog mProgressDialog;

    @OnCheckedChanged(R.id.change_check_visible)
    void onChecked(boolean isChecked){
        // While checked, the password shows as plain text; otherwise it is masked.
        checkChange(isChecked, mAccountPassword);
    }


    @OnClick(R.id.change_cancel_btn)
    public void cancel() {
        finish();
    }

    @OnClick(R.id.change_code_btn)
    public void setCode() {
        // Calls the base overload, which offers a choice of SMS or voice before requesting a code
        // for the number trimmed at click time.
        setCode(GET_LOGIN_CODE,this,mAccountMobile.getText().toString().trim(), mCodeBtn);
    }

    @OnClick(R.id.change_voice_code)
    public void setVoiceCode() {
        // MODE_VOICE_CODE picks the delivery mode. This button skips the popup and requests a
        // voice call directly, for a valid number as the code button does.
        if (!CheckUtil.isValidMobile(this, mAccountMobile.getText().toString().trim())) {
            return;
        }
        requestVerify(GET_LOGIN_CODE, this, MODE_VOICE_CODE, mCodeBtn, mAccountMobile.getText().toString().trim());
    }


    @OnClick(R.id.change_submit_btn)
    public void changeSubmit() {
        // Checks stop at the first problem, in this order: empty number, empty code, code with
        // non-digits, empty password. Each check trims first, so a password of only spaces is
        // rejected. The number is checked here only for being non-empty.
        if(TextUtils.isEmpty(mAccountMobile.getText().toString().trim())){
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(mAccountCode.getText().toString().trim())){
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        }else if(!TextUtils.isDigitsOnly(mAccountCode.getText().toString().trim())){
            Toast.makeText(this, "验证码格式有误", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(mAccountPassword.getText().toString().trim())){
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        }else{
            mProgressDialog = ProgressDialog.show(this, null, "正在验证");

            // Kept final because the success callback passes it to the login screen and the user
            // store.
            final String mobile = mAccountMobile.getText().toString().trim();
            String code = mAccountCode.getText().toString().trim();
            // The password is sent as typed, as the login sends it.
            String password = mAccountPassword.getText().toString();

            Map para = new HashMap();
            para.put("password", password);
            para.put("code", code);
            para.put("newMobile", mobile);

            Api.call(this, "POST", String.format("Scheduling/changeMobile/%s/", UserManager.instance().getUserId()), null, para, new Api.Callback<Object>() {
                @Override
                public void onSuccess(Object responseObject) {
                    mProgressDialog.dismiss();

                    // Steps run in this order: start login with the new number in the "mobile"
                    // extra, log out, store the new number, then notify the profile screen.
                    if( !(responseObject instanceof Map) || !NetworkUtil.checkError(AccountChangeActivity.this, (Map) responseObject) ){
                        Intent intent = new Intent(AccountChangeActivity.this, LoginActivity.class);
                        intent.putExtra("mobile", mobile);
                        startActivity(intent);
                        UserManager.logout(AccountChangeActivity.this);

                        UserManager.instance().updateMobilePhoneNumber(mobile);

                        EventBus.getDefault().post(new ProfileFragment.ProfileEvent());
                    }
                }

                @Override
                public void onFail(String message) {
                    mProgressDialog.dismiss();

                    // On failure the form stays filled so the user can correct it and submit
                    // again.
                    Toast.makeText(AccountChangeActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_change_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mCodeBtn is used right after super.onCreate, so the layout and view binding must be in
        // place by the time it returns.
        super.onCreate(savedInstanceState);

        if( getSupportActionBar() != null ) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The code button starts disabled and is enabled only while the text is a valid mobile
        // number and no countdown runs, checked on every edit.
        mCodeBtn.setEnabled(false);
        mAccountMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if( !CheckUtil.isValidMobile(null, s) ){
                    mCodeBtn.setEnabled(false);
                }else{
                    // mCountingDown is set and cleared by BaseChangeActivity's 60-second
                    // countdown, so edits made during the countdown keep the button disabled.
                    mCodeBtn.setEnabled(!mCountingDown);
                }
            }
        });
    }
}
