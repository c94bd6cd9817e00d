package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment whose map can be wrapped in a TouchableWrapper, so the host hears when the user
 * moved the map by hand.
 */
public class TalsazoMapFragment extends SupportMapFragment {

    private Context mContext;
    private TouchableWrapper.UpdateMapAfterUserInterection mListener;

    /**
     * Call before the fragment's view is created. The wrapper reports to context, which must
     * implement UpdateMapAfterUserInterection (see TouchableWrapper).
     */
    public void setUpdateMapAfterUserInterectionListener(Context context, TouchableWrapper.UpdateMapAfterUserInterection listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View map = super.onCreateView(inflater, container, savedInstanceState);
        if (mContext == null) {
            return map;
        }
        TouchableWrapper wrapper = new TouchableWrapper(mContext);
        wrapper.setUpdateMapAfterUserInterection(mListener);
        wrapper.addView(map);
        return wrapper;
    }
}
