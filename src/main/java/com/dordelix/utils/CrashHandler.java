/*
 * Installs a process-wide uncaught-exception handler. For a non-null throwable it starts a thread
 * that saves and submits the stack trace, broadcasts a return-to-main intent, waits three seconds
 * and then kills the process. getInstance stores the latest Context in a static field that
 * reportException reads later. install needs getInstance to have run first, because it registers
 * the static instance. The previous default handler is kept and called only when the throwable is
 * null.
 */
package com.dordelix.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dordelix.accesser.BugReportAccesser;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.MyApp;

public final class CrashHandler
        implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = null;
	static Context context = null;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance(Context context) {
    	// Each call replaces the stored context, even when the instance already exists.
    	CrashHandler.context = context;
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public final void install() {
        // The old handler is saved before it is replaced, so uncaughtException can hand null
        // throwables to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(instance);
    }

    @Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
        throwable.printStackTrace();

        boolean handled = true;
        if (throwable == null) {
            handled = false;
        } else {
            // 捕获后，发送至服务器
            new CrashReportThread(this, throwable).start();
        }

        // The handled path never returns normally; it ends the process.
        if (!handled) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            Intent intentBk = new Intent("BROADCAST_BACKTOMAIN");
            MyApp.getAppContext().sendBroadcast(intentBk);
            try {
                // The pause gives the report thread time to run before the process is killed;
                // nothing waits for the report itself to finish.
                Thread.sleep(3000);
            } catch (InterruptedException ee) {
            }

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    static void reportException(String error) {
        // The report request needs a looper on this thread; loop() does not return
        Looper.prepare();

        // Record the error log
        AppSettings.obtainInstance().saveValue("KEY_EXCEPTION", error);

        // Uses the context from the most recent getInstance call.
        new BugReportAccesser().submitBugReport(context, error);

        Looper.loop();
    }
}
