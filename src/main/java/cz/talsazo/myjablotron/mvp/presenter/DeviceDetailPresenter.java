/*
 * Ties a device detail screen's gallery and filter widgets to local broadcasts. While the screen
 * is resumed, the view listens for seven action strings, and each received action is mapped to one
 * view call. initialize sets the static periphery lists held in GalleryModel to null, so whatever
 * they held before is dropped when the screen starts. resume and pause bracket each other, so the
 * receiver is registered only between them.
 */
package cz.talsazo.myjablotron.mvp.presenter;

import cz.talsazo.myjablotron.mvp.model.GalleryModel;
import cz.talsazo.myjablotron.mvp.view.DeviceDetailView;

public class DeviceDetailPresenter extends Presenter
{
    private final DeviceDetailView mView;

    /**
     * These action strings serve both as the filter passed in resume and pause and as the keys
     * matched in onBroadcastReceived, so a new action must be added in all three places.
     */
    public static final String ACTION_SHOW_GALLERY_PROGRESS = "show.gallery.progress";
    public static final String ACTION_HIDE_GALLERY_PROGRESS = "hide.gallery.progress";
    public static final String ACTION_SHOW_SELECTED_FILTER = "show.selected.filter";
    public static final String ACTION_CLEAR_SELECTED_FILTER = "clear.selected.filter";
    public static final String ACTION_SHOW_FILTER = "show.filter";
    public static final String ACTION_HIDE_FILTER = "hide.filter";
    public static final String ACTION_REFRESH_DRAWER_GALLERY = "refresh.drawer.gallery";

    public DeviceDetailPresenter(DeviceDetailView view)
    {
        mView = view;
    }

    @Override
    public void initialize()
    {
        GalleryModel.peripheries = null;
        GalleryModel.oldPeripheries = null;
    }

    @Override
    public void resume()
    {
        // The receiver is created again on each resume before it is registered, and pause
        // unregisters the same seven actions.
        mView.initLocalBroadcastReceiver();
        mView.registerLocalBroadcastReceiver(ACTION_SHOW_GALLERY_PROGRESS, ACTION_HIDE_GALLERY_PROGRESS,
            ACTION_SHOW_SELECTED_FILTER, ACTION_CLEAR_SELECTED_FILTER, ACTION_SHOW_FILTER, ACTION_HIDE_FILTER,
            ACTION_REFRESH_DRAWER_GALLERY);
    }

    @Override
    public void pause()
    {
        mView.unregisterBroadcastReceiver(ACTION_SHOW_GALLERY_PROGRESS, ACTION_HIDE_GALLERY_PROGRESS,
            ACTION_SHOW_SELECTED_FILTER, ACTION_CLEAR_SELECTED_FILTER, ACTION_SHOW_FILTER, ACTION_HIDE_FILTER,
            ACTION_REFRESH_DRAWER_GALLERY);
    }

    /**
     * Compares the message against each action in turn, and an unknown message does nothing.
     * Because equals is called on the message itself, a null message throws NullPointerException.
     */
    public void onBroadcastReceived(String broadcastMessage)
    {
        if (broadcastMessage.equals(ACTION_HIDE_GALLERY_PROGRESS))
        {
            mView.hideGalleryProgress();
        }
        else if (broadcastMessage.equals(ACTION_SHOW_GALLERY_PROGRESS))
        {
            mView.showGalleryProgress();
        }
        else if (broadcastMessage.equals(ACTION_SHOW_SELECTED_FILTER))
        {
            mView.showSelectedFilter();
        }
        else if (broadcastMessage.equals(ACTION_CLEAR_SELECTED_FILTER))
        {
            mView.clearSelectedFilter();
        }
        else if (broadcastMessage.equals(ACTION_SHOW_FILTER))
        {
            mView.showFilter();
        }
        else if (broadcastMessage.equals(ACTION_HIDE_FILTER))
        {
            mView.hideFilter();
        }
        else if (broadcastMessage.equals(ACTION_REFRESH_DRAWER_GALLERY))
        {
            mView.refreshFilterPeripheries();
        }
    }
}
