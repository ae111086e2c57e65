/*
 * Closes any number of streams, skipping nulls and ignoring close errors, so one failed close
 * doesn't stop the rest.
 */
package com.ixtaro.toupiao.util;

import java.io.Closeable;

public class IoUtils {

    public static void closeStreams(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
