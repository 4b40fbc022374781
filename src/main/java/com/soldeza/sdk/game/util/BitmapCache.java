/*
 * Memory cache for a Volley ImageLoader, keyed by the string the loader passes, that evicts least
 * recently used bitmaps once their total size passes the limit.
 */
package com.soldeza.sdk.game.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache implements ImageLoader.ImageCache {
    /**
     * Because sizeOf returns bytes, the limit is 4 MiB of pixels: a 512 by 512 ARGB_8888 bitmap
     * takes 1 MiB, so four fit.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}
