package cz.talsazo.myjablotron.provider.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import cz.talsazo.myjablotron.model.PictureItem;
import cz.talsazo.myjablotron.provider.DeviceMeta;
import cz.talsazo.myjablotron.provider.PictureMeta;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the last image of one device, stores it as a picture row and caches it across starts. A
 * change to the device row reloads it through mObserver.
 */
public class Eye02PictureLoader extends AsyncTaskLoader<PictureItem> {

    private Cursor deviceCursor;
    private int mServiceId;
    private PictureItem mData;

    /**
     * Calls onContentChanged when the observed cursor changes. While started, that forces a new
     * load.
     */
    final Loader<PictureItem>.ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

    public Eye02PictureLoader(Context context, int serviceId) {
        super(context);
        this.mServiceId = serviceId;
    }

    @Override
    public PictureItem loadInBackground() {
        // The earlier load's cursor, and with it its observer, is closed before the field takes
        // the new one.
        releaseResources();
        deviceCursor = this.getContext().getContentResolver().query(
                DeviceMeta.CONTENT_URI,
                new String[]{
                        "information",
                        "type"
                },
                "_id=" + mServiceId, null, null);

        PictureItem pictureItem = null;

        // No row for this id leaves pictureItem null, so nothing is inserted and null is
        // delivered.
        if (deviceCursor.moveToFirst()) {
            try {
                pictureItem = parsePictureItemJSON(deviceCursor.getString(0), deviceCursor.getString(1));
            } catch (JSONException e) {
                e.printStackTrace();
                // Returns before insert and before the observer is registered.
                return null;
            }
        }

        if (pictureItem != null) {
            insertPictureItem(pictureItem);
        }


        // Registered on the returned cursor, so a change to the device row marks content changed
        // and forces a reload. The cursor stays open until releaseResources closes it.
        deviceCursor.registerContentObserver(mObserver);

        return pictureItem;

    }

    private PictureItem parsePictureItemJSON(String information, String type) throws JSONException {

        PictureItem pictureItem = null;

        // A null information column gives null, not an exception. A missing "last_image" or any of
        // its keys throws JSONException.
        if (information != null) {
            JSONObject informationJSON = new JSONObject(information);
            informationJSON = informationJSON.getJSONObject("last_image");
            pictureItem = new PictureItem();
            pictureItem.imageContentId = informationJSON.getInt("image_content_id");
            pictureItem.imageContentType = PictureItem.ImageContentType.getType(informationJSON.getString("image_content_type"));
            pictureItem.imagePath = informationJSON.getString("image_path");
            pictureItem.imageId = informationJSON.getString("image_id");
            // Scaled by 1000, so 1500000000 becomes 1500000000000.
            pictureItem.imageTime = informationJSON.getLong("image_time") * 1000;
            pictureItem.serviceId = mServiceId;
            pictureItem.serviceType = type;

        }

        return pictureItem;
    }

    private void insertPictureItem(PictureItem pictureItem) {

        ContentValues values = new ContentValues();

        values.put("imageContentType", pictureItem.imageContentType.getText());
        values.put("imageContentId", pictureItem.imageContentId);
        values.put("imagePath", pictureItem.imagePath);
        values.put("imageTime", pictureItem.imageTime);
        values.put("imageId", pictureItem.imageId);
        values.put("serviceId", pictureItem.serviceId);
        values.put("serviceType", pictureItem.serviceType);

        this.getContext().getContentResolver().insert(
                PictureMeta.CONTENT_URI, values
        );
    }


    @Override
    public void deliverResult(PictureItem data) {
        if (isReset()) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            releaseResources();
            return;
        }
        // The previous result's cursor was closed when this load began; the current one stays
        // open for its observer.
        mData = data;

        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(data);
        }
    }

    /**
     * Starts an asynchronous load of the picture data. When the result
     * is ready the callbacks will be called on the UI thread. If a previous
     * load has been completed and is still valid the result may be passed
     * to the callbacks immediately.
     * <p/>
     * Must be called from the UI thread
     */
    @Override
    protected void onStartLoading() {
        if (mData != null) {

            deliverResult(mData);
        }
        // Reload when the content changed or nothing has been loaded yet.
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    /**
     * Must be called from the UI thread
     */
    @Override
    public void onCanceled(PictureItem data) {
        releaseResources();
    }

    @Override
    protected void onReset() {
        // Ensure the loader has been stopped.
        onStopLoading();

        // At this point we can release the resources associated with 'cursor'
        // if needed.
        if (mData != null) {
            releaseResources();
        }
        mData = null;
    }

    /**
     * Releases the device cursor
     */
    private void releaseResources() {
        if (deviceCursor != null) {
            deviceCursor.close();
        }
    }
}
