/*
 * Drops verbose and debug lines, sends every other line to LogHelper.log, and forwards an attached
 * throwable only at error or warn priority.
 */
package com.ixtaro.toupiao.util.log;

import android.util.Log;

/**
 * 日志记录
 */
public class LogTree extends Logger.Tree {

    @Override
    protected void logLine(int priority, String tag, String message, Throwable t) {
        if (priority == Log.VERBOSE || priority == Log.DEBUG) {
            return;
        }

        // 打印日志
        LogHelper.log(priority, tag, message);
        // Other priorities, e.g. INFO, pass on the message only.
        if (t == null) {
            return;
        }
        // 打印错误
        if (priority == Log.ERROR) {
            LogHelper.logError(t);
            // 打印警告
        } else if (priority == Log.WARN) {
            LogHelper.logWarning(t);
        }
    }
}
