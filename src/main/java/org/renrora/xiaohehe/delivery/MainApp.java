/*
 * Sets up process-wide services when the app starts: crash reporting tagged with a channel read
 * from the manifest, a local crash handler, push registration under a fixed install channel, and
 * Hawk key-value storage kept in shared preferences without encryption. Every step runs in
 * onCreate, after the base class has initialised.
 */
package org.renrora.xiaohehe.delivery;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.HawkBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.bugly.crashreport.CrashReport;

import org.renrora.xiaohehe.delivery.base.BaseApplication;
import org.renrora.xiaohehe.delivery.utils.CrashHandler;

/**
 * Application.
 */
public class MainApp extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // 腾讯Bugly
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // Reads the channel from the manifest's meta-data; if the package lookup fails, the
            // exception is only printed and the strategy keeps no channel.
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            strategy.setAppChannel(channel);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Crash reports are held back 3000 ms after startup.
        strategy.setAppReportDelay(3000L);
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true, strategy);
        CrashHandler.getInstance(this);

        // The install channel is set ahead of the push registration below.
        XGPushConfig.setInstallChannel(this, "renrora");

        // 信鸽推送
        XGPushManager.registerPush(this,
                new XGIOperateCallback() {
                    // Registration only logs its outcome: the device token on success, the error
                    // code and message on failure.
                    @Override
                    public void onSuccess(Object data, int flag) {
                        Log.d("TPush", "注册成功，设备token为：" + data);
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                    }
                });

        // hawk
        Hawk.init(getApplicationContext())
                .setEncryptionMethod(HawkBuilder.EncryptionMethod.NO_ENCRYPTION)
                .setStorage(HawkBuilder.newSharedPrefStorage(getApplicationContext()))
                .build();

    }
}
