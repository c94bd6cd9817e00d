package cz.talsazo.myjablotron.fragments.eye02;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

/**
 * Shows the latest photo of the EYE-02 stream full screen; a tap toggles the host's action bar.
 */
public class Eye02PhotoStreamFragment extends Fragment {

    public interface OnPhotoStreamEventListener {
        void onPhotoDownloaded();

        void onPhotoError();

        void onTogleActionbar();
    }

    private OnPhotoStreamEventListener mListener;
    private ImageView mImageView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement OnPhotoStreamEventListener, or this cast throws.
        mListener = (OnPhotoStreamEventListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mImageView = new ImageView(getActivity());
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onTogleActionbar();
            }
        });
        return mImageView;
    }

    /**
     * Each photo of the stream is new, so nothing is taken from or kept in the memory cache. The
     * previous photo stays on screen until the next one arrives.
     */
    public void downloadBitmap(String url) {
        if (mImageView == null) return;
        Picasso.with(getActivity()).load(url)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .noPlaceholder()
                .into(mImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (mListener != null) mListener.onPhotoDownloaded();
                    }

                    @Override
                    public void onError() {
                        if (mListener != null) mListener.onPhotoError();
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
