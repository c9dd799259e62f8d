/*
 * Shared base for screens that change account details. It toggles password visibility, requests a
 * verification code by SMS or voice for a mobile number, and runs a 60-second countdown on the
 * request button. setCode shows a popup menu to pick the channel and calls requestVerify, which
 * starts startCountDown on success. Subclasses read mCountingDown to decide whether the button may
 * be enabled again. A successful Map reply also stores its employeeId with Hawk under
 * KEY_EMPLOYEE_ID.
 */
package org.renrora.xiaohehe.delivery.activity.profile;

import android.app.Activity;
import android.os.CountDownTimer;
import android.support.v7.widget.PopupMenu;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseActivity;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public abstract class BaseChangeActivity extends BaseActivity{
    /**
     * Values passed as the type argument of setCode and requestVerify.
     */
    public static final int GET_CODE = 0;
    public static final int GET_LOGIN_CODE = 1;
    public static final String KEY_EMPLOYEE_ID = "employeeid";

    /**
     * The delivery mode of the code: 1 is SMS and 0 is voice.
     */
    public static final int MODE_SMS_CODE = 1;
    public static final int MODE_VOICE_CODE = 0;

    /**
     * Countdown length in seconds.
     */
    private static final int COUNT_DOWN = 60;

    /**
     * True while the countdown runs.
     */
    protected boolean mCountingDown;


    /**
     * Switches the field between plain and masked text, then places the cursor after the last
     * character so typing continues at the end.
     */
    public void checkChange(boolean isChecked, EditText edittext){
        if (isChecked) {
            // show password
            edittext.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            edittext.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
        edittext.postInvalidate();

        CharSequence text = edittext.getText();
        if (text != null) {
            // The cast relies on an EditText's text being an Editable, which is Spannable.
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * Only the action_sms and action_voice items send a request, each passing its matching MODE_
     * constant with the arguments captured here; any other item is consumed without effect.
     */
    public void setCode(final int type, final Activity activity, final String mobileNumber, final Button button) {

        PopupMenu popup = new PopupMenu(this, button);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.verify, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.action_sms) {
                    requestVerify(type, activity, MODE_SMS_CODE, button, mobileNumber);
                } else if (item.getItemId() == R.id.action_voice) {
                    requestVerify(type, activity, MODE_VOICE_CODE, button, mobileNumber);
                }
                return true;
            }
        });

        popup.show();
    }

    public void requestVerify(final int type, final Activity activity, final int mode, final Button button, final String mobile){
        Map para = new HashMap();
        para.put("mobile", mobile);
        // Voice delivery adds a "voice" entry; an SMS request sends only the mobile number.
        if(mode == MODE_VOICE_CODE)
            para.put("voice", "voice");

        String resource = "F/getCode/";

        Api.call(this, "POST", resource, null, para, new Api.Callback<Object>() {
            @Override
            public void onSuccess(Object responseObject) {
                // 服务器成功返回
                if( responseObject instanceof Map ) {
                    Map responseMap = (Map) responseObject;
                    if( NetworkUtil.checkError(BaseChangeActivity.this, responseMap) ){
                        return;
                    }

                    // The employeeId from the reply is kept in Hawk storage so other screens can
                    // read it later under KEY_EMPLOYEE_ID.
                    Hawk.put(BaseChangeActivity.KEY_EMPLOYEE_ID, ParseUtil.parseString(responseMap,"employeeId"));
                }

                startCountDown(button);
                // The toast names the chosen channel and the number the code goes to.
                Toast.makeText(activity, (mode == MODE_SMS_CODE ? "验证码将通过短信发送到" : "验证码将通过语音电话发送到")+ mobile, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(String message) {
                // A failed request shows only the message; no countdown starts.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void startCountDown(final Button button) {
        // Without a button there is nothing to count on, so mCountingDown stays false.
        if( button == null )
            return;

        button.setEnabled(false);
        mCountingDown = true;
        // Ticks every 1000 ms for 60000 ms, and each tick shows the whole seconds left: 59500 ms
        // shows 59 because the division truncates.
        new CountDownTimer(1000 * COUNT_DOWN, 1000) {
            @Override
            public void onTick(long millis) {
                if( button != null )
                    button.setText("剩余" + millis / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                // Cleared before the button is re-enabled and relabelled for a retry, so
                // AccountChangeActivity's text watcher can enable it again on later valid edits.
                mCountingDown = false;
                if( button != null ){
                    button.setEnabled(true);
                    button.setText("重新获取");
                }
            }
        }.start();
    }
}
