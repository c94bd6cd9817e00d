/*
 * Lays banner pages side by side in a horizontal scroller, each as wide as a given screen width,
 * and snaps to whole pages. setFeatureItems builds the pages and installs a touch listener that
 * first offers events to a fling detector. A fling moves one page left or right, while a lifted or
 * cancelled touch without a fling snaps to the nearest page. Both paths update the shared
 * mActiveFeature index and report it to the PageListener. Touch handling exists only after
 * setFeatureItems, which adds a new direct child each call, so it should run once per view.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class BannerScrollView extends HorizontalScrollView {

	public interface PageListener {
		public void onPageChanged(int newPosition);
	}

	/**
	 * Minimum horizontal travel in pixels between fling start and end for the fling to count as a
	 * page swipe.
	 */
	private static final int SWIPE_MIN_DISTANCE = 15;
	/**
	 * Minimum horizontal fling speed, in the pixels per second that GestureDetector reports.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 300;
	
		
	private PageListener mListener;
	private GestureDetector mGestureDetector;
	private BannerScrollPromoItem[] mItems = null;
	/**
	 * Index of the page shown; the fling logic keeps it within 0 to items.length - 1.
	 */
	private int mActiveFeature = 0;
	
	
	public BannerScrollView(Context context) {
		super(context);
	}

	public BannerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public BannerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private BannerScrollViewItem createBannerInstance(ViewGroup container, BannerScrollPromoItem item) {
		return new BannerScrollViewItem(getContext(), container, item);
	}

	public void setPageListener(PageListener listener) {
		mListener = listener;
	}

	public void setFeatureItems(BannerScrollPromoItem[] items, int screenWidth) {
		LinearLayout internalWrapper = new LinearLayout(getContext());
		internalWrapper.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
		addView(internalWrapper);
		mItems = items;

		for (int featureCount = 0; featureCount < items.length; featureCount++) {
			internalWrapper.addView(createBannerInstance(internalWrapper, items[featureCount]).getView(), screenWidth, LayoutParams.MATCH_PARENT);
		}
		mGestureDetector = new GestureDetector(getContext(), new MyGestureDetector());
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// When the detector recognises a fling it returns true, and the snap below is
				// skipped for that event.
				if (mGestureDetector.onTouchEvent(event)) {
					return true;
				}
				else if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) {
					// snap to the page nearest to the current scroll position
					int scrollX = getScrollX();
					int featureWidth = v.getMeasuredWidth();
					// Rounds to the nearest page and assumes this view is as wide as each page:
					// with width 1000 and scrollX 1600, (1600 + 500) / 1000 = 2, so it scrolls to
					// x 2000.
					mActiveFeature = ((scrollX + (featureWidth/2))/featureWidth);
					int scrollTo = mActiveFeature*featureWidth;
					smoothScrollTo(scrollTo, 0);
					if(mListener != null) {
						mListener.onPageChanged(mActiveFeature);
					}
					return true;
				}
				else{
					return false;
				}
			}
		});
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {

				// Start x greater than end x means the finger moved left, so the next page is
				// shown.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					int featureWidth = getMeasuredWidth();
					// Advances one page, clamped at the last one: with 3 items and index 2 it
					// stays at 2.
					mActiveFeature = (mActiveFeature < (mItems.length - 1))? mActiveFeature + 1:mItems.length -1;

					smoothScrollTo(mActiveFeature * featureWidth, 0);
					if(mListener != null) {
						mListener.onPageChanged(mActiveFeature);
					}
					return true;
				}
				else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					int featureWidth = getMeasuredWidth();
					// The finger moved right, so go back one page, clamped at 0.
					mActiveFeature = (mActiveFeature > 0)? mActiveFeature - 1:0;
					smoothScrollTo(mActiveFeature * featureWidth, 0);
					if(mListener != null) {
						mListener.onPageChanged(mActiveFeature);
					}
					return true;
				}
			} catch (Exception e) {
				// The exception is logged and the fling falls through to return false, so an
				// ACTION_UP in that event then gets the snap path in the touch listener.
				Log.e("Fling", "There was an failure processing the Fling event:" + e.getMessage());
			}
			return false;
		}
	}
}
