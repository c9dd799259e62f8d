// Stand-in for the update check: there is no update server, so a check always answers the
// listener with status 1 ("no newer version"). showUpdateDialog shows the offered version and
// reports the pressed button to the dialog listener.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class UmengUpdateAgent {

    private static final String TAG = "UmengUpdateAgent";

    private static final int STATUS_NO_UPDATE = 1;
    private static final int BUTTON_UPDATE = 5;
    private static final int BUTTON_NOT_NOW = 7;

    private static boolean sUpdateOnlyWifi = true;
    private static boolean sUpdateAutoPopup = true;
    private static int sUpdateUIStyle;
    private static UmengUpdateListener sUpdateListener;
    private static UmengDialogButtonListener sDialogListener;

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
        sUpdateOnlyWifi = updateOnlyWifi;
    }

    public static void setUpdateAutoPopup(boolean updateAutoPopup) {
        sUpdateAutoPopup = updateAutoPopup;
    }

    public static void setUpdateUIStyle(int style) {
        sUpdateUIStyle = style;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sUpdateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        sDialogListener = listener;
    }

    /**
     * Asks no server and never shows the dialog: the settings above are only logged and the
     * listener always hears of no update, unlike the Umeng SDK, which queries its update server
     * and can pop up the dialog itself.
     */
    public static void forceUpdate(Context context) {
        Log.d(TAG, "forceUpdate: onlyWifi=" + sUpdateOnlyWifi + " autoPopup=" + sUpdateAutoPopup
                + " style=" + sUpdateUIStyle + ", no newer version");
        if (sUpdateListener != null) {
            sUpdateListener.onUpdateReturned(STATUS_NO_UPDATE, null);
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + response.version)
                .setMessage(response.updateLog)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onButton(BUTTON_UPDATE);
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onButton(BUTTON_NOT_NOW);
                    }
                })
                .show();
    }

    private static void onButton(int status) {
        Log.d(TAG, "update dialog button " + status);
        if (sDialogListener != null) {
            sDialogListener.onClick(status);
        }
    }
}
