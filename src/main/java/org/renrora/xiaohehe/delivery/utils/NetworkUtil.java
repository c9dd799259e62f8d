/*
 * Turns server error responses into user feedback and runs the forced-upgrade flow. checkError
 * looks at the Error key of a response map. Authorization errors open LoginActivity, a
 * client-too-old error shows a dialog the user cannot cancel whose button starts
 * checkVersionClicked, and any other message is shown as a toast. checkVersionClicked shows a
 * progress HUD, configures UmengUpdateAgent and forces an update check; its listener dismisses the
 * HUD and then acts on the result.
 */
package org.renrora.xiaohehe.delivery.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Map;

import org.renrora.xiaohehe.delivery.activity.profile.LoginActivity;
import org.renrora.xiaohehe.delivery.widget.ProgressHUD;

public class NetworkUtil {

    /**
     * Returns true when the caller should stop handling the response. A map without an Error key
     * returns false, and result itself must not be null.
     */
    public static boolean checkError(@NonNull final Activity activity, Map result) {
        if (result.containsKey("Error")) {
            String errorString = ParseUtil.parseString(result, "Error");

            // These three messages mean an expired authorization, an illegal user and an illegal
            // authorization; each one sends the user back to log in.
            if ("授权已过期".equals(errorString) || "非法的用户".equals(errorString) ||
                    "非法的授权".equals(errorString)) {
                // Jump to login page
                activity.startActivity(new Intent(activity, LoginActivity.class));
                Toast.makeText(activity, errorString + "，请重新登录", Toast.LENGTH_SHORT).show();
            } else if ("商户端版本过低".equals(errorString)) {
                new MaterialDialog.Builder(activity).content("版本过低，请立即升级到最新版本").positiveText("确定").cancelable(false).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        checkVersionClicked(activity);
                    }
                }).show();
                // The client-version-too-low error returns false, so the caller goes on handling
                // the response while the upgrade dialog is shown.
                return false;
            } else
                Toast.makeText(activity, errorString, Toast.LENGTH_SHORT).show();

            return true;
        }

        return false;
    }

    private static void checkVersionClicked(final Activity activity) {
        final ProgressHUD dialog = ProgressHUD.show(activity, "正在获取版本");
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setUpdateUIStyle(0);
        // The listener is registered before forceUpdate so that it receives this check's result.
        // Any status other than 0 or 1 gives no message, but the HUD is still dismissed.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
                dialog.dismiss();
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
                            @Override
                            public void onClick(int i) {
                                // Every dialog button code except 5 ends the process with
                                // System.exit(0).
                                if (i != 5) {
                                    System.exit(0);
                                }
                            }
                        });
                        UmengUpdateAgent.showUpdateDialog(activity, updateResponse);
                        break;
                    case 1: // has no update
                        Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        UmengUpdateAgent.forceUpdate(activity);
    }

}
