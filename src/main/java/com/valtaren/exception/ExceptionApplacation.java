/*
 * On process start, this application subclass initializes the CrashHandler singleton with itself
 * so uncaught exceptions are routed there.
 */
package com.valtaren.exception;

import android.app.Application;

/**
 * $文件说明： 捕获全局异常
 */

public class ExceptionApplacation extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
    }
}
