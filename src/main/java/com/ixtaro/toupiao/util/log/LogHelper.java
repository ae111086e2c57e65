/*
 * Static sinks that LogTree passes filtered messages, errors and warnings to.
 */
package com.ixtaro.toupiao.util.log;

/**
 * 日志工具类
 */
public final class LogHelper {

    public static void log(int priority, String tag, String message) {
    }

    public static void logError(Throwable t) {
    }

    public static void logWarning(Throwable t) {
    }
}
