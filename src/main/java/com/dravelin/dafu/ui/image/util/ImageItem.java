package com.dravelin.dafu.ui.image.util;

import android.graphics.Bitmap;

/**
 * One image: a local file path, or a server path/URL when isUrl is set. A camera shot may also
 * carry its bitmap directly.
 */
public class ImageItem {

    private String imagePath;

    private boolean isUrl;

    private Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isUrl() {
        return isUrl;
    }

    public void setUrl(boolean url) {
        isUrl = url;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The bitmap set on the item, else the local file decoded at a screen-sized scale (kept for
     * later calls). Null for a URL item or an unreadable file.
     */
    public Bitmap getBitmap() {
        if (bitmap == null && !isUrl && imagePath != null) {
            bitmap = PictureUtil.getSmallBitmap(imagePath, 1024, 1024);
        }
        return bitmap;
    }
}
