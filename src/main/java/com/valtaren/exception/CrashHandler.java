/*
 * Installs itself as the process-wide uncaught exception handler and remembers the previous one.
 * On a crash it turns the stack trace into text and sends it on an HttpGetUtils thread. It then
 * waits up to SEND_TIMEOUT for that thread and hands the throwable to the remembered handler, so
 * the platform's normal crash handling still runs.
 */
package com.valtaren.exception;

import android.content.Context;

import com.valtaren.net.AppLog;
import com.valtaren.platform.android.apis.HttpGetUtils;
import com.valtaren.platform.android.apis.ResultCallback;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局异常处理: 把未捕获异常发送到异常日志服务器, 再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    /** 发送异常日志最长等待(毫秒) */
    private static final long SEND_TIMEOUT = 10 * 1000;
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when already installed keeps defaultHandler from pointing at this instance,
        // which would make uncaughtException call itself endlessly.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        HttpGetUtils sender = new HttpGetUtils(trace.toString(), new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                AppLog.i(TAG, "exception sent");
            }

            @Override
            public void onFail() {
                AppLog.e(TAG, "exception not sent");
            }
        });
        sender.start();
        try {
            // The crashing thread blocks here because the default handler usually ends the
            // process. After 10000 ms it moves on whether or not the send has finished.
            sender.join(SEND_TIMEOUT);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
