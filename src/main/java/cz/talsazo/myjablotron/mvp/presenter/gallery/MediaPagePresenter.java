/*
 * Presenter for a single media page: it resolves and plays video URLs and caches them per media id
 * in the static GalleryModel.videoUrls. onVideoDetailLoading either shows a cached, unexpired URL
 * or starts a detail request through its GalleryModel. The answer or error then clears the loading
 * flag, and a successful answer caches the URL with the X-Amz-Expires value from its query string
 * and shows it. onMediaTap toggles between pausing and playing the last resolved URL.
 */
package cz.talsazo.myjablotron.mvp.presenter.gallery;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.VideoUrl;
import cz.talsazo.myjablotron.mvp.model.GalleryModel;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.view.gallery.MediaPageView;

import io.swagger.client.model.MediaDetailGetResponse;

import java.util.HashMap;
import java.util.Map;

import net.jablonet.mobile.R;

public class MediaPagePresenter extends Presenter implements MediaDetailPresenterInterface {
    /**
     * Holds the last video URL from a detail response; onMediaTap plays it.
     */
    private String mediaURL;
    /**
     * True while a detail request started by onVideoDetailLoading is pending.
     */
    private boolean loading = false;
    private MediaPageView mView;
    private GalleryModel mModel;

    public MediaPagePresenter(MediaPageView view) {
        mView = view;
        mModel = new GalleryModel(this, mView.getDevice());
    }

    @Override
    public void initialize() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    private static Map<String, String> getQueryMap(String query) {
        if (query == null) {
            return null;
        }
        String[] params = query.split("&");
        if (params.length < 2) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (String param : params) {
            String name = param.split("=")[0];
            String value = param.split("=")[1];
            map.put(name, value);
        }
        return map;
    }

    /**
     * Same page requests as MediaDetailPresenter, but GalleryModel.loadRequest is not touched.
     */
    public void getPreviousData(String previousDate, String previousId) {
        mModel.getData(previousDate, previousId, null, null, 20, GalleryModel.selectedFilter);
    }

    public void getNextData(String nextDate, String nextId) {
        mModel.getData(null, null, nextDate, nextId, 20, GalleryModel.selectedFilter);
    }

    public void onPhotoDetailLoading(String mediaId) {
    }

    public void onVideoDetailLoading(String mediaId) {
        // A request is made when no URL is cached for the id, or when the cached one is stale
        // (downloaded plus expires is before now) and no request is pending. A missing entry
        // triggers a request even while loading, and a stale entry during a pending request is
        // shown as is.
        if (GalleryModel.videoUrls.get(mediaId) == null || (GalleryModel.videoUrls.get(mediaId).downloaded + GalleryModel.videoUrls.get(mediaId).expires < System.currentTimeMillis() && !loading)) {
            //download

            mView.showProgress();
            loading = true;
            mModel.getDetail(mediaId, null);
        } else {
            mView.hideProgress();
            mView.showMedia(GalleryModel.videoUrls.get(mediaId).url);
        }
    }

    public void onMediaTap(boolean isPlaying) {
        if (isPlaying)
            mView.pause();
        else {
            // A missing URL is turned into an empty string before playMedia.
            if (mediaURL == null)
                mediaURL = "";
            mView.playMedia(mediaURL);
        }
    }

    @Override
    public void onDetailDataResponse(MediaDetailGetResponse allHistoryResponse, int deviceServerId) {
        // loading is cleared before the device check, so even an answer for another device ends
        // the pending state.
        loading = false;
        if (mView.getDevice() != null && mView.getDevice().serverId == deviceServerId) {
            mediaURL = allHistoryResponse.getData().getVideoUrl();
            // A missing video URL is reported with a toast, but processing continues.
            if (mediaURL == null && mediaURL == null) {
                Toast toast = Toast.makeText(mView.getContext(), R.string.app_message_error_general, Toast.LENGTH_LONG);
                mView.showToast(toast);
            }
            mView.hideProgress();
            final String mediaId = allHistoryResponse.getData().getId();
            // The URL is cached only when no fresh entry exists; a fresh cached entry is kept, and
            // the response URL is still shown.
            if (GalleryModel.videoUrls.get(mediaId) == null || GalleryModel.videoUrls.get(mediaId).downloaded + GalleryModel.videoUrls.get(mediaId).expires < System.currentTimeMillis()) {
                // cache the new url for this media id
                Map<String, String> e = getQueryMap(allHistoryResponse.getData().getVideoUrl());
                // A URL with fewer than two query parts cannot be cached, so null is shown
                // instead.
                if (e == null) {
                    mView.showMedia(null);
                    return;
                }
                // X-Amz-Expires is parsed as a long and stored together with the current time.
                String expires = e.get("X-Amz-Expires");
                GalleryModel.videoUrls.put(mediaId, new VideoUrl(mediaId, allHistoryResponse.getData().getVideoUrl(), Long.parseLong(expires), System.currentTimeMillis()));
            }
            mView.showMedia(mediaURL);
            Log.i("VideoDetailFragment", "onDetailDataResponse: ");

        }
    }

    @Override
    public void onDetailDataError(VolleyError error) {

        if (loading) {// only react while a request is pending
            mView.hideProgress();
            // The toast appears only for a visible page that still has a context.
            if (mView != null && mView.isPageVisible() && mView.getContext() != null)
                Utils.showToast(mView.getContext().getResources().getString(R.string.media_not_available), Toast.LENGTH_LONG);
        }
        loading = false;
    }

}
