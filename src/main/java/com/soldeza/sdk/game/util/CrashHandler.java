/*
 * init records the handler that was installed before it and puts this singleton in its place. Each
 * uncaught exception is then written to its own log file before being handed on.
 */
package com.soldeza.sdk.game.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

//未捕获异常写入应用files目录后交给原处理器
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept, so the singleton never holds an activity alive.
        mContext = context.getApplicationContext();
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Files are named with currentTimeMillis, so crashes in different milliseconds get
        // separate files; mContext is set because this handler is only installed by init.
        File file = new File(mContext.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception e) {
            // A failure to write is only printed, and the exception is still handed on below.
            e.printStackTrace();
        }
        // With no earlier handler, nothing more happens once the log is written.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
