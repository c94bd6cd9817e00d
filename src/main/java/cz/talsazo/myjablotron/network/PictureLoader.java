/*
 * Overrides ImageLoader's request factory with an ImageRequest that sends the session headers from
 * TalsazoImageDetailRequest. Decoded bitmaps and failures still go back through ImageLoader's
 * onGetImageSuccess and onGetImageError under the same cache key.
 */
package cz.talsazo.myjablotron.network;

import android.graphics.Bitmap;
import android.widget.ImageView.ScaleType;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;

import java.util.Map;

/**
 * Image loader whose requests carry the session headers, so pictures behind the login load.
 */
public class PictureLoader extends ImageLoader {

    public PictureLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }

    @Override
    protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight, ScaleType scaleType, final String cacheKey) {
        // Decodes into RGB_565, which uses two bytes per pixel and has no alpha, about half the
        // memory of ARGB_8888.
        return new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                onGetImageSuccess(cacheKey, response);
            }
        }, maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onGetImageError(cacheKey, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built for each request, so a session cookie set after login is
                // picked up by later images.
                return TalsazoImageDetailRequest.sessionHeaders();
            }
        };
    }
}
