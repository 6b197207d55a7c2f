/*
 * Loads images into GalleryFinal's image views with Glide, using the given drawable for both the
 * placeholder and the error image, and can clear Glide's memory cache.
 */
package com.fenrotix.auntserver.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import cn.finalteam.galleryfinal.ImageLoader;

/**
 * GalleryFinal's image loader, on Glide.
 */
public class GlideImageLoader implements ImageLoader {
    private Context mContext;

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable, int width, int height) {
        // The application context is kept so clearMemoryCache can reach Glide after this call.
        mContext = activity.getApplicationContext();
        // override makes Glide decode to the requested width and height, not the view's size.
        Glide.with(activity).load(path)
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .override(width, height)
                .into(imageView);
    }

    public void clearMemoryCache() {
        // Before any image has been displayed there is no context, and the call does nothing.
        if (mContext != null) {
            Glide.get(mContext).clearMemory();
        }
    }
}
