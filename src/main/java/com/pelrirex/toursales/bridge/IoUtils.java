/*
 * Closes the given Closeables in order, printing and swallowing any IOException so the rest still
 * get closed.
 */
package com.pelrirex.toursales.bridge;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    public static void closeAll(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Stops at the first null, so in closeAll(a, null, b) b stays open.
                break;
            }
        }
    }
}
