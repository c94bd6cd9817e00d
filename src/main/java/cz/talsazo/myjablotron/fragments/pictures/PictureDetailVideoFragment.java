/*
 * Shows one video picture and lets the user ask for its video segment to be downloaded to the
 * cloud. The picture id comes from the fragment arguments, and a loader started in onResume turns
 * the matching cursor row into actualItem. Each load updates the state icon and the progress bar.
 * For a cached item it also fetches a preview into the private file "tempVideoImage" and decodes
 * that file into the image view. Tapping the state icon sends a controlSegment request whose reply
 * sets the picture state, then starts the synchronisation service so the new state comes back
 * through the loader.
 */
package cz.talsazo.myjablotron.fragments.pictures;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.PictureDetailActivity;
import cz.talsazo.myjablotron.common.PictureUtils;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.PictureItem;
import cz.talsazo.myjablotron.network.TalsazoImageDetailRequest;
import cz.talsazo.myjablotron.network.service.SynchronisationService;
import cz.talsazo.myjablotron.provider.PictureMeta;
import cz.dalmenia.core.comm.api.Request;

import java.io.FileNotFoundException;
import java.io.IOException;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureDetailVideoFragment extends PictureDetailLoaderFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener {

    /**
     * Joined with "_" and the image id to tag each preview request, so every picture gets its own
     * request tag.
     */
    private static final String REQUEST_TAG = "IMAGE_VIDEO_DETAIL";

    private PictureDetailFragment.PictureInterface mInterface;

    private ImageView videoState;
    private ImageView imageView;
    private ProgressBar pictureProgressBar;
    private PictureItem actualItem;
    private String pictureItemId;

    /**
     * The id is stored under "imageId", the key onCreate reads back, so the fragment has to be
     * built here or given that argument some other way.
     */
    public static PictureDetailVideoFragment newInstance(String imageId) {
        PictureDetailVideoFragment fragment = new PictureDetailVideoFragment();
        Bundle args = new Bundle();
        args.putString("imageId", imageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pictureItemId = getArguments().getString("imageId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_picture_detail_video, container, false);
        videoState = (ImageView) inflate.findViewById(R.id.picture_video_state);
        videoState.setOnClickListener(this);
        imageView = (ImageView) inflate.findViewById(R.id.picture_video_image);
        pictureProgressBar = (ProgressBar) inflate.findViewById(R.id.picture_progress_bar);
        return inflate;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement PictureInterface, or this cast throws
        // ClassCastException when the fragment attaches.
        mInterface = (PictureDetailFragment.PictureInterface) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initLoader with id 0 reuses an existing loader of that id, so each resume reconnects to
        // the same query instead of restarting it.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return PictureMeta.getLoaderNeqHq(getActivity(), pictureItemId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only the first row is used; an empty cursor leaves the views as they were.
        if (data.moveToFirst()) {
            actualItem = PictureMeta.make(data);
            if (!actualItem.isCached) {
                videoState.setImageResource(R.drawable.ic_not_cached_big);
            } else {
                videoState.setImageResource(R.drawable.ui_control_play);
                // Checking for a null drawable stops the preview from being fetched again on every
                // cursor update once a bitmap has been shown.
                if (actualItem.imagePath != null && imageView.getDrawable() == null) {
                    try {
                        downloadData();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            // During a cloud download the play or not-cached icon is hidden and the bar shows
            // requestStatus as its progress.
            if (actualItem.imageState == PictureItem.ImageState.downloadingToCloud) {
                videoState.setVisibility(View.INVISIBLE);
                showLoader();
                pictureProgressBar.setVisibility(View.VISIBLE);
                pictureProgressBar.setProgress(actualItem.requestStatus);
            } else {
                videoState.setVisibility(View.VISIBLE);
                dismissLoader();
                pictureProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * openFileOutput in MODE_PRIVATE truncates "tempVideoImage", which then receives the response
     * body, and the same file is read back in setImage. The request is added to the queue of
     * PictureDetailActivity, so the host has to be that activity.
     */
    private void downloadData() throws FileNotFoundException {
        showLoader();
        TalsazoImageDetailRequest talsazoImageDetailRequest = new TalsazoImageDetailRequest(actualItem.imagePath, "",
                new Response.Listener<Void>() {
                    @Override
                    public void onResponse(Void response) {
                        dismissLoader();
                        setImage();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoader();
                    }
                }, getActivity().openFileOutput("tempVideoImage", Context.MODE_PRIVATE), REQUEST_TAG + "_" + actualItem.imageId);
        // Zero retries means a single attempt, limited by the app-wide timeout.
        talsazoImageDetailRequest.setRetryPolicy(new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        ((PictureDetailActivity) getActivity()).queue.add(talsazoImageDetailRequest);
    }

    private void setImage() {
        // The response can arrive after the fragment has detached; without an activity,
        // getResources and the file decode would fail.
        if (getActivity() == null) {
            return;
        }
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        try {
            // The preview is decoded to fit the screen size in pixels.
            Bitmap orientedBitmap = PictureUtils.decodeImage(dm.widthPixels, dm.heightPixels, getActivity(), "tempVideoImage");
            imageView.setImageBitmap(orientedBitmap);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Taps that come before the loader has delivered an item are ignored.
        if (actualItem == null) {
            return;
        }
        // The current time in milliseconds serves as the client id for this request.
        controlPirSegment(String.valueOf(System.currentTimeMillis()));
    }


    public void controlPirSegment(String clientId) {
        // The request and its client id are recorded locally before the network call is made.
        PictureMeta.updateDownloadToCloudRequest(actualItem.imageId, clientId);

        String params = "client_id=" + Utils.encode(clientId) +
                "&service=" + Utils.encode(actualItem.serviceType) +
                "&serviceId=" + actualItem.serviceId +
                "&image_id=" + Utils.encode(actualItem.imageId) +
                "&image_time=" + actualItem.imageTime / 1000 +
                "&image_content_id=" + actualItem.imageContentId +
                "&expected_status=set" +
                "&control_time=0"
                ;

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A false status sets the picture back to normal, and a true one marks it as
                    // downloading to the cloud; a network error also sets it to normal.
                    if (!response.getBoolean("status")) {
                        PictureMeta.updatePictureState(actualItem.imageId, PictureItem.ImageState.normal);
                    } else {
                        PictureMeta.updatePictureState(actualItem.imageId, PictureItem.ImageState.downloadingToCloud);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PictureMeta.updatePictureState(actualItem.imageId, PictureItem.ImageState.normal);
            }
        };

        Request.INSTANCE.makeRequest("controlSegment.json", params, responseListener, errorListener, new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The sync service starts straight away, without waiting for the reply, and refreshes
        // pictures so that state and progress reach onLoadFinished.
        Intent intent = new Intent(getActivity(), SynchronisationService.class);
        intent.putExtra("getPictures", true);
        getActivity().startService(intent);
    }

}
