package com.dravelin.dafu.ui.image.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from MediaStore, newest first, grouped by folder (bucket).
 */
public class AlbumHelper {

    private static final AlbumHelper instance = new AlbumHelper();

    private ContentResolver resolver;

    private List<ImageBucket> buckets;

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        return instance;
    }

    /** Called each time the album opens: the next getImagesBucketList reads MediaStore anew. */
    public void init(Context context) {
        resolver = context.getContentResolver();
        buckets = null;
    }

    /**
     * The folders with their images. The list is read once after init and kept; refresh reads it again.
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (buckets == null || refresh) {
            buckets = buildBuckets();
        }
        return buckets;
    }

    private List<ImageBucket> buildBuckets() {
        Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                String bucketId = String.valueOf(cursor.getString(1));
                ImageBucket bucket = map.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = cursor.getString(2);
                    map.put(bucketId, bucket);
                }
                ImageItem item = new ImageItem();
                item.setImagePath(path);
                bucket.imageList.add(item);
            }
        } catch (SecurityException e) {
            // No storage permission: the album shows as empty.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<ImageBucket>(map.values());
    }
}
