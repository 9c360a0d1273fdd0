/*
 * Closes any closeable without throwing: null is skipped and an IOException is only printed.
 */
package com.selnotro.atwork.infrastructure.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

    public static void release(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
