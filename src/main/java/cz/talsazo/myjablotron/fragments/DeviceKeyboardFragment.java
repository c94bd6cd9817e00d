/*
 * Shows a device's keyboards in a ViewPager, one DeviceSegmentFragment page per cursor row, with a
 * name label and an IconPager page indicator. A loader queries KeyboardMeta by the device's
 * serverId. onLoadFinished and onLoaderReset store the cursor and call refreshData, which switches
 * between the pager and the empty view. The one cursor is shared by the adapter, refreshData and
 * onPageSelected, and each of them moves its position before reading. The selected page survives
 * recreation through instance state. On API 10 and lower, a drag past either end is handed over to
 * the enclosing DeviceDetailPager.
 */
package cz.talsazo.myjablotron.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.model.Keyboard;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.provider.KeyboardMeta;
import cz.talsazo.myjablotron.view.DeviceDetailPager;
import cz.talsazo.myjablotron.view.IconPager;

import net.jablonet.mobile.R;

public class DeviceKeyboardFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, ViewPager.OnPageChangeListener {

    private DeviceInterface mDeviceInterface;
    private ViewPager mPager;
    private TextView mText;
    private IconPager mIconPager;
    private Cursor mCursor;
    private KeyboardAdapter mAdapter;
    private Handler mHandler;
    private TextView mEmptyView;
    /**
     * Set while a handover to the parent pager is scheduled, so repeated scroll callbacks schedule
     * only one. The posted runnable clears it.
     */
    private boolean mParentCalled;
    /**
     * The page to show after a refresh. It is restored from instance state, updated on selection,
     * and reset to 0 when it exceeds the row count.
     */
    private int pagerPosition;
    /**
     * The last state reported by onPageScrollStateChanged. onPageScrolled only hands over to the
     * parent while this is dragging.
     */
    private int pagerScrollState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_device_keyboard, container, false);
        mText = (TextView) v.findViewById(R.id.keyboardName);
        mIconPager = (IconPager) v.findViewById(R.id.iconPager);
        mPager = (ViewPager) v.findViewById(R.id.keyboardPager);

        mPager.setOnPageChangeListener(this);
        // The adapter's count and pages come from mCursor, so the pager is empty until the loader
        // delivers rows.
        mAdapter = new KeyboardAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);

        mEmptyView = (TextView) v.findViewById(android.R.id.empty);
        mEmptyView.setVisibility(View.GONE);

        // Restores the page saved by onSaveInstanceState. A fresh start begins at page 0.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt("position");
        } else {
            pagerPosition = 0;
        }
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unchecked cast: the host must implement DeviceInterface. The handler is bound to the
        // thread calling onAttach and later runs the delayed handovers.
        mDeviceInterface = (DeviceInterface) context;
        mHandler = new Handler();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By now onCreateView has set the views that refreshData touches when the loader delivers
        // its result.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Uses the device from the host set in onAttach, filtering keyboards by its serverId.
        return KeyboardMeta.getLoader(getActivity(), mDeviceInterface.getDevice().serverId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // mPager is null if the view was never created, and then no position is saved.
        if (mPager != null)
            outState.putInt("position", mPager.getCurrentItem());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mCursor = cursor;
        refreshData();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mCursor = null;
        refreshData();
    }

    private void refreshData() {
        // moveToFirst is false for an empty cursor, so zero rows lead to the empty-view branch,
        // just as a null or closed cursor does.
        if (mCursor != null && !mCursor.isClosed() && mCursor.moveToFirst()) {
            mPager.setVisibility(View.VISIBLE);
            mIconPager.setVisibility(View.VISIBLE);
            mText.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);

            mCursor.moveToFirst();
            // If the saved position no longer fits the row count, the position and indicator start at page 0.
            if (pagerPosition >= mCursor.getCount()) {
                pagerPosition = 0;
                mIconPager.setPagesCount(mCursor.getCount(), 0);
            } else
                mIconPager.setPagesCount(mCursor.getCount(), mPager.getCurrentItem());

            // Example: with a saved position of 2 and 3 rows, the cursor moves to row 2 and that
            // keyboard's name is shown. With 2 rows, the position resets to 0 and row 0 is used.
            if (pagerPosition > 0)
                mCursor.moveToPosition(pagerPosition);

            Keyboard k = KeyboardMeta.make(mCursor);
            // A single keyboard needs no label or page indicator, so both are hidden.
            if (mCursor.getCount() > 1) {
                mText.setVisibility(View.VISIBLE);
                mIconPager.setVisibility(View.VISIBLE);
                mText.setText(k.name);
            } else {
                mText.setVisibility(View.GONE);
                mIconPager.setVisibility(View.GONE);
            }

            // The adapter is refreshed before setCurrentItem so the pager knows the new page count
            // when the position is applied.
            mAdapter.notifyDataSetChanged();
            mPager.setCurrentItem(pagerPosition);
        } else {
            // Refreshed so the adapter reports the new count, which is 0 when the cursor is null.
            mAdapter.notifyDataSetChanged();
            mPager.setVisibility(View.GONE);
            mIconPager.setVisibility(View.GONE);
            mText.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Newer platforms return here and skip the manual handover.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            return;
        }

        // On old platforms, hand the swipe over to the parent pager at either edge
        if ((pagerScrollState == ViewPager.SCROLL_STATE_DRAGGING) && !mParentCalled) {
            // Assumes this fragment's view sits directly inside a DeviceDetailPager.
            final DeviceDetailPager parent = (DeviceDetailPager) getView().getParent();

            // Dragging while fully on page 0 means pulling before the first keyboard. After 150 ms
            // the parent moves one page back, for example from page 3 to page 2.
            if ((position == 0) && (positionOffset == 0)) {
                mParentCalled = true;
                final int page = parent.getCurrentItem() - 1;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps the inner pager on its first page while the parent moves away.
                        mPager.setCurrentItem(0);
                        parent.setCurrentItem(page, true);
                        mParentCalled = false;
                    }
                }, 150L);
            } else if (position == mPager.getAdapter().getCount() - 1 && (positionOffset == 0)) {
                // Dragging while fully on the last page, for example position 3 of 4, moves the
                // parent one page forward after 150 ms.
                mParentCalled = true;
                final int page = parent.getCurrentItem() + 1;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPager.setCurrentItem(mPager.getAdapter().getCount() - 1);
                        parent.setCurrentItem(page, true);
                        mParentCalled = false;
                    }
                }, 150L);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stored so a later refreshData or a saved state keeps this page.
        pagerPosition = position;

        mIconPager.setActivePage(position);
        // Moves the shared cursor to the selected row so the label shows that keyboard's name.
        mCursor.moveToPosition(position);
        Keyboard k = KeyboardMeta.make(mCursor);
        mText.setText(k.name);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        pagerScrollState = state;
    }

    @Override
    public void onDestroy() {
        // Closes the cursor still held here when the fragment is destroyed.
        if (mCursor != null && !mCursor.isClosed())
            mCursor.close();
        super.onDestroy();
    }

    /**
     * Builds one page per cursor row and reads each row's groupId.
     */
    private class KeyboardAdapter extends FragmentPagerAdapter {
        public KeyboardAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // With no cursor, a blank Fragment fills the slot. getCount is 0 in that case.
            if (mCursor == null)
                return new Fragment();

            // Moves the shared cursor, so other readers reposition it before they read.
            mCursor.moveToPosition(position);
            return DeviceSegmentFragment.newInstance(KeyboardMeta.make(mCursor).groupId, Segment.SegmentType.keyboard);
        }

        @Override
        public int getCount() {
            if (mCursor != null)
                return mCursor.getCount();

            return 0;
        }
    }

}
