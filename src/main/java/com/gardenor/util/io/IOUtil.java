/*
 * Reads text from streams and raw resources and closes streams while ignoring close errors;
 * getRawTextFile chains the other two methods.
 */
package com.gardenor.util.io;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public final class IOUtil {

    private IOUtil() {
    }

    /**
     * Reads the whole stream as UTF-8, without closing it. A read error ends the text early.
     */
    public static String convertStreamToString(InputStream is) {
        // The \A delimiter matches only at the start of the input, so the single token is the
        // whole stream.
        Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
        // An empty stream has no token, so the result is an empty string.
        return scanner.hasNext() ? scanner.next() : "";
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    public static String getRawTextFile(Context context, int rawId) {
        InputStream is = context.getResources().openRawResource(rawId);
        String text = convertStreamToString(is);
        // The stream is closed here because convertStreamToString leaves it open.
        closeQuietly(is);
        return text;
    }
}
