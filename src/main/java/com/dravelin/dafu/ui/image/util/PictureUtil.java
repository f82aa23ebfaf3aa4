package com.dravelin.dafu.ui.image.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Shrinks images before upload.
 */
public class PictureUtil {

    /** Largest JPEG size compressBitmap aims for. */
    private static final int MAX_BYTES = 300 * 1024;

    /**
     * Re-encodes the bitmap as JPEG, lowering the quality until it fits MAX_BYTES (or quality 10),
     * and returns the decoded result. Throws IOException when there is no bitmap to compress.
     */
    public static Bitmap compressBitmap(Bitmap image) throws IOException {
        if (image == null) {
            throw new IOException("no bitmap");
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() > MAX_BYTES && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        ByteArrayInputStream in = new ByteArrayInputStream(baos.toByteArray());
        baos.close();
        Bitmap result = BitmapFactory.decodeStream(in);
        in.close();
        if (result == null) {
            throw new IOException("compress failed");
        }
        return result;
    }

    /**
     * Decodes the file scaled down by a power of two so it is no larger than needed for
     * reqWidth x reqHeight. Null when the file can't be read.
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        if (filePath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * The largest power of two that keeps both sides of the decoded image at least the requested
     * size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
