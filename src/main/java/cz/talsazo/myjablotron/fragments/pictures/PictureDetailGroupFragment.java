/*
 * Pages through a group of pictures that belong to a main image. A cursor loader over the group
 * feeds a FragmentStatePagerAdapter, which makes one PictureDetailFragment per row, and a time
 * axis follows the selected position. On the first load after a resume, the pager jumps to the
 * saved position or to the main image's index. isFirstLoad keeps that jump from counting as a user
 * selection, so onPageSelected calls the activity's updateImageState only for later page changes.
 * The activity must implement PictureInterface and be a PictureDetailActivity.
 */
package cz.talsazo.myjablotron.fragments.pictures;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.talsazo.myjablotron.activity.PictureDetailActivity;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.model.PictureItem;
import cz.talsazo.myjablotron.provider.PictureMeta;
import cz.talsazo.myjablotron.view.ImageZoomViewPager;
import cz.talsazo.myjablotron.view.picture.PictureGroupTimeAxis;

import net.jablonet.mobile.R;

public class PictureDetailGroupFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, ViewPager.OnPageChangeListener {
    private String mainImageId;
    private PictureGroupTimeAxis timeAxis;
    private ImageZoomViewPager mPager;
    private PagerAdapter mAdapter;
    private PictureDetailFragment.PictureInterface mInterface;
    /**
     * Set in onResume. While true, the next onPageSelected is taken as the jump and skips
     * updateImageState.
     */
    private boolean isFirstLoad;
    private boolean mIsGallery;
    /**
     * -1 means no saved position; otherwise it holds the page index saved in onSaveInstanceState.
     */
    private int mRecreatedPosition = -1;

    public static PictureDetailGroupFragment newInstance(String mainImageId) {
        PictureDetailGroupFragment f = new PictureDetailGroupFragment();
        Bundle args = new Bundle();
        args.putString("mainImageId", mainImageId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mInterface = (PictureDetailFragment.PictureInterface) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainImageId = getArguments().getString("mainImageId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_picture_detail_group, container, false);
        if (savedInstanceState != null) mRecreatedPosition = savedInstanceState.getInt("position");
        // With no cursor the adapter counts 0 pages until the loader delivers.
        mAdapter = new PagerAdapter(getChildFragmentManager(), null);
        mPager = (ImageZoomViewPager) v.findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(this);
        timeAxis = (PictureGroupTimeAxis) v.findViewById(R.id.time_axis);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        isFirstLoad = true;
        getLoaderManager().initLoader(0, null, this);
    }

    public PictureGroupTimeAxis getTimeAxis() {
        return timeAxis;
    }

    public void changeTimeAxisVisibility() {
        if (!mInterface.isTopPanelVisible()) {
            // When the top panel is hidden, the axis moves down by the panel height plus 52 dp.
            // When the panel is visible, it moves back to 0, and only if it is not there already.
            timeAxis.setTranslationY(mInterface.getTopPanelHeight() + Application.getDpInt(52));
        }
        else if (timeAxis.getTranslationY() != 0)
            timeAxis.setTranslationY(0);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return PictureMeta.getGroupLoader(getActivity(), mainImageId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, final Cursor cursor) {
        // swapCursor notifies the adapter, so the page count follows the new cursor.
        mAdapter.swapCursor(cursor);

        // The jump happens only on a first load with at least two rows. It is posted to the main
        // thread's queue, so it runs after this callback returns.
        if (cursor.moveToFirst() && isFirstLoad && cursor.getCount() >= 2) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    timeAxis.setCursor(cursor);

                    if (mRecreatedPosition != -1) {
                        // ViewPager does not call onPageSelected when the target is already
                        // current, so the flag is cleared here. Otherwise onPageSelected clears
                        // it.
                        if (mPager.getCurrentItem() == mRecreatedPosition) isFirstLoad = false;
                        mPager.setCurrentItem(mRecreatedPosition);
                        timeAxis.setItemPosition(mRecreatedPosition);
                    }
                    else {
                        int indexPosition = timeAxis.getMainIndexPosition();
                        if (mPager.getCurrentItem() == indexPosition) isFirstLoad = false;
                        mPager.setCurrentItem(indexPosition);
                        timeAxis.setItemPosition(indexPosition);
                    }
                }
            });
        }
        else if (cursor.getCount() == 1) isFirstLoad = false;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    /**
     * Fragments are made on demand from cursor rows. mCurrentFragment tracks the page the pager
     * last set as primary, which getActualItem returns.
     */
    public static class PagerAdapter extends FragmentStatePagerAdapter {
        private Cursor mCursor;
        private Fragment mCurrentFragment;

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            mCurrentFragment = (Fragment) object;
        }

        public PagerAdapter(FragmentManager fragmentManager, Cursor cursor) {
            super(fragmentManager);
            this.mCursor = cursor;
        }

        public Cursor swapCursor(Cursor cursor) {
            // The same cursor returns null and does not notify. Otherwise the old cursor is
            // returned to the caller.
            if (cursor == mCursor) return null;
            Cursor oc = mCursor;
            this.mCursor = cursor;
            notifyDataSetChanged();
            return oc;
        }

        @Override
        public Fragment getItem(int i) {
            PictureItem pictureItem = getPictureItemForPosition(i);
            // A row that cannot be reached gives a null item, so i must be below getCount().
            return PictureDetailFragment.newInstance(pictureItem.imageId, i);
        }

        @Override
        public int getCount() {
            if (mCursor != null) return mCursor.getCount();
            return 0;
        }

        public Cursor getCursor() { return mCursor; }

        public PictureItem getPictureItemForPosition(int position) {
            // This moves the shared cursor, so anything that reads it afterwards sees this row.
            if (mCursor != null && mCursor.moveToPosition(position)) {
                return PictureMeta.make(mCursor);
            }
            return null;
        }
    }

    public void setPagingEnabled(boolean enabled) {
        if (mPager != null)
            mPager.setPagingEnabled(enabled);
    }

    /**
     * This returns the PictureDetailFragment the pager currently shows, or null when there is none.
     */
    public PictureDetailFragment getActualItem() {
        if (mPager == null) return null;
        int position = mPager.getCurrentItem();
        Fragment fragment = mAdapter.mCurrentFragment;
        if (fragment != null) {
            return (PictureDetailFragment) fragment;
        }
        return null;
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        PictureItem pictureItem = mAdapter.getPictureItemForPosition(position);
        // The first selection after a load comes from the jump and only clears the flag. Later
        // selections ask the activity to update the state of the newly shown picture.
        if (isFirstLoad) isFirstLoad = false;
        else {
            Log.e("mDownloadHq", "onPageSelected - position: " + position + ", " + pictureItem.toString());
            ((PictureDetailActivity) getActivity()).updateImageState(pictureItem);
        }
        timeAxis.setItemPosition(position);
    }

    public PictureItem getActualPictureItem() {
        Log.e("mDownloadHq", "mPager.getCurrentItem() == " + mPager.getCurrentItem() + ", " + mAdapter.getPictureItemForPosition(mPager.getCurrentItem()));
        return mAdapter.getPictureItemForPosition(mPager.getCurrentItem());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreateView reads this back under the same key.
        outState.putInt("position", mPager.getCurrentItem());
    }
}
