/*
 * Installs itself as the process-wide uncaught exception handler and keeps the handler that was
 * installed before it. On a crash it logs the full stack trace with its cause chain, reports the
 * throwable through MobclickAgent and overwrites a crash file on external storage. A crash on any
 * thread other than the main thread stops there. A crash on the main thread is then passed on to
 * the previous handler.
 */
package org.renrora.xiaohehe.delivery.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final Context context;
    private static CrashHandler instance;

    private CrashHandler(Context context) {
        this.context = context;
        // This must be read before the next line replaces it; otherwise defaultHandler would point
        // back at this object.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Only the first call builds and installs the handler; later calls return that same instance
     * and ignore the context they pass.
     */
    public static CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (handleException(thread, ex)) {
            return;
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private boolean handleException(Thread thread, Throwable ex) {
        if (ex == null) {
            return false;
        }

        // create error message
        final Writer stringBuffer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(stringBuffer);

        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();

        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        final String result = stringBuffer.toString();
        Log.e("CrashHandler", result);

        MobclickAgent.reportError(context, ex);
        this.saveCrashFile(result);

        // True means the crash was handled, so a worker-thread crash is swallowed and the process
        // keeps running. False sends a main-thread crash on to defaultHandler.
        return context.getMainLooper().getThread() != thread;
    }

    private void saveCrashFile(String crashLog) {
        // The file is overwritten on every crash, so only the most recent crash log is kept.
        final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaohehe";
        final File file = new File(filePath + "/last_crash.txt");
        file.getParentFile().mkdirs();

        try {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(crashLog.getBytes());
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

}
