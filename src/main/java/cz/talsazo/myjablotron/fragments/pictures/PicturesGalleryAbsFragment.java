/*
 * Base class for device picture galleries that show pictures from a cursor as rows of up to three
 * thumbnails. A header row starts each new day. Subclasses supply refreshContent for
 * swipe-to-refresh, the thumbnail click listener and the loader results. onCreateView builds the
 * views first, then onActivityCreated creates a Volley queue and an image loader with a small
 * bitmap cache and wires swipe-to-refresh. The queue is stopped in onDestroyView. A wait indicator
 * is shown either as a fragment placed in the refresh container or by the host activity through
 * DialogInterface.
 */
package cz.talsazo.myjablotron.fragments.pictures;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.LruCache;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.model.PictureItem;
import cz.talsazo.myjablotron.network.PictureLoader;
import cz.talsazo.myjablotron.provider.PictureMeta;
import cz.talsazo.myjablotron.view.ImageFrameView;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import net.jablonet.mobile.BuildConfig;
import net.jablonet.mobile.R;

public abstract class PicturesGalleryAbsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "PicturesGalleryAbsFragm";

    /**
     * The fragment's ListView/GridView.
     */
    protected ListView mList;

    /**
     * The Adapter which will be used to populate the ListView/GridView with
     * Views.
     */
    protected ImagesAdapter mAdapter;

    protected ImageLoader mImageLoader;
    protected RequestQueue mRequestQueue;
    private WaitDialog waitDialog;
    protected boolean peripheryListOpened;

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected DeviceInterface deviceInterface;
    protected TextView emptyText;

    public abstract void refreshContent();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // deviceInterface stays null when the host does not implement DeviceInterface, and
        // onCreateLoader would then fail on it.
        if (activity instanceof DeviceInterface) {
            deviceInterface = (DeviceInterface) activity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each fragment gets its own queue, which is stopped in onDestroyView.
        mRequestQueue = Volley.newRequestQueue(getActivity());
        mImageLoader = new PictureLoader(mRequestQueue,
                new ImageLoader.ImageCache() {
                    // The LruCache does not override sizeOf, so its limit of 40 counts entries: at
                    // most 40 bitmaps, keyed by URL.
                    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(40);

                    public void putBitmap(String url, Bitmap bitmap) {
                        mCache.put(url, bitmap);
                    }

                    public Bitmap getBitmap(String url) {
                        return mCache.get(url);
                    }
                });

        // This depends on swipeRefreshLayout, which is set in onCreateView; that method runs
        // before onActivityCreated.
        initializeSwipeToRefresh();
        // The wait indicator shows from the start, until dismissWaitFragmentByParent is called.
        showWaitFragmentByParent();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }

    private void initializeSwipeToRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i(TAG, "onRefresh called from SwipeRefreshLayout");
                PicturesGalleryAbsFragment.this.refreshContent();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_device_images, container,
                false);
        emptyText = (TextView) root.findViewById(android.R.id.empty);
        emptyText.setText(R.string.devices_detail_pictures_no_data);

        mList = ((ListView) root.findViewById(R.id.imagesList));

        // Set up the adapter
        mAdapter = new ImagesAdapter(getActivity());

        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swiperefresh);


        return root;
    }

    protected abstract View.OnClickListener itemOnClickListener();

    /**
     * Adapter pro zobrazování obrázků v gridu podle cursoru
     */
    protected class ImagesAdapter extends CursorAdapter {

        private LayoutInflater inflater;
        /**
         * Display rows. Each row covers a run of consecutive cursor positions that starts where
         * the previous row ended.
         */
        private ArrayList<Row> mData = new ArrayList<Row>();

        public ImagesAdapter(Context context) {
            super(context, null, false);
            inflater = LayoutInflater.from(context);
        }

        public ArrayList<Row> getData() {
            return mData;
        }

        /**
         * Type 0 is a day header row with up to three images and type 1 is a continuation row, so
         * recycled views always match their layout.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            Row item = mData.get(position);
            if (item.sectionTime > 0) {
                return 0;
            } else
                return 1;
        }

        /**
         * Counts display rows, not pictures: seven pictures on one day make rows of 3, 3 and 1, so
         * the count is 3.
         */
        @Override
        public int getCount() {
            return mData.size();
        }

        /**
         * getView is overridden and never calls bindView or newView, so these are left empty.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return null;
        }

        @Override
        public Cursor swapCursor(Cursor newCursor) {
            // mData is rebuilt before super.swapCursor, so the change notification it sends
            // already sees the new rows; a null cursor empties the list.
            if (newCursor != null) {
                mData = initializeData(newCursor);
            } else {
                mData.clear();
            }
            return super.swapCursor(newCursor);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            View view;

            if (convertView == null) {
                view = newImagesView(parent, type == 0);
            } else {
                view = convertView;
            }

            // All rows share the one adapter cursor, and binding moves it to each image's
            // position.
            bindImagesView(view, getCursor(), type == 0, position);

            return view;
        }

        public View newImagesView(ViewGroup parent, boolean isSection) {

            // Now create a new row view
            final View view;
            if (isSection) {
                view = inflater.inflate(R.layout.item_images_section, parent, false);
            } else {
                view = inflater.inflate(R.layout.item_images, parent, false);
            }
            return view;
        }

        public void bindImagesView(View view, Cursor cursor, boolean isSection, int position) {

            Row item = mData.get(position);

            // rowOffset is the cursor position of this row's first image.
            int rowOffset = getCursorRowPosition(position);

            int viewID = 0;

            // There are always three slots; slots past imageCount get a null image, which clears
            // them through setImageItem.
            for (int i = rowOffset; i < rowOffset + 3; i++) {
                PictureItem image = null;
                if (i < item.imageCount + rowOffset) {
                    cursor.moveToPosition(i);
                    image = PictureMeta.make(cursor);
                }

                switch (i - rowOffset) {
                    case 0: {
                        viewID = R.id.itemImage1;
                        break;
                    }
                    case 1: {
                        viewID = R.id.itemImage2;
                        break;
                    }
                    case 2: {
                        viewID = R.id.itemImage3;
                        break;
                    }
                }

                ImageFrameView iv = ((ImageFrameView) view.findViewById(viewID));

                // optimalizace, která předchází načítání pro každý případ nově
                if (image == null || image.imagePath == null || !image.imagePath.equals(iv.getImageItemPath())) {
                    iv.setImageItem(image, mImageLoader);
                }

                if (image != null) {
                    iv.setOnClickListener(itemOnClickListener());
                }
            }

            if (isSection) {
                TextView tv = ((TextView) view
                        .findViewById(R.id.imagesSection));
                // sectionTime holds the imageTime of the day's first picture.
                tv.setText(TextHelper.formatHistoryTime(item.sectionTime));
            }
        }

        /**
         * Adds up imageCount over the rows before pos. With rows of 2, 3 and 1 images, pos 2 gives
         * 5; a pos beyond the list gives the total.
         */
        private int getCursorRowPosition(int pos) {

            int position = 0;
            int count = 0;

            for (Row row : mData) {
                if (position == pos) {
                    return count;
                }
                count += row.imageCount;
                position++;
            }

            return count;

        }

        /**
         * Groups cursor rows into display rows. Each row is closed by writing its imageCount when
         * the next one opens, and the last row after the loop. Four pictures on one day and one on
         * the next give rows of 3 (header), 1 and 1 (header).
         */
        private ArrayList<Row> initializeData(Cursor cursor) {
            ArrayList<Row> data = new ArrayList<Row>();

            // Rewinds to before the first row so moveToNext starts at position 0 whatever position
            // an earlier pass left.
            if (!cursor.isBeforeFirst()) {
                cursor.moveToPosition(-1); // przeskoceni na první
            }

            int previousYearDay = -1;
            Row row = null;

            int imageCount = 0;

            while (cursor.moveToNext()) {
                PictureItem pictureItem = PictureMeta.make(cursor);

                // nový řádek při změně dne nebo po třech obrázcích
                GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
                c.setTimeInMillis(pictureItem.imageTime);

                // The first picture always opens a header row because previousYearDay starts at
                // -1.
                if (previousYearDay != c.get(GregorianCalendar.DAY_OF_YEAR)) { // nastala změna datumu

                    if (row != null) {
                        row.imageCount = imageCount;
                    }

                    row = new Row();
                    imageCount = 0;
                    row.sectionTime = pictureItem.imageTime;
                    row.zoneOffset = pictureItem.zoneOffset;
                    data.add(row);

                } else if (imageCount % 3 == 0) {

                    if (row != null) {
                        row.imageCount = imageCount;
                    }

                    row = new Row();
                    imageCount = 0;
                    row.sectionTime = -1;
                    data.add(row);
                }

                previousYearDay = c.get(GregorianCalendar.DAY_OF_YEAR);
                imageCount++;
            }

            if (row != null) {
                row.imageCount = imageCount;
            }

            return data;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // args must be non-null; "pirFilter" may be absent, in which case a null list is passed to
        // the loader.
        ArrayList<Integer> pirType = args.getIntegerArrayList("pirFilter");

        return PictureMeta.getLoader(getActivity(), deviceInterface.getDevice().serverId, deviceInterface.getDevice().type, pirType);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Passing null clears mData, so the list becomes empty.
        mAdapter.swapCursor(null);
    }


    /**
     * sectionTime is above zero only on header rows and -1 on continuation rows; zoneOffset is set
     * only on header rows.
     */
    protected static class Row {
        public int imageCount;
        public long sectionTime;
        public long zoneOffset;
    }

    protected WaitDialog showWaitFragmentByParent() {
        // The fragment path is used when the feature flag is on or the host does not implement
        // this class's DialogInterface. The WaitDialog replaces the content of the refresh
        // container under the tag "waitDialogGlobal". commitAllowingStateLoss lets the commit
        // happen even after state has been saved. Returns null when there is no activity or the
        // host handles the indicator.
        if (BuildConfig.FEATURE_NEW_GALLERY || !(getActivity() instanceof DialogInterface)) {
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                waitDialog = new WaitDialog();
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.swiperefresh, waitDialog, "waitDialogGlobal");
                fragmentTransaction.commitAllowingStateLoss();
                return waitDialog;
            }
            return null;
        }
        ((DialogInterface) getActivity()).showWaitFragment();
        return null;
    }

    protected void dismissWaitFragmentByParent() {
        // Uses the same condition as the show method, so dismissal takes the same path.
        if (BuildConfig.FEATURE_NEW_GALLERY || !(getActivity() instanceof DialogInterface)) {
            try {
                if (waitDialog != null) {
                    waitDialog.dismissAllowingStateLoss();
                    waitDialog = null;
                } else {
                    //ZKusit to najit podle Tagu
                    FragmentManager fragmentManager = getFragmentManager();
                    Fragment fragment = null;
                    if (fragmentManager != null)
                        fragment = fragmentManager.findFragmentByTag("waitDialogGlobal");
                    if (fragment != null) {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.remove(fragment);
                        transaction.commitAllowingStateLoss();
                    }
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "dismiss", e);
            }

        } else {
            ((DialogInterface) getActivity()).dismissWaitFragment();
        }
    }

    /**
     * Implemented by hosts that show and hide the wait indicator themselves.
     */
    public interface DialogInterface {
        void showWaitFragment();

        void dismissWaitFragment();
    }

}
