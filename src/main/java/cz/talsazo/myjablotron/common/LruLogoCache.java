package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache of the shared image loader, limited by bitmap bytes.
 */
public class LruLogoCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public LruLogoCache(int maxSize) {
        super(maxSize);
    }

    /**
     * About three screens of full-screen ARGB bitmaps, in bytes.
     */
    public static int getCacheSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels * displayMetrics.heightPixels * 4 * 3;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
