/*
 * Runs the picture pick for one activity: show opens a two-item SelectDialog whose first item
 * starts the camera and whose second opens AlbumActivity. For the camera it first creates an empty
 * MediaStore entry, passes its Uri as the output target and keeps it in mPhotoUri, so the same
 * ImageSelect instance must receive the result. A good shot is decoded down-sampled from that
 * entry, or taken from the small preview bitmap; any entry not used for the photo is deleted
 * again.
 */
package com.dravelin.dafu.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.Toast;

import com.dravelin.dafu.ui.image.activity.AlbumActivity;
import com.dravelin.dafu.ui.image.util.Bimp;
import com.dravelin.dafu.ui.image.util.ImageItem;
import com.dravelin.dafu.ui.image.util.PictureUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Asks 拍照 or 从相册选择. The album (AlbumActivity) adds the picks to Bimp.tempSelectBitmap
 * itself. The camera answers the activity with request code 1, which the activity hands to
 * onActivityResult here; the shot is then added to Bimp.tempSelectBitmap.
 */
public class ImageSelect {

    public static final int REQUEST_CAMERA = 1;

    private Activity mActivity;

    /** Where the camera writes the full-size photo: a new MediaStore image. */
    private Uri mPhotoUri;

    public ImageSelect(Activity activity) {
        this.mActivity = activity;
    }

    public void show() {
        // A one-element array lets the anonymous listener reach the dialog, which is only assigned
        // after build() returns; a local variable cannot be used inside its own initializer.
        final SelectDialog[] dialog = new SelectDialog[1];
        dialog[0] = new SelectDialog.Builder(mActivity)
                .setOnItemListener(new SelectDialog.DialogOnItemClickListener() {
                    @Override
                    public void onItemClick(Button button, int position) {
                        dialog[0].dismiss();
                        // Positions follow the list passed to setDataList below: 0 is 拍照, anything
                        // else opens the album.
                        if (position == 0) {
                            openCamera();
                        } else {
                            mActivity.startActivity(new Intent(mActivity, AlbumActivity.class));
                        }
                    }
                })
                .build();
        // setDataList also shows the sheet, so no separate show() call is needed.
        dialog[0].setDataList(Arrays.asList("拍照", "从相册选择"));
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentResolver resolver = mActivity.getContentResolver();
        // Cleared first so a failed insert cannot leave a Uri from an earlier attempt in place.
        mPhotoUri = null;
        try {
            ContentValues values = new ContentValues();
            // The current time in milliseconds keeps display names from repeating between shots.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "DaFu_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            mPhotoUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            // No writable media store: the camera then returns only its small preview.
        }
        if (mPhotoUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
            // Grants the camera app write access to an entry it did not create.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            mActivity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            // With no camera app the just-created entry would stay empty, so it is removed.
            deletePhotoUri();
            Toast.makeText(mActivity, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the camera's answer: the photo written to mPhotoUri, else the preview bitmap in the
     * result's "data" extra. A cancelled or empty shot adds nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are left to the activity.
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        Bitmap bitmap = null;
        String path = null;
        if (resultCode == Activity.RESULT_OK) {
            if (mPhotoUri != null) {
                // The full-size photo is preferred; decodeUri returns null for an empty or
                // unreadable entry, which falls through to the preview bitmap.
                bitmap = decodeUri(mPhotoUri);
            }
            if (bitmap != null) {
                path = queryPath(mPhotoUri);
                // Clearing mPhotoUri before deletePhotoUri below keeps the saved photo; only an
                // entry that did not yield the bitmap gets deleted.
                mPhotoUri = null;
            } else if (data != null && data.getExtras() != null
                    && data.getExtras().get("data") instanceof Bitmap) {
                // The preview has no file, so path stays null on this item.
                bitmap = (Bitmap) data.getExtras().get("data");
            }
        }
        // An output entry the camera left empty is removed again.
        deletePhotoUri();
        if (bitmap == null) {
            return;
        }
        ImageItem item = new ImageItem();
        item.setImagePath(path);
        item.setBitmap(bitmap);
        Bimp.tempSelectBitmap.add(item);
    }

    private Bitmap decodeUri(Uri uri) {
        ContentResolver resolver = mActivity.getContentResolver();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size and allocates no pixels.
            options.inJustDecodeBounds = true;
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // The sample size from PictureUtil against a 1024x1024 target keeps a large camera
            // photo from being decoded at full resolution.
            options.inSampleSize = PictureUtil.calculateInSampleSize(options, 1024, 1024);
            options.inJustDecodeBounds = false;
            in = resolver.openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private String queryPath(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = mActivity.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // The path is optional: the bitmap is kept on the item.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private void deletePhotoUri() {
        if (mPhotoUri != null) {
            try {
                // Delete failures are ignored; the field is cleared either way so a later call
                // does not try again.
                mActivity.getContentResolver().delete(mPhotoUri, null, null);
            } catch (RuntimeException ignored) {
            }
            mPhotoUri = null;
        }
    }
}
