/*
 * Holds one shared Volley ImageLoader for the app, built on its own request queue and an
 * LruLogoCache sized by LruLogoCache.getCacheSize. The enum constant is created when the enum is
 * first used, and Application.getApplication() is called at that moment.
 */
package cz.talsazo.myjablotron.common;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public enum ImageLoaderSingleton {
    INSTANCE;

    private RequestQueue mQueue;
    private ImageLoader sImageLoader;

    private ImageLoaderSingleton() {
        mQueue = Volley.newRequestQueue(Application.getApplication());
        sImageLoader = new ImageLoader(mQueue, new LruLogoCache(LruLogoCache.getCacheSize(Application.getApplication())));
    }

    public ImageLoader getInstance() {
        return sImageLoader;
    }

}
