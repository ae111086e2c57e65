/*
 * Passes each log call to every planted Tree under the fixed tag, at INFO, DEBUG or ERROR
 * priority; with no tree planted nothing is logged. plant and dispatch lock on the class, so a
 * plant during a dispatch waits for it.
 */
package com.ixtaro.toupiao.util.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志：把日志行交给已种下的 Tree
 */
public final class Logger {

    private static final String TAG = "toupiao";
    private static final List<Tree> trees = new ArrayList<>();

    private Logger() {
    }

    public static synchronized void plant(Tree tree) {
        trees.add(tree);
    }

    public static void log(String message) {
        dispatch(Log.INFO, message, null);
    }

    public static void debug(String message) {
        dispatch(Log.DEBUG, message, null);
    }

    public static void error(Throwable t, String message) {
        dispatch(Log.ERROR, message, t);
    }

    private static synchronized void dispatch(int priority, String message, Throwable t) {
        for (Tree tree : trees) {
            tree.logLine(priority, TAG, message, t);
        }
    }

    public abstract static class Tree {
        /**
         * Gets an android.util.Log priority constant; the throwable is non-null only when it comes
         * from error.
         */
        protected abstract void logLine(int priority, String tag, String message, Throwable t);
    }
}
