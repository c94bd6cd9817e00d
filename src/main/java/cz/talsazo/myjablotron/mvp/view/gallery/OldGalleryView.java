/*
 * Older gallery screen that filters by PIR selection and by time, and downloads pictures for an
 * equipment id and position within a time range.
 */
package cz.talsazo.myjablotron.mvp.view.gallery;

import android.support.v4.util.ArrayMap;

import cz.talsazo.myjablotron.common.PictureUtils;
import cz.talsazo.myjablotron.model.Periphery;

import java.util.ArrayList;

import org.json.JSONException;

public interface OldGalleryView extends GalleryView {

    void setPirFilter(ArrayMap<String, Boolean> pirFilter);

    void setTimeFilter(long timeFilter);

    /**
     * Declares JSONException, so callers must handle it.
     */
    void downloadPictures(PictureUtils.PictureRequest pictureRequest, String equipmentId, int position, long timeFrom, long timeTo, boolean isFilterData) throws JSONException;

    ArrayList<Periphery> getPirs();

    void applyFilterByTime(long date);

    void applyPirFilter(ArrayMap<String, Boolean> selection);

    void downloadData(boolean b, boolean runFromFilter);
}
