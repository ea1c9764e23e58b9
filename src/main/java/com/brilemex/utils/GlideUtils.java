/*
 * Holds one lazily created GlideUtils and loads image URLs into ImageViews through Glide, caching
 * both source and resized images on disk. An empty URL clears any pending request and the shown
 * image instead of loading.
 */
package com.brilemex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * 图片加载（Glide 3.7）
 */
public class GlideUtils {
    private static GlideUtils mInstance;

    /**
     * synchronized keeps concurrent first calls from creating two instances.
     */
    public static synchronized GlideUtils getInstance() {
        if (mInstance == null) {
            mInstance = new GlideUtils();
        }
        return mInstance;
    }

    public void load(Context context, String url, ImageView imageView) {
        // Glide 不能给已销毁的 Activity 加载
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // Clearing cancels a pending request, so a late result cannot fill a view that has
            // just been emptied, such as a reused list row.
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    /** 加载圆形图片 */
    public void LoadContextCircleBitmap(final Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        // asBitmap makes the target receive a Bitmap to wrap; centerCrop fills the view before the
        // circular mask is applied.
        Glide.with(context).load(url).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circle.setCircular(true);
                        view.setImageDrawable(circle);
                    }
                });
    }
}
