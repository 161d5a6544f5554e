/*
 * Stand-in for xUtils 2's BitmapUtils: hands each load on to universal-image-loader, which the app
 * initialises in MyApplication and which keeps its own caches and threads.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapUtils {

    public BitmapUtils(Context context) {
    }

    /** universal-image-loader sizes its own pool; the setting is accepted and left to it. */
    public BitmapUtils configThreadPoolSize(int size) {
        return this;
    }

    /**
     * The timeout is ignored in this stub, where xUtils 2 applies it to image downloads.
     */
    public BitmapUtils configDefaultReadTimeout(int timeout) {
        return this;
    }

    /**
     * The flag is ignored in this stub, unlike xUtils 2, where false stops loaded bitmaps being
     * kept in memory.
     */
    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        return this;
    }

    public void clearMemoryCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
        display(container, uri, config, null);
    }

    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        display(container, uri, new BitmapDisplayConfig(), callBack);
    }

    public <T extends View> void display(final T container, final String uri,
            final BitmapDisplayConfig config, final BitmapLoadCallBack<T> callBack) {
        ImageLoader.getInstance().loadImage(uri, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (callBack != null) {
                    callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
                } else if (container instanceof ImageView) {
                    ((ImageView) container).setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Drawable failed = config.getLoadFailedDrawable();
                if (callBack != null) {
                    callBack.onLoadFailed(container, uri, failed);
                } else if (container instanceof ImageView) {
                    ((ImageView) container).setImageDrawable(failed);
                }
            }
        });
    }
}
