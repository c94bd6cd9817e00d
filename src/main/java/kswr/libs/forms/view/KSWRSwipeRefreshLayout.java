/*
 * A SwipeRefreshLayout that sets its spinner to the App_Accent2 color resource in both
 * constructors, so layouts get that color without extra code.
 */
package kswr.libs.forms.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import kswr.libs.views.R;

@SuppressWarnings("unused")
public class KSWRSwipeRefreshLayout extends SwipeRefreshLayout {

	public KSWRSwipeRefreshLayout(Context context) {
		super(context);
		init();
	}

	public KSWRSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.App_Accent2));
	}
}
