package com.dravelin.dafu.ui.image.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where images are written before they are uploaded.
 */
public class FileUtils {

    /**
     * A folder in the app's cache (Android points java.io.tmpdir there), which needs no storage
     * permission.
     */
    public static String SDPATH = new File(System.getProperty("java.io.tmpdir"), "DaFu_Photo")
            .getPath() + File.separator;

    /**
     * Writes the bitmap as SDPATH/name.JPEG. A null bitmap writes nothing.
     */
    public static void saveBitmap(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return;
        }
        File dir = new File(SDPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, name + ".JPEG"));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
