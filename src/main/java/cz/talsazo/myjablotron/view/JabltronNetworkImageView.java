package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView that remembers whether its last URL failed to load. A failure is seen when the
 * error image is shown, so isUrlFailed needs setErrorImageResId.
 */
public class JabltronNetworkImageView extends NetworkImageView {

    private int mErrorImageId;
    private boolean mUrlFailed;

    public JabltronNetworkImageView(Context context) {
        super(context);
    }

    public JabltronNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
        super.setErrorImageResId(errorImage);
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        mUrlFailed = false;
        super.setImageUrl(url, imageLoader);
    }

    @Override
    public void setImageResource(int resId) {
        mUrlFailed = resId != 0 && resId == mErrorImageId;
        super.setImageResource(resId);
    }

    public boolean isUrlFailed() {
        return mUrlFailed;
    }
}
