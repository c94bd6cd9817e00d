/*
 * Full-screen media pager contract. It tracks pages by picture id and pager position and updates
 * pictures after high-quality loads or timeouts. It also marks removed media and hands a file URI
 * to a share intent.
 */
package cz.talsazo.myjablotron.mvp.view.gallery;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

import cz.talsazo.myjablotron.model.Device;

public interface MediaDetailView{
    void updatePicture(String pictureId, String pictureUrl);

    void removeMediaRequest(String pictureId);

    void setAsDeleted(String pictureId);

    void setRemoveMediaPermissions();

    void showSdButton();

    void showToast(String s);

    void showToast(int resourceTextId);

    void onHqTimeout(String pictureId);

    int getPagesCount();

    void setHqLoaded(String pictureId);

    Context getActivityContext();

    Device getDevice();

    boolean isControlsVisible();

    int getPagerPosition();

    void setPagerPosition(int currentPagerPosition);

    /**
     * Maps a picture id back to its pager index, so callbacks keyed by id can reach the right
     * page.
     */
    int getMediaPositionById(String pictureId);

    void notifyAdapter();

    void showFullScreenLoader();

    void hideFullScreenLoader();

    void finishActivity();

    /**
     * Both strings and the extra text are passed through to the share intent together with the
     * file URI.
     */
    void openShareIntent(String s, String string, String mIntentExtraText, Uri fileUri);

    void setBackEnabled(boolean isControlsVisible);

    int isFirstPage();

    boolean isCurrentPage(Fragment fragment);

    void nextRun(boolean refresh);
}
