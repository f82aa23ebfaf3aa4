package com.dravelin.dafu.ui.image.util;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder (MediaStore bucket) of device images.
 */
public class ImageBucket {

    public String bucketName;

    public List<ImageItem> imageList = new ArrayList<ImageItem>();

    public int count() {
        return imageList.size();
    }
}
