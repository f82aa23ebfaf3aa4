package com.dravelin.dafu.ui.quickadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dravelin.dafu.service.BaseService;

/**
 * Loads images into ImageViews with Glide. A path that does not start with "http" is relative to
 * the image server, so BaseService.BaseImgUrl goes in front of it. Until the image arrives (or
 * when it fails) the view shows a light grey placeholder.
 */
public class GlideHelper {

    private static final int PLACEHOLDER_COLOR = 0xFFE0E0E0;

    private final Context mContext;

    public GlideHelper(Context context) {
        mContext = context;
    }

    private static String fullUrl(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        return url.startsWith("http") ? url : BaseService.BaseImgUrl + url;
    }

    /** Fills the view, cropping what overflows (list thumbnails). */
    public void setRectangleImage(ImageView view, String url) {
        Glide.with(mContext).load(fullUrl(url)).centerCrop()
                .placeholder(new ColorDrawable(PLACEHOLDER_COLOR)).into(view);
    }

    /** Shows the whole image, scaled to fit the view. */
    public void setSquareImage(ImageView view, String url) {
        Glide.with(mContext).load(fullUrl(url)).fitCenter()
                .placeholder(new ColorDrawable(PLACEHOLDER_COLOR)).into(view);
    }

    /** Crops the image to a circle (avatars). */
    public void setCircleImage(final ImageView view, String url) {
        Glide.with(mContext).load(fullUrl(url)).asBitmap().centerCrop()
                .placeholder(new ColorDrawable(PLACEHOLDER_COLOR))
                .into(new BitmapImageViewTarget(view) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        view.setImageDrawable(circle(resource));
                    }
                });
    }

    public void resDrawableToImageView(ImageView view, int resId) {
        view.setImageResource(resId);
    }

    public void resDrawableToCircleImageView(ImageView view, int resId) {
        Drawable drawable = ContextCompat.getDrawable(mContext, resId);
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 100;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 100;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        view.setImageDrawable(circle(bitmap));
    }

    private RoundedBitmapDrawable circle(Bitmap bitmap) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
        drawable.setCircular(true);
        return drawable;
    }
}
