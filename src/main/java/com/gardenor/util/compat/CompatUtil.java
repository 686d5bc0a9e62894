package com.gardenor.util.compat;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;

public final class CompatUtil {

    private CompatUtil() {
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Bytes available to this app on the file's partition.
     */
    public static long getAvailableSpace(File file) {
        return file.getUsableSpace();
    }
}
