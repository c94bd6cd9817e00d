/*
 * Single media page in the detail pager. It shows a picture or plays a video from a URL, reports
 * its id, date and deleted state, and adds progress and toast support. MediaPageListener lets a
 * page drive the shared controls, the share, high-quality and remove buttons, and the video time
 * labels.
 */
package cz.talsazo.myjablotron.mvp.view.gallery;

import android.content.Context;
import android.widget.Toast;

import cz.talsazo.myjablotron.common.ProgressInterface;
import cz.talsazo.myjablotron.common.ToastInterface;
import cz.talsazo.myjablotron.model.Device;

public interface MediaPageView extends ProgressInterface, ToastInterface {


    void setAsDeleted();

    String getMediaUrl();

    void updatePicture(String url);

    void playMedia(String url);

    boolean isPageVisible();

    Context getContext();

    String getMediaId();

    void pause();

    void showVideoOverlay(boolean isVisible);

    void setControlsVisibility(boolean visible, boolean animate);

    void showMedia(String urlFull);

    Device getDevice();

    String getMediaDate();

    boolean isDeleted();

    /**
     * Implemented by the host of the pages. onCurrentPageChanged passes the page that became
     * current so the host can switch its controls to it.
     */
    interface MediaPageListener {
        boolean isControlsAvailable();

        void onHideControls();

        void onCurrentPageChanged(MediaPageView mediaPageView);

        void onHideShareButton();

        void onHideHqButton();

        void onShowShareButton();

        void onShowHqRequestButton();

        void onToggleControlsVisibility(boolean immediately);

        void onShowHqProgressButton();

        void onVideoCurrentTimeChanged(String formattedCurrentTime);

        void onVideoRemainingTimeChanged(String formattedRemainingTime);

        void onSetVideoTimeVisibility(boolean visible);

        void onHideRemoveButton();

        void onShowHqQualityButton();

        void onShowRemoveButton();

        void onShowControls(boolean immediately);
    }

    void showToast(Toast toast);
}
