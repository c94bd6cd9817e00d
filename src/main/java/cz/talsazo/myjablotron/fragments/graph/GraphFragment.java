/*
 * Shows a segment's history as a scrollable, zoomable chart: thermometer data as a gradient-filled
 * line and electricity as stacked low/high tariff columns, optionally with a second series from
 * another date or another segment laid over it for comparison. A viewport change stores the
 * visible range in mDateFrom/mDateTo, asks graphData which time units are missing, and fills each
 * one from GraphDataCache or from a GraphModel request. Responses pass through processData into
 * graphData or mComparisonGraphData, and updateGraphData then rebuilds the chart data, axes and
 * shaded bands. After each change the header value, dates and min/max/average are recomputed
 * around the viewport centre. Most methods read and write shared state: mMaxValue/mMinValue,
 * comparisonDateOffset, the activity's mConversion and showProgressCounter. onCreateView runs
 * setupGraph before the first download, and processData attaches the viewport listener only once
 * that first load is processed.
 */
package cz.talsazo.myjablotron.fragments.graph;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.GraphActivity;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.ToastLocalDebug;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.GAScreen;
import cz.talsazo.myjablotron.model.GraphData;
import cz.talsazo.myjablotron.model.GraphDataCache;
import cz.talsazo.myjablotron.model.GraphDataCacheCell;
import cz.talsazo.myjablotron.model.GraphDataCacheConfig;
import cz.talsazo.myjablotron.model.GraphPoint;
import cz.talsazo.myjablotron.model.Segment;

import io.swagger.clientAura.ApiException;
import io.swagger.clientAura.model.Graph;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.ViewportChangeListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.ComboLineColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ComboLineColumnChartView;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneOffset;

public class GraphFragment extends Fragment implements ViewportChangeListener, View.OnTouchListener {
	private static String TAG = "GraphFragment";
	/**
	 * MONTH is a fixed 30 days and YEAR is 365 days plus 6 hours, both in milliseconds; they are
	 * used as plain spans, not calendar months or years.
	 */
	public static final long MONTH = 60 * 60 * 24 * 30 * 1000L;
	public static final long WEEK = 60 * 60 * 24 * 7 * 1000L;
	public static final long DAY = 60 * 60 * 24 * 1000L;
	public static final long FOUR_HOURS = 60 * 60 * 4 * 1000L;
	public static final long YEAR = (365 * 24 + 6) * 60 * 60 * 1000L;

	/**
	 * Width thresholds for X-axis labelling, in milliseconds: AXIS_QUART_DAY is 8 hours, AXIS_DAY
	 * 1 day, AXIS_5_DAYS 5 days, and the rest as their names state.
	 */
	public static final long AXIS_30_DAYS = 2592000000l;
	public static final long AXIS_180_DAYS = 15552000000l;
	public static final long AXIS_90_DAYS = 7776000000l;
	public static final long AXIS_QUART_DAY = 28800000l;
	public static final long AXIS_DAY = 86400000l;
	public static final long AXIS_5_DAYS = 432000000l;
	public static final long AXIS_7_DAYS = 604800000l;

	/**
	 * Must stay in ascending order, because getFormatInterval scans it from the end and returns
	 * the first threshold smaller than the viewport width.
	 */
	private long[] mAxisXRangesInMillis = {AXIS_QUART_DAY, AXIS_DAY, AXIS_5_DAYS, AXIS_7_DAYS, AXIS_30_DAYS, AXIS_90_DAYS, AXIS_180_DAYS};

	/**
	 * Source of server data; downloadData picks one of its two getGraphData overloads by device
	 * type.
	 */
	GraphModel model = new GraphModel();

	private ComboLineColumnChartView chart;
	private View redLine;
	private LinearLayout mDateContainer;
	private TextView dateTime;
	private TextView mDateWeekDay;
	private TextView mDateDayMonth;
	private TextView mDateYear;
	private TextView mValue;
	private TextView mUnit;

	private TextView mHigh;
	private TextView mLow;
	private TextView mAverage;

	private TextView mHighCompare;
	private TextView mLowCompare;
	private TextView mAverageCompare;


	/**
	 * Filled in onAttach from the device and sent in every request as the service and serviceId
	 * fields.
	 */
	private String ddService;
	private int ddServerId;
	/**
	 * Segment whose points go into graphData; processData compares each response's segment id with
	 * this to choose between graphData and mComparisonGraphData.
	 */
	public String ddSegmentServerId;
	/**
	 * Segment of the comparison series: the activity's segment for a time comparison, the chosen
	 * one for a device comparison, and empty after disableCompareMode.
	 */
	public String ddSegmentServerIdCompare;

	// unit impulse_per_unit
	private float mGraphConversionImpulsesPerUnitHi;
	// unit impulse_per_unit
	private float mGraphConversionImpulsesPerUnitLo;
	// unit price_per_unit
	private double mGraphConversionPriceUnitHi;
	// unit price_per_unit
	private double mGraphConversionPriceUnitLo;
	private String mGraphUnit = "";
	private String mGraphCurrency = "";

	/**
	 * Main series store; changeDevice replaces it with a fresh GraphData, which drops every point
	 * already loaded.
	 */
	private GraphData graphData;
	/**
	 * Null sends every comparison read to graphData (time comparison of one segment); when
	 * non-null it holds the points of the compared segment.
	 */
	private GraphData mComparisonGraphData;
	/**
	 * Device zone offset in milliseconds. onCreateView reads it before setupView uses it for the
	 * first clock text, and settHeaderTexts adds it to comparison dates.
	 */
	public long deviceOffset;


	private LinearLayout mMinMaxContainerRight;
	private LinearLayout mMinMaxContainerCompare;

	private TextView mComparisonDateWeekDay;
	private TextView mComparisonDateDayMonth;
	private TextView mComparisonDateYear;
	private TextView mComparisonValue;
	private TextView mComparisonUnit;

	private View comparisonDate;

	/**
	 * True from ACTION_DOWN until the finger moves more than 10 pixels on either axis; a release
	 * while it is still true counts as a tap.
	 */
	private boolean clickOnly;

	private ProgressBar progressBar;
	private View frameLayoutHack;

	/**
	 * Visible X range in epoch milliseconds. setupGraph seeds it and onViewportChanged updates it;
	 * downloads, correctZoom, the fake line and comparison reads all use it.
	 */
	private long mDateFrom;
	private long mDateTo;

	/**
	 * Y range kept across redraws by setupSummaryTextFields. getYAxis builds labels from it and
	 * correctZoom sets the viewport top to 1.5 × mMaxValue.
	 */
	private float mMaxValue;
	private float mMinValue;

	/**
	 * Last built line points; when a later call brings no points the old list stays, so the
	 * previous line is drawn again.
	 */
	private ArrayList<PointValue> mLinePointValues;
	private ArrayList<PointValue> mLinePointValuesCompare;

	private Activity activity;
	/**
	 * Milliseconds between the main and comparison periods, positive when the compared date is
	 * earlier. Comparison data is read at time minus this value and drawn at time plus it.
	 */
	private long comparisonDateOffset = 0;

	private float mDownX;
	private float mDownY;


	private boolean isInCompareMode = false;

	private int screenSizeX, screenSizeY;
	/**
	 * Set while onViewportChanged works, so viewport changes it causes itself through correctZoom
	 * return at once.
	 */
	private boolean changing = false;
	private GraphDataCacheConfig graphDataCacheConfig;

	private GraphType graphType;

	private RelativeLayout mBlockValuesLeft;
	private RelativeLayout mBlockValuesRight;
	/**
	 * Right limit for the viewport centre. It starts at the current time, and processData moves it
	 * to the newest thermometer point that is not in the future.
	 */
	private long maxRightScroll = Utils.getCurrentTime();
	/**
	 * Number of loads in progress. showWaitFragment raises it, dismissWaitFragment lowers it no
	 * further than zero and hides the progress bar at zero, and onViewportChanged stops requesting
	 * at 5.
	 */
	private int showProgressCounter = 0;
	/**
	 * Segment id seen by the last processed response; when it differs from ddSegmentServerId,
	 * processData replays onViewportChanged so the new segment fills the current view.
	 */
	private String lastDeviceId = "";
	protected DeviceInterface.SegmentInterface mSegmentInterface;
	private GraphDataCache graphDataCache;

	private View mLine;
	private View mLineCompare;

	private TextView mName;
	private LinearLayout mLLLeft;
	private TextView mNameComparison;
	private LinearLayout mLLRight;
	private ImageView mImageMain;
	private ImageView mImageCompared;
	private ImageView chartLabelBg;

	// Electricity values in circle
	private TextView eleValueLo;
	private TextView eleValueHi;
	private TextView eleValueLoUnit;
	private TextView eleValueHiUnit;
	private LinearLayout eleHiLoValues;

	// Electricity values of the comparison
	private TextView eleValueLoComp;
	private TextView eleValueHiComp;
	private TextView eleValueLoUnitComp;
	private TextView eleValueHiUnitComp;
	private LinearLayout eleHiLoValuesComp;

	/**
	 * onCreateView reads back only the graphType and units entries.
	 */
	public static GraphFragment newInstance(GraphType graphType, GraphZoomMode graphZoomMode, String units) {
		GraphFragment newGraphFragment = new GraphFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("graphType", graphType);
		bundle.putSerializable("graphZoomMode", graphZoomMode);
		bundle.putString("units", units);
		newGraphFragment.setArguments(bundle);
		return newGraphFragment;
	}


	///////////////////////////////
	//  Formatt axis dates
	//////////////////////////////

	public static String formatAxisTimeHoursMins(GregorianCalendar calendar) {
		// Minutes are the literal text 00, so any time within an hour prints as that hour; like
		// the other formatters it uses the default locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:00");
		return dateFormat.format(new Date(calendar.getTimeInMillis()));
	}

	// Hour of day, 0-23
	public static String formatAxisTimeHours(GregorianCalendar calendar) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("H");
		return dateFormat.format(new Date(calendar.getTimeInMillis()));
	}

	// Day.month.year
	public static String formatAxisDateFull(GregorianCalendar calendar) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("d.M.yyyy");
		return dateFormat.format(new Date(calendar.getTimeInMillis()));
	}

	// Day.month.
	public static String formatAxisDateMedium(GregorianCalendar calendar) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("d.M.");
		return dateFormat.format(new Date(calendar.getTimeInMillis()));
	}

	// Two-digit day of month
	public static String formatAxisDateOnlyDate(GregorianCalendar calendar) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
		return dateFormat.format(new Date(calendar.getTimeInMillis()));
	}

	// Week of year
	public static String formatAxisDateWeek(GregorianCalendar calendar) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("w");
		// The week number follows the default locale's week rules, and a fixed suffix is appended
		// to it.
		return dateFormat.format(new Date(calendar.getTimeInMillis())) + ". t\u00fdden";
	}

	// Month/year
	public static String formatAxisDateOnlyDateMonthYear(GregorianCalendar calendar) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("M/yyyy");
		return dateFormat.format(new Date(calendar.getTimeInMillis()));
	}

	// Two-digit month/two-digit year
	public static String formatAxisDateOnlyDateMonthYearShort(GregorianCalendar calendar) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/yy");
		return dateFormat.format(new Date(calendar.getTimeInMillis()));
	}


	// Month number
	public static String formatShortDayMonth(GregorianCalendar calendar) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("M");
		return dateFormat.format(new Date(calendar.getTimeInMillis()));
	}

	//////////////////////////////
	///  Graph change actions
	////////////////////////////
	private void changeHeadGUI() {
		// Compare mode shows both names, both icons and the comparison value block, and moves the
		// date row up; an empty comparison value shows 0 until a point arrives.
		if (isInCompareMode) {
			mImageMain.setVisibility(View.VISIBLE);
			mImageCompared.setVisibility(View.VISIBLE);

			mName.setVisibility(View.VISIBLE);
			mLLLeft.setVisibility(View.VISIBLE);
			mNameComparison.setVisibility(View.VISIBLE);
			mLLRight.setVisibility(View.VISIBLE);

			mComparisonUnit.setVisibility(View.VISIBLE);
			comparisonDate.setVisibility(View.VISIBLE);
			mComparisonValue.setVisibility(View.VISIBLE);
			if (mComparisonValue.getText().length() == 0) {
				mComparisonValue.setText("0");
			}
			RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mDateContainer.getLayoutParams();
			ll.topMargin = 0;
			mDateContainer.setLayoutParams(ll);
			mMinMaxContainerRight.setVisibility(View.GONE);
		} else {
			mImageMain.setVisibility(View.GONE);
			mImageCompared.setVisibility(View.GONE);
			try {
				// Outside compare mode the name row shows only in landscape, matching what
				// rearangeToLandscape does.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					mName.setVisibility(View.VISIBLE);
					mLLLeft.setVisibility(View.VISIBLE);
				} else {
					mName.setVisibility(View.GONE);
					mLLLeft.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				Log.e("changeHeadGUI", e.getMessage());
			}
			mNameComparison.setVisibility(View.GONE);
			mLLRight.setVisibility(View.GONE);

			try {
				RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mDateContainer.getLayoutParams();
				ll.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
				mDateContainer.setLayoutParams(ll);
			} catch (Exception e) {
				Log.d("getResources", e.getMessage());
			}
			// INVISIBLE keeps the space of these views in the layout, unlike GONE.
			mComparisonUnit.setVisibility(View.INVISIBLE);
			comparisonDate.setVisibility(View.INVISIBLE);
			mComparisonValue.setVisibility(View.INVISIBLE);
		}
	}

	public void disableCompareMode() {
		// Clearing the offset and the compared segment stops downloadData and updateGraphData from
		// loading and drawing the second series; mComparisonGraphData itself is left unchanged.
		isInCompareMode = false;
		changeHeadGUI();
		comparisonDateOffset = 0;
		ddSegmentServerIdCompare = "";
		mMinMaxContainerRight.setVisibility(View.VISIBLE);
		fitHeadTextsSize(mSegmentInterface.getSegment().name, mSegmentInterface.getSegment().name);
		// 5000 lifts the zoom cap that changeZoom may have lowered to the current zoom level.
		chart.setMaxZoom((float) 5000);
	}

	public void changeGraphZoomMode(GraphZoomMode mode) {
		// Zeroed so the next summary pass rebuilds the Y range from the data shown at the new
		// zoom.
		mMaxValue = 0;
		mMinValue = 0;
		Viewport vp = chart.getCurrentViewport();
		float centerX = vp.centerX();
		long halfVpWidth = DAY;
		float viewportWidth;
		// Each mode sets a current window of centre ± halfVpWidth inside a maximum viewport
		// viewportWidth wide: DAY 1 of 2 days, TWO_DAYS 2 of 4 days (keeping the DAY default half
		// width), WEEK about 7.3 of 14 days (88 h half width), MONTH 31 of 38.75 days, YEAR 379 of
		// 547.5 days.
		switch (mode) {
			case DAY:
				viewportWidth = 2 * DAY;
				graphData.ZoomMode = GraphZoomMode.DAY;
				graphData.setZoomLevel(DAY);
				halfVpWidth = DAY / 2;
				break;
			case TWO_DAYS:
				viewportWidth = 4 * DAY;
				// uses the DAY time axis format
				graphData.ZoomMode = GraphZoomMode.DAY;
				graphData.setZoomLevel(DAY);
				break;
			case WEEK:
				halfVpWidth = 316800000L;
				viewportWidth = 14 * DAY;
				graphData.ZoomMode = GraphZoomMode.WEEK;
				graphData.setZoomLevel(WEEK);
				break;
			case MONTH:
				halfVpWidth = 1339200000L;
				viewportWidth = 3.348E09F;
				graphData.ZoomMode = GraphZoomMode.MONTH;
				graphData.setZoomLevel(MONTH);
				break;
			case YEAR:
				halfVpWidth = 16372800000L;
				viewportWidth = 4.7304E10F;
				graphData.ZoomMode = GraphZoomMode.YEAR;
				graphData.setZoomLevel(365 * DAY);
				break;
			default:
				halfVpWidth = 0;
				viewportWidth = 0;
				break;
		}

		long l1 = (long) vp.centerX() - halfVpWidth;
		long r1 = (long) vp.centerX() + halfVpWidth;


		// Nothing to do when the viewport already spans exactly the target window.
		if (vp.left == l1 && vp.right == r1) {
			return;
		}

		float l = vp.centerX();
		float r = vp.centerX();

		if (viewportWidth > 0) {
			l -= viewportWidth / 2.0f;
			r += viewportWidth / 2.0f;
		}

		// The long casts cut the float centre to whole milliseconds for the current window.
		changeZoom(vp, l, r, (long) vp.centerX() - halfVpWidth, (long)vp.centerX() + halfVpWidth);

		// Moves back to the centre captured before the change, so the same moment stays in the
		// middle.
		chart.moveTo(centerX, vp.centerY());
	}

	public void changeGraphConversion(GrafConversion conversion) {
		// No-op when the activity already uses this conversion. Otherwise the new mode is stored
		// on the activity before validation, so processData and the labels use it on the next
		// reload.
		if (((GraphActivity) activity).mConversion == conversion) return;

		((GraphActivity) activity).mConversion = conversion;

		// Currency needs impulses, units, currency and at least one price; if any is missing a
		// dialog opens and no reload starts here, so the dialog buttons decide what follows.
		if (conversion == GrafConversion.currency) {
			// when user selects currency, check the required values first
			boolean allOk = checkForRequiredValues(false);
			if (allOk) {
				changeDevice(mSegmentInterface.getSegment(), true);
			}
		} else{ // conversion = kwh
			changeDevice(mSegmentInterface.getSegment(), true);
		}
	}

	/**
	 * baseSettings picks the message and what Cancel does: for missing base settings it closes the
	 * activity, otherwise it reloads the chart in kwh.
	 */
	private void showDialogImpulsesMissing(final boolean baseSettings) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage((baseSettings) ? R.string.devices_detail_chart_displayed_units_alert_goto : R.string.devices_detail_chart_displayed_units_alert)
				.setCancelable(false)
				.setPositiveButton(R.string.devices_detail_chart_displayed_units_alert_goto, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// When ElektroDeviceSettings returns false the conversion falls back to
						// kwh; no reload is started here.
						if (!((GraphActivity) activity).ElektroDeviceSettings(baseSettings)) {
							((GraphActivity) activity).mConversion = GrafConversion.kwh;
						}
					}
				})
				.setNegativeButton(R.string.app_menu_context_btn_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

						((GraphActivity) activity).mConversion = GrafConversion.kwh;

						if (baseSettings) {
							activity.finish();
						} else {
							changeDevice(mSegmentInterface.getSegment(), true);
						}
					}
				}).create();
		dialog.show();
	}


	/**
	 * Starts comparing the main segment with itself at another date; oldX is the picked time in
	 * epoch milliseconds.
	 */
	public void changeTimeCompare(float oldX) {
		isInCompareMode = true;
		changeHeadGUI();
		fitHeadTextsSize(mSegmentInterface.getSegment().name, mSegmentInterface.getSegment().name);

		mMinMaxContainerRight.setVisibility(View.GONE);
		mMinMaxContainerCompare.setVisibility(View.GONE);

		Date dateNew = new Date();
		Date dateOld = new Date();

		dateNew.setTime((long) chart.getCurrentViewport().centerX()); // from
		dateOld.setTime((long) oldX); // to, date picked from graph
		// The offset is the whole-UTC-day distance between the centre and the picked date. E.g. a
		// centre on the 10th at 15:00 and a pick on the 3rd at 09:00 give 7 days, positive because
		// the pick is earlier; a later pick flips the sign.
		comparisonDateOffset = getTimeRemaining(dateNew, dateOld);
		if (oldX > dateNew.getTime()) {
			comparisonDateOffset = -1 * comparisonDateOffset;
		}

		ddSegmentServerIdCompare = ((GraphActivity) activity).getSegment().serverId;

		// Null sends comparison reads to graphData, since the compared segment is the main one.
		mComparisonGraphData = null;
		System.gc();

		chart.setMaxZoom((float) 5000);
	}

	/**
	 * Compares against a chosen segment at date oldX. When neither the segment nor the day offset
	 * changes, only the header layout is refreshed.
	 */
	public void changeDeviceCompare(Segment segment, float oldX) {
		isInCompareMode = true;
		changeHeadGUI();
		long centerX = (long) chart.getCurrentViewport().centerX();
		long newOffset = getTimeRemaining(new Date(centerX), new Date((long) oldX));
		if (oldX > centerX) {
			newOffset = -1 * newOffset;
		}
		if (segment.serverId.equals(ddSegmentServerIdCompare) && newOffset == comparisonDateOffset) {
			return;
		}

		fitHeadTextsSize(mSegmentInterface.getSegment().name, segment.name);

		mMinMaxContainerRight.setVisibility(View.GONE);
		mMinMaxContainerCompare.setVisibility(View.GONE);

		Date dateNew = new Date();
		Date dateOld = new Date();

		dateNew.setTime((long) chart.getCurrentViewport().centerX()); // from
		dateOld.setTime((long) oldX); // to, date picked from graph
		comparisonDateOffset = getTimeRemaining(dateNew, dateOld);
		if (oldX > dateNew.getTime()) {
			comparisonDateOffset = -1 * comparisonDateOffset;
		}
		ddSegmentServerIdCompare = segment.serverId;

		mComparisonGraphData = null;
		System.gc();
		// A fresh store, so processData has a place for the compared segment's points.
		mComparisonGraphData = new GraphData();

		chart.setMaxZoom((float) 5000);
	}

	/**
	 * Both dates are cut to UTC midnight first, so two times on the same UTC day give 0 and every
	 * result is a whole number of days.
	 */
	public long getTimeRemaining(Date fromDate, Date toDate) {
		// difference of the two dates truncated to whole days
		Calendar from = toCalendar(fromDate.getTime());
		Calendar to = toCalendar(toDate.getTime());
		return Math.abs(from.getTimeInMillis() - to.getTimeInMillis());
	}

	private Calendar toCalendar(long date) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTimeInMillis(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/**
	 * Each name is sized to fit half the screen with seven padding characters, then the larger
	 * size is shrunk to the smaller. getTextSize returns pixels while setTextSize takes scaled
	 * units, hence the division by density.
	 */
	private void fitHeadTextsSize(String mainText, String comparisonText) {
		mNameComparison.setText(comparisonText);
		float sizeA = FontFitTextView.getMaxFontToFit(mNameComparison.getText() + "AAAAAAA", 36, mDispalyDensity, screenSizeX / 2);
		mNameComparison.setTextSize(sizeA);

		mName.setText(mainText);
		float sizeB = FontFitTextView.getMaxFontToFit(mName.getText() + "AAAAAAA", 36, mDispalyDensity, screenSizeX / 2);

		mName.setTextSize(sizeB);

		if (mName.getTextSize() > mNameComparison.getTextSize()) {
			mName.setTextSize(mNameComparison.getTextSize() / mDispalyDensity);
		} else if (mNameComparison.getTextSize() > mName.getTextSize()) {
			mNameComparison.setTextSize(mName.getTextSize() / mDispalyDensity);
		}
	}

	/**
	 * Called with new prices, impulses and unit from the settings screen. It re-reads currency and
	 * unit from the segment, updates the activity header, validates, then clears every cached
	 * chart before reloading.
	 */
	public void redrawGraphAfterSettingsChanged(float hi, float lo, int impHi, int impLo, String unitname) {
		// update globals
		mGraphConversionPriceUnitHi = hi;
		mGraphConversionPriceUnitLo = lo;
		mGraphConversionImpulsesPerUnitHi = impHi;
		mGraphConversionImpulsesPerUnitLo = impLo;
		mGraphUnit = unitname;

		Segment.SegmentInformation unitsSegmentInfo;

		// find currency unit to display
		unitsSegmentInfo = mSegmentInterface.getSegment().findInformationByType(Segment.SegmentInformation.SegInformationType.currencyUnit);
		if (unitsSegmentInfo != null) {
			// The text null from the segment data is treated as no unit.
			mGraphCurrency = unitsSegmentInfo.unit.equals("null") ? "" : unitsSegmentInfo.unit;
		}

		// find units to display
		unitsSegmentInfo = mSegmentInterface.getSegment().findInformationByType(Segment.SegmentInformation.SegInformationType.highTariff);
		if (unitsSegmentInfo != null) {
			mGraphUnit = unitsSegmentInfo.unit.equals("null") ? "" : unitsSegmentInfo.unit;
		}

		// when units settings changed, we should update unit in Head
		((GraphActivity) activity).updateSegmentUnits(mGraphCurrency, mGraphUnit);

		// base settings are checked when units are displayed
		boolean baseSettings = (((GraphActivity) activity).mConversion == GraphFragment.GrafConversion.kwh);

		// without prices fall back to kwh
		if (mGraphConversionPriceUnitHi == 0 && mGraphConversionPriceUnitLo == 0) {
			((GraphActivity) activity).mConversion = GrafConversion.kwh;
		}

		// baseSettings was taken before the fallback to kwh, so a user in currency mode whose
		// prices are now zero is checked against the full rules and gets the prices dialog.
		boolean allOk = checkForRequiredValues(baseSettings);
		if (!allOk) return;

		// base settings changed so clear all
		graphDataCache.clearAllCache();

		changeDevice(mSegmentInterface.getSegment(), true);
	}

	private void setNameToActionBar(Segment segment) {
		final ActionBar actionBar = ((GraphActivity) activity).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(segment.name);
		}
	}

	/**
	 * Leaves compare mode and loads the segment into a fresh GraphData over the current range;
	 * without forceReload the same segment is skipped. lastDeviceId takes the old id, so
	 * processData notices the switch and replays the viewport.
	 */
	public void changeDevice(Segment segment, boolean forceReload) {
		mMaxValue = 0;
		mMinValue = 0;
		isInCompareMode = false;
		changeHeadGUI();
		if (segment.serverId.equals(ddSegmentServerId) && !forceReload) {
			return;
		}

		lastDeviceId = ddSegmentServerId;
		ddSegmentServerId = segment.serverId;
		graphData = new GraphData();

		// instead of main title set segment name
		setNameToActionBar(segment);
		fitHeadTextsSize(segment.name, segment.name);

		downloadData(mDateFrom, mDateTo, false);

		chart.setMaxZoom((float) 5000);
	}

	/**
	 * The maximum viewport becomes twice the current width around oldDate, and the current
	 * viewport keeps its width but is centred on it.
	 */
	public void changeGraphCenter(Date oldDate) {
		Viewport vp = chart.getCurrentViewport();
		float rx = vp.right - vp.left;
		float l = oldDate.getTime() - rx;
		float r = oldDate.getTime() + rx;
		Viewport vpm = new Viewport(l, vp.top, r, vp.bottom);
		chart.setMaximumViewport(vpm);

		float off = vp.width() / 2;
		chart.setCurrentViewport(new Viewport(oldDate.getTime() - off, vp.top, oldDate.getTime()
				+ off, vp.bottom));

		chart.setMaxZoom((float) 5000);

		settHeaderTexts();
	}

	/**
	 * The zoom cap is lifted first so the new current viewport is not limited by it, then fixed at
	 * the zoom level reached, so the user cannot zoom in past the chosen mode.
	 */
	private void changeZoom(Viewport oldVp, float l, float r, long leftMargin, long rightMargin) {
		chart.setMaxZoom((float) 5000);
		Viewport vpm = new Viewport(l, oldVp.top, r, oldVp.bottom);
		chart.setMaximumViewport(vpm);
		chart.setCurrentViewport(new Viewport(leftMargin, oldVp.top, rightMargin, oldVp.bottom));
		float zoomLevel = chart.getZoomLevel();
		chart.setMaxZoom(zoomLevel);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The host must implement DeviceInterface.SegmentInterface; later code also casts it to
		// GraphActivity.
		this.activity = (Activity) context;
		this.mSegmentInterface = (DeviceInterface.SegmentInterface)context;

		ddService = mSegmentInterface.getDevice().type.toString();
		ddServerId = mSegmentInterface.getDevice().serverId;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			changeActionBarVisibility(View.INVISIBLE);
			rearangeToLandscape();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			changeActionBarVisibility(View.VISIBLE);
			rearangeToPortrait();
		}
		chart.getComboLineColumnChartData().setAxisYLeft(getYAxis());
	}

	/**
	 * Landscape moves the min/max block to the left edge, puts the value block to its right and
	 * shows the name row; compare mode adds the comparison min/max block and its divider line.
	 */
	private void rearangeToLandscape() {
		// LEFT SIDE
		mMinMaxContainerRight.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams minMaxContainerRightLayoutParams = (RelativeLayout.LayoutParams) mMinMaxContainerRight.getLayoutParams();
		minMaxContainerRightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		minMaxContainerRightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		mMinMaxContainerRight.setLayoutParams(minMaxContainerRightLayoutParams);

		RelativeLayout.LayoutParams blockValuesLeftLayoutParams = (RelativeLayout.LayoutParams) mBlockValuesLeft.getLayoutParams();
		blockValuesLeftLayoutParams.addRule(RelativeLayout.RIGHT_OF, mMinMaxContainerRight.getId());
		mBlockValuesLeft.setLayoutParams(blockValuesLeftLayoutParams);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDateContainer.getLayoutParams();
		layoutParams.topMargin = 0;
		mDateContainer.setLayoutParams(layoutParams);

		// set new line
		mName.setVisibility(View.VISIBLE);
		mLLLeft.setVisibility(View.VISIBLE);
		mLine.setVisibility(View.VISIBLE);

		if (isInCompareMode) {
			mMinMaxContainerCompare.setVisibility(View.VISIBLE);

			// RIGHT SIDE
			RelativeLayout.LayoutParams blockValuesRightLayoutParams = (RelativeLayout.LayoutParams) mBlockValuesRight.getLayoutParams();
			blockValuesRightLayoutParams.addRule(RelativeLayout.LEFT_OF, mMinMaxContainerCompare.getId());
			mBlockValuesRight.setLayoutParams(blockValuesRightLayoutParams);

			mLineCompare.setVisibility(View.VISIBLE);

			mImageMain.setVisibility(View.VISIBLE);
		} else {
			mMinMaxContainerCompare.setVisibility(View.GONE);

			mImageMain.setVisibility(View.GONE);
		}
	}

	/**
	 * Undoes the landscape rules by passing 0 to addRule, which removes a rule. The name row is
	 * hidden unless in compare mode, and the comparison min/max block is always hidden.
	 */
	private void rearangeToPortrait() {

		// LEFT SIDE
		mMinMaxContainerRight.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams minMaxContainerRightLayoutParams = (RelativeLayout.LayoutParams) mMinMaxContainerRight.getLayoutParams();
		minMaxContainerRightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		minMaxContainerRightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mMinMaxContainerRight.setLayoutParams(minMaxContainerRightLayoutParams);

		RelativeLayout.LayoutParams blockValuesLeftLayoutParams = (RelativeLayout.LayoutParams) mBlockValuesLeft.getLayoutParams();
		blockValuesLeftLayoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
		mBlockValuesLeft.setLayoutParams(blockValuesLeftLayoutParams);

		mLine.setVisibility(View.GONE);
		mLineCompare.setVisibility(View.GONE);

		if (!isInCompareMode) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDateContainer.getLayoutParams();
			layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
			mDateContainer.setLayoutParams(layoutParams);

			mName.setVisibility(View.GONE);
			mLLLeft.setVisibility(View.GONE);
			mImageMain.setVisibility(View.GONE);
		}

		mMinMaxContainerCompare.setVisibility(View.GONE);


		if (isInCompareMode) {
			mMinMaxContainerRight.setVisibility(View.GONE);
		}
	}

	/**
	 * Only VISIBLE shows the bar; INVISIBLE and GONE both hide it, and a missing action bar is
	 * ignored.
	 */
	private void changeActionBarVisibility(int visibility) {

		final ActionBar actionBar = ((GraphActivity) activity).getSupportActionBar();

		if (actionBar == null) {
			return;
		}

		switch (visibility) {
			case View.VISIBLE:
				actionBar.show();
				break;
			case View.INVISIBLE:
			case View.GONE:
				actionBar.hide();
				break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_graph, container, false);

		// Read before setupView, which uses it for the first clock text.
		deviceOffset = mSegmentInterface.getDevice().zoneOffset;

		setupView(view);

		// Density and screen size must be set before fitHeadTextsSize or a column width is
		// computed.
		mDispalyDensity = getContext().getResources().getDisplayMetrics().density;

		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenSizeX = size.x;
		screenSizeY = size.y;

		setNameToActionBar(mSegmentInterface.getSegment());

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			changeActionBarVisibility(View.INVISIBLE);
			rearangeToLandscape();
		}

		// graphType decides parsing, drawing and the request's graph_version for the fragment's
		// whole life.
		graphType = (GraphType) getArguments().getSerializable("graphType");
		if (graphType != null) {
			switch (graphType) {
				case electricity:
					GoogleAnalyticsHelper.sendScreenName(GAScreen.ChartsBar);
					break;
				case thermometer:
					GoogleAnalyticsHelper.sendScreenName(GAScreen.ChartsLine);
					break;
			}
		}

		((GraphActivity)activity).mConversion = GrafConversion.kwh;

		// init caching
		graphDataCache = new GraphDataCache(getContext());
		// The cache config is read once; with chart caching disabled, all cached charts are
		// removed at start.
		graphDataCacheConfig = new GraphDataCacheConfig();

		// if caching is disabled clear all downloaded charts
		if (graphDataCacheConfig.cache_charts_disabled) {
			graphDataCache.clearAllCache();
		}

		////////////////////////////////////
		////  get units from segment
		////////////////////////////////////

		// default units
		mGraphUnit = getArguments().getString("units");

		// save units to graph fragment
		if (mGraphUnit == null && mSegmentInterface.getSegment().hrvPeripheryUnits != null) {
			// The map value loses its first and last characters, so a value of length n keeps its
			// middle n-2 characters.
			mGraphUnit = mSegmentInterface.getSegment().hrvPeripheryUnits.get(mSegmentInterface.getSegment().hrvPeripheryType.toString());

			if (mGraphUnit != null && mGraphUnit.length() > 1) {
				mGraphUnit = mGraphUnit.substring(1, mGraphUnit.length() - 1);
			}
		}
		// Loads tariffs, prices, units and currency for electricity, or the unit for thermometers.
		setUnitsAndCurrency();

		// For electricity, missing base settings open the dialog at once; loading still continues.
		if (graphType == GraphType.electricity) {
			checkForRequiredValues(true);
		}

		// Init newGraphData active container

		graphData = new GraphData();

		// setupGraph must run before the download: it seeds mDateFrom/mDateTo and creates the
		// chart data that downloadData reads.
		setupGraph();
		// clearData true marks the first load, after which processData attaches the viewport
		// listener and enables scroll and zoom.
		downloadData(mDateFrom, mDateTo, true);

		return view;
	}

	/**
	 * Checks that units, impulses and (when not base settings) prices are set, otherwise shows a dialog.
	 *
	 * @param baseSettings True to check only the base settings, False to also require prices
	 * @return True or false if all ok
	 */
	private boolean checkForRequiredValues(boolean baseSettings) {
		// A tariff with impulses but an empty unit or currency fails, as do two zero impulse
		// rates; e.g. 1000 high-tariff impulses per unit with an empty currency fails. The
		// non-base check also fails when both prices are zero.
		if (baseSettings) {
			if ((mGraphConversionImpulsesPerUnitHi > 0 && (mGraphUnit.equals("") || mGraphCurrency.equals("")))
					|| (mGraphConversionImpulsesPerUnitLo > 0 && (mGraphUnit.equals("") || mGraphCurrency.equals("")))
					|| (mGraphConversionImpulsesPerUnitHi == 0 && mGraphConversionImpulsesPerUnitLo == 0)) {
				showDialogImpulsesMissing(true);

				return false;
			}
		} else {
			// user changed currency by radio button, check if proceed is valid
			if (
				(mGraphConversionImpulsesPerUnitHi > 0 && (mGraphUnit.equals("") || mGraphCurrency.equals("")))
					|| (mGraphConversionImpulsesPerUnitLo > 0 && (mGraphUnit.equals("") || mGraphCurrency.equals("")))
					|| (mGraphConversionImpulsesPerUnitHi == 0 && mGraphConversionImpulsesPerUnitLo == 0)
					|| (mGraphConversionPriceUnitLo == 0 && mGraphConversionPriceUnitHi == 0)) {
				showDialogImpulsesMissing(false);

				return false;
			}
		}
		return true;
	}

	/**
	 * Also records the segment as both current and last seen, so the first response does not
	 * replay the viewport.
	 */
	private void setUnitsAndCurrency() {
		// get segment
		Segment segment = mSegmentInterface.getSegment();

		if (segment != null) {
			ddSegmentServerId = segment.serverId;
			lastDeviceId = segment.serverId;

			// set labels for base graph
			switch (graphType) {
				case electricity:
					Segment.SegmentInformation unitsSegmentInfo;

					unitsSegmentInfo = segment.findInformationByType(Segment.SegmentInformation.SegInformationType.highTariff);
					if (unitsSegmentInfo != null) {
						mGraphConversionImpulsesPerUnitHi = unitsSegmentInfo.impulse_per_unit;
						mGraphConversionPriceUnitHi = unitsSegmentInfo.price_per_unit;
						mGraphUnit = unitsSegmentInfo.unit.equals("null") ? "" : unitsSegmentInfo.unit;
					}

					unitsSegmentInfo = segment.findInformationByType(Segment.SegmentInformation.SegInformationType.lowTariff);
					if (unitsSegmentInfo != null) {
						mGraphConversionImpulsesPerUnitLo = unitsSegmentInfo.impulse_per_unit;
						mGraphConversionPriceUnitLo = unitsSegmentInfo.price_per_unit;
						// The low tariff's unit is used only when the high tariff gave none.
						if (mGraphUnit == null || mGraphUnit.equals("")) {
							mGraphUnit = (unitsSegmentInfo.unit.equals("null")) ? "" : unitsSegmentInfo.unit;
						}
					}
					// find currency unit to display
					unitsSegmentInfo = segment.findInformationByType(Segment.SegmentInformation.SegInformationType.currencyUnit);
					if (unitsSegmentInfo != null) {
						mGraphCurrency = unitsSegmentInfo.unit.equals("null") ? "" : unitsSegmentInfo.unit;
					}
					break;
				case thermometer:
					// Thermometer unit comes from the argument, then the segment's unit map, then
					// its temperature information.
					if (mGraphUnit == null && segment.hrvPeripheryUnits != null) {
						mGraphUnit = segment.hrvPeripheryUnits.get(segment.hrvPeripheryType.toString());
					}
					if (mGraphUnit == null) {
						unitsSegmentInfo = segment.findInformationByType(Segment.SegmentInformation.SegInformationType.temperature);
						if (unitsSegmentInfo != null) {
							mGraphUnit = unitsSegmentInfo.unit.equals("null") ? "" : unitsSegmentInfo.unit;
						}
					}
					break;
			}
		}


	}

	/**
	 * Splits the range into the units graphData still lacks and takes each from the cache or adds
	 * a request for it, does the same for the comparison range shifted back by
	 * comparisonDateOffset, then sends one batch and processes cached units straight away.
	 */
	private void downloadData(long from, long to, boolean clearData) {
		JSONArray requestJsonMain = new JSONArray();

		// Json arr of available cache data
		List<GraphDataCacheCell> availableCache = new ArrayList<>();

		// Process main graphData datasource (corresponds to main navigation units in graph view)
		TreeMap<Long, Long> downloadDataSize = graphData.getDataUnitToDownload(from, to, graphData.ZoomMode);

		Log.d("DownloadManager", "downloadDataSize: " + downloadDataSize.size());

		for (Map.Entry<Long, Long> entry : downloadDataSize.entrySet()) {
			Long unitStart = entry.getKey();
			Long unitLength = entry.getValue();

			Log.d("DownloadManager", "DOWNLOADfrom: " + TextHelper.getDateAndTimeString(unitStart) + ", to: " + TextHelper.getDateAndTimeString(unitStart + unitLength));

			// check cache if there is something available, only for ranges in the past
			JSONArray cache = null;
			// The main series reads the cache only when the whole range ends in the past, so
			// ranges reaching the present are always requested.
			if (!graphDataCacheConfig.cache_charts_disabled && to < Utils.getCurrentTime()) {
				cache = graphDataCache.loadFromCache(graphData.ZoomMode, graphType, unitStart, ddSegmentServerId);
			}
			if (cache == null) {
				// electricity year and month charts are requested from the first day of the month
				if (graphType == GraphType.electricity &&
					(graphData.ZoomMode == GraphZoomMode.YEAR || graphData.ZoomMode == GraphZoomMode.MONTH)) {
					// Only the start moves to the 1st of its UTC month. unitLength is a duration, so the
					// end moves back by the same amount.
					Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
					c.setTimeInMillis(unitStart);
					c.set(Calendar.DAY_OF_MONTH, 1);
					unitStart = c.getTimeInMillis();
				}

				// The request takes seconds, and unitStart + unitLength is the end of the unit.
				requestJsonMain.put(createRequest(unitStart / 1000, (unitStart + unitLength) / 1000, ddService, (graphType == GraphType.thermometer) ? "thermometer" : "electrometer", ddServerId, ddSegmentServerId));
			} else {
				availableCache.add(new GraphDataCacheCell(cache, ddSegmentServerId));
			}
		}

		if (isInCompareMode) { // download comparable data
			TreeMap<Long, Long> downloadDataSizeComp;
			if (mComparisonGraphData != null) {
				// Uses the fields mDateFrom/mDateTo; every caller shown passes those same values
				// as from/to.
				downloadDataSizeComp = mComparisonGraphData.getDataUnitToDownload(mDateFrom - comparisonDateOffset, mDateTo - comparisonDateOffset, graphData.ZoomMode);
			} else {
				downloadDataSizeComp = graphData.getDataUnitToDownload(from - comparisonDateOffset, to - comparisonDateOffset, graphData.ZoomMode);
			}
			Log.d("DownloadManager", "downloadDataSize: " + downloadDataSizeComp.size());

			for (Map.Entry<Long, Long> entry : downloadDataSizeComp.entrySet()) {
				Long unitStart = entry.getKey();
				Long unitLength = entry.getValue();

				Log.d("DownloadManager", "DOWNLOADfrom: " + TextHelper.getDateAndTimeString(unitStart) + ", to: " + TextHelper.getDateAndTimeString(unitStart + unitLength));

				JSONArray cache = null;
				// Unlike the main series, the comparison cache is checked however recent the range
				// is.
				if (!graphDataCacheConfig.cache_charts_disabled) {
					// check if there is cache for comparable
					cache = graphDataCache.loadFromCache(graphData.ZoomMode, graphType, unitStart, ddSegmentServerIdCompare);
				}
				if (cache == null) {
					requestJsonMain.put(createRequest(unitStart / 1000, (unitStart + unitLength) / 1000, ddService, (graphType == GraphType.thermometer) ? "thermometer" : "electrometer", ddServerId, ddSegmentServerIdCompare));
				} else {
					availableCache.add(new GraphDataCacheCell(cache, ddSegmentServerIdCompare));
				}
			}
		}

		// make request if there is something to request
		if (requestJsonMain.length() > 0) {
			// One request covers both series; cached units are processed right after it is sent.
			downloadData(
				clearData,
				"data=" + requestJsonMain.toString(),
				graphData.ZoomMode,
				graphType,
				requestJsonMain, // request
				from, to
			);
		}

		// process available cache
		for (int i = 0; i < availableCache.size(); i++) {
			try {
				// Counted up here because processData's finally block counts down once per call; a
				// malformed cached cell is logged and skipped.
				showProgressCounter++;
				processData(graphData.ZoomMode, graphType, clearData, availableCache.get(i).getDataCached(),
					availableCache.get(i).getSegmentServerId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// On the first draw the viewport top is 1.5 × mMaxValue; later loads redraw and rebuild
		// the Y axis from the refreshed range.
		if (clearData) {
			// first draw
			chart.setCurrentViewport(new Viewport(mDateFrom, mMaxValue + mMaxValue / 2, mDateTo, mMinValue));
		} else {
			// when new data received update
			updateGraphData(graphType);
			chart.getComboLineColumnChartData().setAxisYLeft(getYAxis());
		}
	}

	private void setupView(View view) {
		chart = (ComboLineColumnChartView) view.findViewById(R.id.chart);
		// Scroll and zoom stay off until processData handles the first load.
		chart.setScrollEnabled(false);
		chart.setZoomEnabled(false);

		redLine = view.findViewById(R.id.redLine);

		mDateContainer = (LinearLayout) view.findViewById(R.id.date);
		dateTime = (TextView) view.findViewById(R.id.dateTime);
		// deviceOffset must already be set; onCreateView reads it first.
		dateTime.setText(TextHelper.getTimeString(System.currentTimeMillis() + deviceOffset));
		mDateWeekDay = (TextView) view.findViewById(R.id.dateWeekDay);
		mDateDayMonth = (TextView) view.findViewById(R.id.dateDayMonth);
		mDateYear = (TextView) view.findViewById(R.id.dateYear);

		mValue = (TextView) view.findViewById(R.id.value);
		mUnit = (TextView) view.findViewById(R.id.unit);

		mMinMaxContainerRight = (LinearLayout)view.findViewById(R.id.minMaxContainerMain);
		mMinMaxContainerCompare = (LinearLayout)view.findViewById(R.id.minMaxContainerCompare);
		mMinMaxContainerCompare.setVisibility(View.GONE);

		mHigh = (TextView) view.findViewById(R.id.high);
		mLow = (TextView) view.findViewById(R.id.low);
		mAverage = (TextView) view.findViewById(R.id.average);

		mHighCompare = (TextView) view.findViewById(R.id.highCompare);
		mLowCompare = (TextView) view.findViewById(R.id.lowCompare);
		mAverageCompare = (TextView) view.findViewById(R.id.averageCompare);

		mComparisonDateWeekDay = (TextView) view.findViewById(R.id.comparisonDateWeekDay);
		mComparisonDateDayMonth = (TextView) view.findViewById(R.id.comparisonDateDayMonth);
		mComparisonDateYear = (TextView) view.findViewById(R.id.comparisonDateYear);
		mComparisonValue = (TextView) view.findViewById(R.id.comparisonValue);
		mComparisonUnit = (TextView) view.findViewById(R.id.comparisonUnit);

		progressBar = (ProgressBar) view.findViewById(com.facebook.R.id.progress_horizontal);

		frameLayoutHack = view.findViewById(R.id.frameLayoutHack);

		comparisonDate = view.findViewById(R.id.comparisonDate);

		mLine = view.findViewById(R.id.Line);
		mLineCompare = view.findViewById(R.id.LineCompare);

		mName = (TextView) view.findViewById(R.id.name);
		mLLLeft = (LinearLayout)view.findViewById(R.id.LLleft);
		mNameComparison = (TextView) view.findViewById(R.id.nameComparison);
		mLLRight = (LinearLayout)view.findViewById(R.id.LLright);

		mImageMain = (ImageView) view.findViewById(R.id.imageMain);
		mImageCompared = (ImageView) view.findViewById(R.id.imageCompared);
		mBlockValuesLeft = (RelativeLayout) view.findViewById(R.id.blockValuesLeft);
		mBlockValuesRight = (RelativeLayout) view.findViewById(R.id.blockValuesRight);

		// ELECTRICITY chart showed in CIRCLE
		chartLabelBg = (ImageView)view.findViewById(R.id.imgLabelTimeBg);
		eleValueLo = (TextView) view.findViewById(R.id.textValueLo);
		eleValueHi = (TextView) view.findViewById(R.id.textValueHi);
		eleValueLoUnit = (TextView) view.findViewById(R.id.textValueLoUnit);
		eleValueHiUnit = (TextView) view.findViewById(R.id.textValueHiUnit);
		eleHiLoValues = (LinearLayout)view.findViewById(R.id.electroHiLoValues);

		eleValueLoComp = (TextView) view.findViewById(R.id.textValueLoComp);
		eleValueHiComp = (TextView) view.findViewById(R.id.textValueHiComp);
		eleValueLoUnitComp = (TextView) view.findViewById(R.id.textValueLoUnitComp);
		eleValueHiUnitComp = (TextView) view.findViewById(R.id.textValueHiUnitComp);
		eleHiLoValuesComp = (LinearLayout)view.findViewById(R.id.electroHiLoValuesComp);
	}

	/**
	 * Pixels per dp, set in onCreateView; used to convert between pixel and scaled text sizes.
	 */
	float mDispalyDensity;


	/**
	 * Electricity columns: each point becomes a stacked column, low tariff below high, placed 30
	 * minutes before its timestamp and tagged 1; comparison points follow, tagged 2.
	 * setupSummaryTextFields reads those tags. With no main points the method returns and the
	 * chart keeps its old data.
	 */
	private void columnsToChart(ArrayList<GraphPoint> graphPoints, ArrayList<GraphPoint> graphDataCompared) {
		ComboLineColumnChartData comboLineColumnChartData = new ComboLineColumnChartData();
		//set x axe, values on axe!, color of values on axe
		comboLineColumnChartData.setAxisXBottom(new Axis().setTextColor(Color.BLACK).setTextSize(10).setHasSeparationLine(true));

		LineChartData lineChartData = new LineChartData();
		ArrayList<Line> lines = new ArrayList<>();

		List<Column> columns = new ArrayList<>();
		if (graphPoints.size() > 0) {
			for (GraphPoint graphPoint : graphPoints) {
				List<SubcolumnValue> subcolumnValues = new ArrayList<>();
				subcolumnValues.add(new SubcolumnValue((float) graphPoint.low, Color.parseColor("#1dc2f7"), Color.parseColor("#1594bd")));
				subcolumnValues.add(new SubcolumnValue((float) graphPoint.high, Color.parseColor("#ffd400"), Color.parseColor("#f7941d")));
				Column column = new Column(subcolumnValues);
				column.time = graphPoint.time - (30 * 60 * 1000L);
				column.Tag = 1;
				columns.add(column);
			}
		} else {
			return;
		}
		ColumnChartData columnData = new ColumnChartData(columns);

		// kolik sloupcu je na obrazovce
		float barsOnScreen = 0;
		Viewport vp = chart.getCurrentViewport();

		// Column width is the shorter screen side divided by the units the viewport spans, halved.
		// A 2-day viewport in DAY mode spans 48 hours; on a 1080-pixel side that is 22.5 pixels,
		// so columns are 11.25 wide. MONTH and YEAR count 29-day units.
		switch (graphData.ZoomMode) {
			case DAY:
			case TWO_DAYS:
			case HOURS:
				barsOnScreen /* sloupce */ = (vp.right - vp.left) / 1000 / 60 / 60;
				break;
			case WEEK:
				barsOnScreen /* sloupce */ = (vp.right - vp.left) / 1000 / 60 / 60 / 24;
				break;
			case MONTH:
			case YEAR:
				barsOnScreen /* sloupce */ = (vp.right - vp.left) / 1000 / 60 / 60 / 24 / 29;
				break;
		}

		float screenDim = (screenSizeX < screenSizeY) ? screenSizeX : screenSizeY;
		float width = screenDim / barsOnScreen;
		// sirka sloupce
		columnData.setColumnWidth(width - width / 2);

		columnData.setStacked(true);

		Line overLine = prepareOverlayLinesPositive();
		if (overLine != null) {
			lines.add(overLine);
		}

		if (isInCompareMode) {
			if (graphDataCompared.size() > 0) {
				for (GraphPoint graphPoint : graphDataCompared) {
					List<SubcolumnValue> subcolumnValues = new ArrayList<>();
					subcolumnValues.add(new SubcolumnValue((float) graphPoint.low, Color.parseColor("#55202020"), Color.parseColor("#55202020")));
					subcolumnValues.add(new SubcolumnValue((float) graphPoint.high, Color.parseColor("#55202020"), Color.parseColor("#55202020")));
					Column column = new Column(subcolumnValues);
					// shift by the comparison offset and 1% of the viewport width
					column.setTime(graphPoint.time + comparisonDateOffset + (long) ((vp.right - vp.left) / 100f));
					column.Tag = 2;
					columns.add(column);
				}
			}
		}
		Axis yAxis = getYAxis();
		comboLineColumnChartData.setAxisYLeft(yAxis);

		Line fakeLineElectricity = prepareFakeLine(yAxis);
		if (fakeLineElectricity != null) {
			lines.add(fakeLineElectricity);
		}

		lineChartData.setLines(lines);
		comboLineColumnChartData.setLineChartData(lineChartData);
		comboLineColumnChartData.setColumnChartData(columnData);

		comboLineColumnChartData.setAxisXBottom(getXAxis());


		chart.setComboLineColumnChartData(comboLineColumnChartData);
	}

	/**
	 * Null becomes 0, so missing thermometer readings plot at zero in the line.
	 */
	private float getFloat(Double value) {
		if (value == null) {
			return 0;
		} else {
			float fVal = value.floatValue();
			return fVal;
		}
	}

	/**
	 * Thermometer lines: the main series is filled with a gradient, and in compare mode a thin
	 * dark line is added, drawn shifted by comparisonDateOffset; both repeat their end points.
	 * Shaded bands go on top, plus a negative copy when the viewport reaches below zero.
	 */
	private void linesToChart(ArrayList<GraphPoint> graphData, ArrayList<GraphPoint> graphDataCompared) {
		ComboLineColumnChartData comboLineColumnChartData = new ComboLineColumnChartData();

		LineChartData lineChartData = new LineChartData();

		ArrayList<Line> lines = new ArrayList<>();

		if (graphData != null && graphData.size() > 0) {
			mLinePointValues = new ArrayList<>();

			ArrayList<PointValue> pointvalues = getPointValuesForLineChart(graphData);

			// repeat the first point
			mLinePointValues.add(new PointValue(graphData.get(0).time, getFloat(graphData.get(0).value)));

			mLinePointValues.addAll(pointvalues);

			// repeat the last point
			mLinePointValues.add(new PointValue(graphData.get(graphData.size() - 1).time, getFloat(graphData.get(graphData.size() - 1).value)));
		}
		if (graphDataCompared != null && graphDataCompared.size() > 0) {
			mLinePointValuesCompare = new ArrayList<>();
			ArrayList<PointValue> pointValuesCompare = getPointValuesForLineChart(graphDataCompared);

			mLinePointValuesCompare.add(new PointValue(graphDataCompared.get(0).time, getFloat(graphDataCompared.get(0).value)));

			mLinePointValuesCompare.addAll(pointValuesCompare);

			mLinePointValuesCompare.add(new PointValue(graphDataCompared.get(graphDataCompared.size() - 1).time, getFloat(graphDataCompared.get(graphDataCompared.size() - 1).value)));
		}

		// Tests the field, not the argument, so a call without points redraws the previous line.
		if (mLinePointValues != null) {
			lines.add(prepareLine());
		}
		if (isInCompareMode) {
			if (mLinePointValuesCompare != null) {
				lines.add(prepareLineCompare());
			}
		}

		Line overLinePos = prepareOverlayLinesPositive();
		if (overLinePos != null) {
			lines.add(overLinePos);
		}

		Viewport vp = chart.getCurrentViewport();
		if (vp.bottom < 0) {
			Line overLineNeg = prepareOverlayLinesNegative(overLinePos);
			lines.add(overLineNeg);
		}

		Axis yAxis = getYAxis();
		comboLineColumnChartData.setAxisYLeft(yAxis);

		Line fakeLine = prepareFakeLine(yAxis);
		if (fakeLine != null) {
			lines.add(fakeLine);
		}

		lineChartData.setLines(lines);
		comboLineColumnChartData.setLineChartData(lineChartData);
		comboLineColumnChartData.setAxisXBottom(getXAxis());

		chart.setComboLineColumnChartData(comboLineColumnChartData);
	}

	/**
	 * Reads the visible main points and the comparison points for mDateFrom..mDateTo minus
	 * comparisonDateOffset, then draws them by graph type.
	 */
	private void updateGraphData(GraphType type) {
		Viewport vp = chart.getCurrentViewport();

		ArrayList<GraphPoint> downloadGraphData = graphData.getPointsForRange((long)vp.left, (long)vp.right);
		ArrayList<GraphPoint> downloadGraphDataCompare = null;
		if (isInCompareMode) {
			// When the compared segment is the main one, the comparison is another window of
			// graphData.
			if (ddSegmentServerIdCompare != null && ddSegmentServerId.equals(ddSegmentServerIdCompare)) {
				if (graphData != null) {
					downloadGraphDataCompare = graphData.getPointsForRange(mDateFrom - comparisonDateOffset, mDateTo - comparisonDateOffset);
				}
			} else if (mComparisonGraphData != null) {
				downloadGraphDataCompare = mComparisonGraphData.getPointsForRange(mDateFrom - comparisonDateOffset, mDateTo - comparisonDateOffset);
			}
		}

		switch (type) {
			case electricity:
				columnsToChart(downloadGraphData, downloadGraphDataCompare);
				// Electricity redraws also reset the viewport and summary through correctZoom;
				// thermometer redraws leave them as they are.
				correctZoom();
				break;
			case thermometer:
				linesToChart(downloadGraphData, downloadGraphDataCompare);
				break;
		}
	}

	/**
	 * Initial window: the current time with seconds cleared, one day either side, one more day of
	 * scroll room each way, and a flat Y range.
	 */
	private void setupGraph() {
        long now = Utils.getCurrentTime();
        long start = dateToFirstSecond(now);

        mDateFrom = (start - 1 * DAY);
        mDateTo = (start + 1 * DAY);

		// Viewport calculation is off, so the chart never fits the viewport to its data;
		// correctZoom and the zoom methods set it.
		chart.setViewportCalculationEnabled(false);
		chart.setValueSelectionEnabled(false);
		chart.setValueTouchEnabled(false);
        chart.setClickable(true);
        // onTouch returns false, so the chart still handles its own gestures.
        chart.setOnTouchListener(this);

		progressBar.setVisibility(View.INVISIBLE);

		changeHeadVisibility(View.VISIBLE);

        redLine.setVisibility(View.VISIBLE);

		frameLayoutHack.setVisibility(View.VISIBLE);

		dateTime.setVisibility(View.VISIBLE);

		chart.setZoomType(ZoomType.HORIZONTAL);

		// Runs after the first layout, when chart and action bar heights are known, to place the
		// progress bar and red line against the bottom axis; it then removes itself.
		progressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// here can be fit text
				fitHeadTextsSize(mSegmentInterface.getSegment().name, mSegmentInterface.getSegment().name);

				RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
				pl.bottomMargin = screenSizeY - chart.getHeight() - ((GraphActivity) activity).getSupportActionBar().getHeight() + chart.getAxesRenderer().getBottomAxisMargin() - progressBar.getHeight() / 2;
				progressBar.setLayoutParams(pl);
				progressBar.setScaleY(2);

				RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) redLine.getLayoutParams();
				rl.bottomMargin = screenSizeY - chart.getHeight() + chart.getAxesRenderer().getBottomAxisMargin() - ((GraphActivity) activity).getSupportActionBar().getHeight();
				redLine.setLayoutParams(rl);
				progressBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});

		// The chart starts in DAY mode; downloadData reads this mode for units, cache keys and
		// granularity.
		graphData.ZoomMode = GraphZoomMode.DAY;
		graphData.setZoomLevel(DAY);

		chart.setMaximumViewport(new Viewport(mDateFrom - DAY, 0, mDateTo + DAY, 0));
		chart.setCurrentViewport(new Viewport(mDateFrom, 0, mDateTo, 0));

		// Builds empty chart data so later getComboLineColumnChartData calls have an object to
		// work on.
		linesToChart(null, null);


		chart.getComboLineColumnChartData().setAxisXBottom(getXAxis());
		Viewport viewport = new Viewport(mDateFrom, 0, mDateTo, 0);
		chart.setCurrentViewport(viewport);
		// mDateFrom plus the span is mDateTo.
		String time = TextHelper.getTimeString(mDateFrom + (mDateTo - mDateFrom));
		dateTime.setText(time);
    }

	/**
	 * Only the seconds field is cleared; minutes and milliseconds stay.
	 */
	private long dateToFirstSecond(long now) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(now);
		calendar.set(Calendar.SECOND, 0);

		return calendar.getTimeInMillis();
	}

	/**
	 * Resets the maximum viewport to the stored range plus a margin and the current viewport to
	 * the stored range, with Y from mMinValue up to 1.5 × mMaxValue, then refreshes
	 * min/max/average. A 2-day range gets 8 hours of margin on each side.
	 */
	private void correctZoom() {
		Viewport vp = chart.getCurrentViewport();
		chart.setMaxZoom((float) 5000);

		float margin;
		if (graphData.ZoomMode == GraphZoomMode.HOURS) {
			margin = 30 * 60 * 1000 * 4; // 2 hours margin
		} else {
			margin = (vp.right - vp.left) / 6;
		}
		chart.setMaximumViewport(new Viewport(mDateFrom - margin, mMaxValue + mMaxValue / 2, mDateTo + margin, mMinValue));
		chart.setCurrentViewport(new Viewport(mDateFrom, mMaxValue + mMaxValue / 2, mDateTo, mMinValue));
		setupSummaryTextFields();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the chart still scrolls and zooms. A down and up, or cancel, with at
		// most 10 pixels of movement counts as a tap and recentres on the tapped point.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getX();
				mDownY = event.getY();
				clickOnly = true;
				break;
			case MotionEvent.ACTION_CANCEL:
				if (clickOnly) { // click event?
					float x = event.getX();
					moveGraphToCickedCoords(x);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (clickOnly) { // click event?
					float x = event.getX();
					moveGraphToCickedCoords(x);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (clickOnly) { // first move event?
					if (Math.abs(mDownX - event.getX()) > 10 || Math.abs(mDownY - event.getY()) > 10) { // initial move?
						clickOnly = false;
					}
				}
				break;
		}
		return false;
	}

	/**
	 * Maps pixel x to time by time per pixel: with a 2-day viewport on a 1080-pixel-wide screen, x
	 * = 270 lands 12 hours after the left edge. The maximum viewport becomes twice the width
	 * around that time before the animated move.
	 */
	private void moveGraphToCickedCoords(float x) {
		Viewport v = chart.getCurrentViewport();
		float move = (v.right - v.left) / screenSizeX * x;
		float center = chart.getCurrentViewport().left + move;

		chart.setMaxZoom((float) 5000);
		float rx = v.right - v.left;
		float l = center - rx;
		float r = center + rx;
		Viewport mv = new Viewport(l, v.top, r, v.bottom);
		chart.setMaximumViewport(mv);
		chart.moveToWithAnimation(center, 0);
	}

	@Override
	public void onViewportChanged(Viewport newViewport) {
		// Coordinates of -0.5 are treated as invalid and ignored.
		if (null == newViewport ||
				newViewport.left == -0.5 || newViewport.right == -0.5) {
			return; // ignore wrong data
		}

		if (changing) {
			return;
		}

		if(newViewport.centerX() > maxRightScroll){

			// The listener is detached while the viewport is clamped, so the clamp does not call
			// back into this method.
			chart.setViewportChangeListener(null);

		    float off = newViewport.width() / 2;
			chart.setCurrentViewport(new Viewport(maxRightScroll - off, newViewport.top, maxRightScroll + off, newViewport.bottom));
			// update GUI
			settHeaderTexts();

			chart.setViewportChangeListener(this);
			return;
		}

		if (newViewport.right - newViewport.left == 0) {
			return;
		}

		// prevent zooming in below 4 hours
		if ((newViewport.right - newViewport.left) < (4 * 60 * 60 * 1000)) { // 4 hours
			// Only the passed object is narrowed to 4 hours around its centre; no load runs for
			// this event.
			newViewport.left = newViewport.centerX() - (2 * 60 * 60 * 1000);
			newViewport.right = newViewport.centerX() + (2 * 60 * 60 * 1000);
			return;
		}
		// too much zoom - out
		if ((newViewport.right - newViewport.left) > 3.27672E10F) {
			// Ranges over about 379 days are cut to about 365 days (2 × 182.6) and moved right by
			// 3.5 days, again without loading.
			newViewport.left = newViewport.centerX() - 1.57788E10F + 3.024E08F;
			newViewport.right = newViewport.centerX() + 1.57788E10F + 3.024E08F;
			return;
		}


		// DO REQUEST on new viewport
		mDateFrom = (long) newViewport.left;
		mDateTo = (long) newViewport.right;

		try {
			changing = true;
			// Equal bounds skip the load but still refresh the axis and the zoom.
			if (mDateFrom != mDateTo) {
				graphData.setZoomLevel(((long) newViewport.right - (long) newViewport.left));

	 			// At 5 or more pending loads nothing is requested, and the finally block still
	 			// refreshes the header.
	 			if (showProgressCounter >= 5) {
					return;
				}
				downloadData(mDateFrom, mDateTo, false);
			}
			chart.getComboLineColumnChartData().setAxisXBottom(getXAxis());
			// Resets the viewport to mDateFrom..mDateTo; the changing flag keeps that reset from
			// re-entering this method.
			correctZoom();
		} finally  {
			changing = false;
			settHeaderTexts();
		}
	}

	/**
	 * Shows the value nearest the viewport centre for both series; the comparison point is looked
	 * up at centre minus comparisonDateOffset in mComparisonGraphData, or in graphData when that
	 * is null.
	 */
	private void settHeaderValue() {
		long centerX = (long) chart.getCurrentViewport().centerX();
		Viewport vp = chart.getCurrentViewport();
		GraphPoint mainGraphPoint = graphData.getNearestPoint(centerX, (long)vp.left, (long)vp.right, graphType);
		GraphPoint compareGraphPoint = null;
		if (isInCompareMode) {
			if (mComparisonGraphData == null) {
				compareGraphPoint = graphData.getNearestPoint(centerX-comparisonDateOffset, (long)vp.left-comparisonDateOffset, (long)vp.right-comparisonDateOffset, graphType);
			} else {
				compareGraphPoint = mComparisonGraphData.getNearestPoint(centerX-comparisonDateOffset, (long)vp.left-comparisonDateOffset, (long)vp.right-comparisonDateOffset, graphType);
			}
		}

		String value;

		switch (graphType) {
			case electricity:

				String heading;
				int widthInterestHack;
				if (mainGraphPoint == null) {
					mValue.setText("\u2013");
				} else{
					// Electricity shows the sum of both tariffs, e.g. 1.2 low plus 3.4 high shows
					// 4.6.
					value = Utils.formatValue(mainGraphPoint.low + mainGraphPoint.high);
					// Before layout the spacer width is 0, so 25 dp is assumed; the text then fits
					// half the screen minus 12 dp and half the spacer.
					if (frameLayoutHack.getWidth() == 0) {
						widthInterestHack = 25 * (int) mDispalyDensity;
					} else {
						widthInterestHack = frameLayoutHack.getWidth()/2;
					}
					heading = value + mUnit.getText();
					float size = FontFitTextView.getMaxFontToFit(heading, 36, mDispalyDensity, screenSizeX/2 - (int)(12*mDispalyDensity) - widthInterestHack);

					mValue.setText(value);
					mValue.setTextSize(size);
					mUnit.setTextSize(size);

					///////////////////////////////////
					// SHOW ELECTRICITY BY COLORS HERE
					////////////////////////////////////
					eleValueLo.setText(Utils.formatValue(mainGraphPoint.low));
					eleValueHi.setText(Utils.formatValue(mainGraphPoint.high));
					eleValueLoUnit.setText(mUnit.getText());
					eleValueHiUnit.setText(mUnit.getText());
					// The tariff breakdown shows only when both parts are non-zero.
					if (mainGraphPoint.low == 0 || mainGraphPoint.high == 0) {
						eleHiLoValues.setVisibility(View.GONE);
					} else {
						eleHiLoValues.setVisibility(View.VISIBLE);
					}
				}

				//////////////////////////////
				// COMPARISON
				//////////////////////////////

				if (!isInCompareMode || compareGraphPoint == null) {
					eleHiLoValuesComp.setVisibility(View.GONE);
					mComparisonValue.setText("\u2013");
				} else {
					value = Utils.formatValue(compareGraphPoint.low + compareGraphPoint.high);
					heading = value + mComparisonUnit.getText();
					float size = FontFitTextView.getMaxFontToFit(heading, 36, mDispalyDensity, screenSizeX/2 - (int)(12*mDispalyDensity) - frameLayoutHack.getWidth()/2);

					mComparisonValue.setText(value);
					mComparisonValue.setTextSize(size);
					mComparisonUnit.setTextSize(size);

					///////////////////////////////////
					// SHOW COMPARED ELECTRICITY BY COLORS
					////////////////////////////////////
					eleValueLoComp.setText(Utils.formatValue(compareGraphPoint.low));
					eleValueHiComp.setText(Utils.formatValue(compareGraphPoint.high));
					eleValueLoUnitComp.setText(mComparisonUnit.getText());
					eleValueHiUnitComp.setText(mComparisonUnit.getText());
					if (compareGraphPoint.low == 0 || compareGraphPoint.high == 0) {
						eleHiLoValuesComp.setVisibility(View.GONE);
					} else {
						eleHiLoValuesComp.setVisibility(View.VISIBLE);
					}

					// keep main and compared hi/lo blocks visible together
					if (eleHiLoValues.getVisibility() == View.VISIBLE && eleHiLoValuesComp.getVisibility() == View.GONE) {
						eleHiLoValuesComp.setVisibility(View.VISIBLE);
					}
					if (eleHiLoValues.getVisibility() == View.GONE && eleHiLoValuesComp.getVisibility() == View.VISIBLE) {
						eleHiLoValues.setVisibility(View.VISIBLE);
					}
				}
				break;

			case thermometer:
				if (mainGraphPoint == null || mainGraphPoint.value == null) {
					value = "-";
				}else{
					value = Utils.formatValue(getFloat(mainGraphPoint.value));
				}

				mValue.setText(value);

				if (isInCompareMode) {
					if (compareGraphPoint == null || compareGraphPoint.value == null) {
						value = "-";
					}else{
						value = Utils.formatValue(getFloat(compareGraphPoint.value));
					}
					mComparisonValue.setText(value);
			 	}
				break;
		}

		if (graphType == GraphType.electricity) {
			// Day-scale modes show the clock with the time label background; week and longer hide
			// the clock and use the circle background.
			switch (graphData.ZoomMode) {
				case DAY:
				case TWO_DAYS:
				case HOURS:
					chartLabelBg.setImageResource(cz.dalmenia.dynforms.R.drawable.img_chart_label_time_bg_1080);
					dateTime.setVisibility(View.VISIBLE);
					break;
				case WEEK:
				case MONTH:
				case YEAR:
					chartLabelBg.setImageResource(R.drawable.img_chart_label_circle_bg_1080);
					dateTime.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Refreshes the value texts, then the clock, date labels and unit for the viewport centre, and
	 * in compare mode the comparison date.
	 */
	private void settHeaderTexts() {
		settHeaderValue();

		Viewport vp = chart.getCurrentViewport();
		long centerX = (long) vp.centerX();
		Calendar calMain = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calMain.setTimeInMillis(centerX);

		TimeZone tz = TimeZone.getDefault();
		long dstOffset = tz.getDSTSavings(); // time saving: summer offset - winter offset (= usually 1 or 2 hours), not the dst offset itself
		long timeOffset = tz.getRawOffset(); // standard time offset, NOT including dst adjustments!
		// Raw offset plus DST savings minus 2 hours, with seconds cleared; the DST savings are
		// added whether or not the centre falls in summer time. With +1 h raw and 1 h savings the
		// net shift is 0.
		long deviceTimeMillis = dateToFirstSecond((long) vp.centerX() + timeOffset + dstOffset - 2 * 60 * 60 * 1000);
		String time = TextHelper.getTimeString(deviceTimeMillis);
		dateTime.setText(time);

		// calMain is in UTC, so weekday and year come from the UTC date at the centre.
		String weekDayName = calMain.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
		String weekDayMonth;
		String weekYear;

		switch (graphType)
		{
			case electricity:
				switch (graphData.ZoomMode) {
					case DAY:
					case TWO_DAYS:
					case HOURS:
						weekDayName = calMain.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());

						weekDayMonth = DateUtils.formatDateTime(getActivity(), calMain.getTimeInMillis(), DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE);
						weekYear = String.valueOf(calMain.get(Calendar.YEAR));

						mDateWeekDay.setText(String.format("%s,", weekDayName));
						mDateDayMonth.setText(weekDayMonth);
						mDateYear.setText(weekYear);
						break;
					case WEEK:
						// The week view labels the moment 12 hours after the centre.
						calMain.add(Calendar.HOUR_OF_DAY, 24 / 2);

						weekDayName = calMain.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
						weekDayMonth = DateUtils.formatDateTime(getActivity(), calMain.getTimeInMillis(), DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE);
						weekYear = String.valueOf(calMain.get(Calendar.YEAR));

						mDateWeekDay.setText(String.format("%s,", weekDayName));
						mDateDayMonth.setText(weekDayMonth);
						mDateYear.setText(weekYear);
						break;
					case MONTH:
					case YEAR:
						mDateWeekDay.setText("");
						SimpleDateFormat mounth = new SimpleDateFormat("LLLL", Locale.getDefault());
						mDateDayMonth.setText(mounth.format(calMain.getTime()));
						mDateYear.setText(String.valueOf(calMain.get(Calendar.YEAR)));
						break;
				}

				// set UNIT
				String unit;
				// kwh shows the device unit, currency mode shows the currency text.
				if (((GraphActivity)activity).mConversion == GrafConversion.kwh) { // unit was set in on create
					unit = mGraphUnit;
				} else {
					unit = mGraphCurrency;
				}

				mUnit.setText(unit);
				mComparisonUnit.setText(unit);

				break;

			case thermometer:
				weekDayMonth = DateUtils.formatDateTime(getActivity(),
						calMain.getTimeInMillis(), DateUtils.FORMAT_NO_YEAR
								| DateUtils.FORMAT_SHOW_DATE);
				weekYear = String.valueOf(calMain.get(Calendar.YEAR));

				mDateWeekDay.setText(String.format("%s,", weekDayName));
				mDateDayMonth.setText(weekDayMonth);
				mDateYear.setText(weekYear);

				mUnit.setText(mGraphUnit);
				mComparisonUnit.setText(mGraphUnit);
				break;
		}

		if (isInCompareMode) {

			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

			// timestamp + offset
			long option1 = (long) vp.centerX() - comparisonDateOffset;
			cal.setTimeInMillis(option1 + deviceOffset);

			String regularDate = DateUtils.formatDateTime(getActivity(), cal.getTimeInMillis(), DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE);

			if (graphType == GraphType.thermometer) {
				mComparisonDateWeekDay.setText(String.format("%s,", cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())));

				mComparisonDateDayMonth.setText(regularDate);
			} else {
				weekDayName = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
				weekDayMonth = DateUtils.formatDateTime(getActivity(), option1, DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE);
				weekYear = String.valueOf(cal.get(Calendar.YEAR));

				// depends graph type
				switch (graphData.ZoomMode) {
					case DAY:
					case TWO_DAYS:
					case HOURS:
						mComparisonDateWeekDay.setText(String.format("%s,", weekDayName));
						mComparisonDateDayMonth.setText(weekDayMonth);
						mComparisonDateYear.setText(weekYear);

						String unit;
						if (((GraphActivity)activity).mConversion == GrafConversion.kwh) { // unit was set in on create
							unit = mGraphUnit;
						} else {
							unit = mGraphCurrency;
						}
						mComparisonUnit.setText(unit);
						break;
					case WEEK:
						// The comparison week label moves 12 hours back, while the main label
						// moved 12 hours forward.
						cal.add(Calendar.HOUR_OF_DAY, -24 / 2);

						weekDayName = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
						weekDayMonth = DateUtils.formatDateTime(getActivity(),
								cal.getTimeInMillis(), DateUtils.FORMAT_NO_YEAR
										| DateUtils.FORMAT_SHOW_DATE);
						weekYear = String.valueOf(cal.get(Calendar.YEAR));

						mComparisonDateWeekDay.setText(String.format("%s,", weekDayName));
						mComparisonDateDayMonth.setText(weekDayMonth);
						mComparisonDateYear.setText(weekYear);
						break;
					case MONTH:
					case YEAR:
						mComparisonDateWeekDay.setText("");
						// Month and year views step 15 days back before taking the month name.
						cal.add(Calendar.DATE, -15);
						SimpleDateFormat mounth = new SimpleDateFormat("LLLL", Locale.getDefault());
						mComparisonDateDayMonth.setText(mounth.format(cal.getTime()));
						mComparisonDateYear.setText(weekYear);
						break;
				}
			}

			// calculate ideal font size from maximum values of main and compare strings
			float mainFontSize = FontFitTextView.getMaxFontToFit("PO," + mDateDayMonth.getText().toString() + " 2000", 14, mDispalyDensity, screenSizeX / 2 - (int) (12 * mDispalyDensity) - frameLayoutHack.getWidth() / 2);
			float comparisonFontSize = FontFitTextView.getMaxFontToFit("PO," + regularDate.toUpperCase() + " 2000", 14, mDispalyDensity, screenSizeX / 2 - (int) (12 * mDispalyDensity) - frameLayoutHack.getWidth() / 2);
			int iwhich = mainFontSize < comparisonFontSize ? -1 : mainFontSize == comparisonFontSize ? 0 : 1;

			if (comparisonFontSize != lastFontSize) {
				mDateDayMonth.setTextSize(comparisonFontSize);
				mDateWeekDay.setTextSize(comparisonFontSize);
				mDateYear.setTextSize(comparisonFontSize);
				mComparisonDateDayMonth.setTextSize(comparisonFontSize);
				mComparisonDateWeekDay.setTextSize(comparisonFontSize);
				mComparisonDateYear.setTextSize(comparisonFontSize);
			}
			lastFontSize = comparisonFontSize;
			mComparisonDateYear.setText(String.valueOf(cal.get(Calendar.YEAR)));
		}
	}

	/**
	 * Last date font size applied in compare mode, compared on each refresh to skip resizing.
	 */
	private float lastFontSize;

	/**
	 * Null values become 0 through getFloat.
	 */
	private ArrayList<PointValue> getPointValuesForLineChart(ArrayList<GraphPoint> points) {
		ArrayList<PointValue> lineChartValues = new ArrayList<>();

		for (GraphPoint point : points) {
			lineChartValues.add(new PointValue(point.time, getFloat(point.value)));
		}

		return lineChartValues;
	}

	/**
	 * Moves the compared points forward by comparisonDateOffset so they sit over the main period.
	 * The points in mLinePointValuesCompare stay as they are; shifted copies are drawn.
	 */
	private Line prepareLineCompare() {
		int size = mLinePointValuesCompare.size();
		ArrayList<PointValue> shiftedValues = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			PointValue pv = mLinePointValuesCompare.get(i);
			shiftedValues.add(new PointValue(pv.getX() + comparisonDateOffset, pv.getY()));
		}

		// Comparison line: semi-transparent dark stroke 2 wide, with no fill and no points.
		Line lineCompare = new Line(shiftedValues).setColor(Color.parseColor("#99202020")).setCubic(false);
		lineCompare.setFilled(false);
		lineCompare.setGradientColors(null);
		lineCompare.setHasLabelsOnlyForSelected(true);
		lineCompare.setPointRadius(0);
		lineCompare.setStrokeWidth(2);

		return lineCompare;
	}

	/**
	 * Filled main line: the stroke is transparent and only the area shows, coloured by a four-stop
	 * gradient.
	 */
	private Line prepareLine() {
		Line line = new Line(mLinePointValues).setColor(Color.TRANSPARENT).setCubic(false).setAreaTransparency(255);

		line.setFilled(true);
		int[] colorsLineChart = new int[]
				{Color.parseColor("#ccffd400"),
						Color.parseColor("#ccf7941d"),
						Color.parseColor("#cc1594bd"),
						Color.parseColor("#cc1dc2f7")}
		;
		line.setGradientColors(colorsLineChart);
		line.setHasLabelsOnlyForSelected(true);
		line.setPointRadius(0);
		line.setStrokeWidth(0);

		return line;
	}

	/**
	 * Copies the positive band line and pulls every point above zero down to Short.MIN_VALUE, so
	 * the bands fill downward into the negative part of the chart.
	 */
	private Line prepareOverlayLinesNegative(Line overLine) {
		Line overLineMemmory = new Line(overLine).setColor(Color.TRANSPARENT).setCubic(false).setAreaTransparency(60);
		int size = overLineMemmory.getValues().size();

		for (int i = 0; i < size; i++) {
			PointValue pValue = overLineMemmory.getValues().get(i);
			if (pValue.getY() > 0) {
				pValue.set(pValue.getX(), Short.MIN_VALUE);
			}
		}

		overLineMemmory.setFilled(true);
		overLineMemmory.setColor(Color.parseColor("#3CFFFFFF"));
		overLineMemmory.setHasLabelsOnlyForSelected(true);
		overLineMemmory.setPointRadius(0);
		overLineMemmory.setStrokeWidth(0);
		return overLineMemmory;
	}

	/**
	 * Builds a step line whose filled area draws alternating shaded bands. It samples 400 steps
	 * across the viewport, takes a unit index per sample (day of year for DAY/TWO_DAYS, week,
	 * month, half year or 4-hour block) and steps between a high level on even units and 0 on odd
	 * ones. Returns null when the viewport starts before time zero.
	 */
	private Line prepareOverlayLinesPositive() {
		ArrayList<PointValue> positivelineChartValuesfinal = new ArrayList<>();

		Viewport vp = chart.getCurrentViewport();

		if (vp.left < 0) {
			return null; // no shadow lines when negative is on left left side of X
		}

		long span = (long) (vp.right - vp.left);

		// sampling step
		long divider = (span) / 400L;

		long dateX = (long)vp.left;
		long endX = (long)vp.right;

		PointValue oddBandStart = null;
		PointValue evenBandStart = null;
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// A week counts only once all seven of its days fall in the year, which sets the parity of
		// WEEK_OF_YEAR.
		c.setMinimalDaysInFirstWeek(7);
		while (dateX < endX) { // check long right border
			c.setTimeInMillis(dateX);

			// find out which unit to divide
			int dW = 0;
			switch(graphData.ZoomMode){
				case DAY:
				case TWO_DAYS:
					int year = c.get(Calendar.YEAR);
						// EVEN year: take day of the year
						if (year % 2 == 0) {
							dW = c.get(Calendar.DAY_OF_YEAR);
						// ODD year: day of the year shifted by 1
						} else {
							dW = c.get(Calendar.DAY_OF_YEAR) + 1;
						}
					break;
				case WEEK:
					dW = c.get(Calendar.WEEK_OF_YEAR); // week of year
					break;
				case MONTH:
					dW = c.get(Calendar.MONTH); // month of year
					break;
				case YEAR:
					dW = c.get(Calendar.MONTH)/6; // half year
					break;
				case HOURS:
					dW = c.get(Calendar.HOUR_OF_DAY)/4;
					break;
			}

			// even unit device?
			if (dW % 2 == 0) {
				if (oddBandStart != null) {
					positivelineChartValuesfinal.add(new PointValue(dateX, oddBandStart.getY()));
				}

				if (evenBandStart == null) {
					float poLength /* height of the shadow rect */ = 1000000;
					if(graphData.ZoomMode == GraphZoomMode.YEAR){
						poLength = 100000000;
					}
					positivelineChartValuesfinal.add(new PointValue(dateX, poLength));
					// switch - simulate end of dW
					oddBandStart = null;
					evenBandStart = new PointValue(dateX, poLength);
				}
			} else {
				if (evenBandStart != null) {
					positivelineChartValuesfinal.add(new PointValue(dateX, evenBandStart.getY()));
				}

				if (oddBandStart == null) {
					positivelineChartValuesfinal.add(new PointValue(dateX, 0));
					// switch - simulate end of dW
					oddBandStart = new PointValue(dateX, 0);
					evenBandStart = null;
				}
			}
			dateX += divider;
		}

		// The open band is closed at the right edge of the viewport.
		if (oddBandStart != null) {
			positivelineChartValuesfinal.add(new PointValue(vp.right, oddBandStart.getY()));
		}

		if (evenBandStart != null) {
			positivelineChartValuesfinal.add(new PointValue(vp.right, evenBandStart.getY()));
		}

		Line positiveLine = new Line(positivelineChartValuesfinal).setColor(Color.TRANSPARENT).setCubic(false).setAreaTransparency(60);
		positiveLine.setFilled(true);
		positiveLine.setColor(Color.parseColor("#3CFFFFFF"));
		positiveLine.setHasLabelsOnlyForSelected(true);
		positiveLine.setPointRadius(0);
		positiveLine.setStrokeWidth(0);

		// return just positive line
		return positiveLine;
	}

	/**
	 * Adds an invisible two-point line at mDateFrom from 20% below the lowest axis value to 120%
	 * of the highest; with axis values -6 to 12 it spans -7.2 to 14.4. Returns null for a missing
	 * or empty axis.
	 */
	private Line prepareFakeLine(Axis yAxis) {
		if (yAxis == null || yAxis.getValues().size() == 0) {
			return null;
		}

		ArrayList<PointValue> fakeDrawPoints = new ArrayList<>();
		fakeDrawPoints.add(new PointValue(mDateFrom, yAxis.getValues().get(0).getValue() - Math.abs(yAxis.getValues().get(0).getValue() * 0.2f)));
		fakeDrawPoints.add(new PointValue(mDateFrom, yAxis.getValues().get(yAxis.getValues().size() - 1).getValue() * 1.2f));

		Line fakeLineEleMain = new Line(fakeDrawPoints).setColor(Color.TRANSPARENT).setCubic(false).setAreaTransparency(255).setStrokeWidth(0);
		fakeLineEleMain.setFilled(false);
		fakeLineEleMain.setHasLabelsOnlyForSelected(true);
		fakeLineEleMain.setPointRadius(0);
		fakeLineEleMain.setStrokeWidth(0);

		return fakeLineEleMain;
	}

	/**
	 * from and to are in seconds; granularity follows the current zoom mode and the point count is
	 * fixed at 144.
	 */
	private JSONObject createRequest(long from, long to, String service, String graph_version, int serviceId, String segmentId) {
		JSONObject jsonRequest = new JSONObject();

		try {
			// data for server
			jsonRequest.put("from", from);
			jsonRequest.put("to", to);

			// static values
			jsonRequest.put("service", service);
			jsonRequest.put("graph_version", graph_version);

			// values with source in app
			jsonRequest.put("serviceId", serviceId);
			jsonRequest.put("points_count", 144);

			// segment id
			jsonRequest.put("segmentId", segmentId);
			// from graph view
			jsonRequest.put("granularity", getApiGranularity(graphData.ZoomMode));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonRequest;
	}

	/**
	 * Create and send request to fill in data specified inside graphData
	 */
	public void downloadData(final boolean fromXAxis, String data, final GraphZoomMode interval, GraphType type, JSONArray requestJson, long from, long to) {
		// Counted up once per call, while each processed response counts down once; the counter
		// never drops below zero.
		showWaitFragment();

		// This device type gets one API call per requested interval, rebuilt from the request
		// string; other devices send the whole batch in one call.
		if (mSegmentInterface.getDevice().type == Device.DeviceType.AURA) {
			try {
				// first get regular object from request string
				JSONArray jsonData = new JSONArray(data.replace("data=", ""));

				// one API call per requested interval
				int dataSize = jsonData.length();
				for (int i = 0; i < dataSize; i++) {
					JSONObject inputRequestValues = (JSONObject) jsonData.get(i);
					// Wrapped as a one-element array so parseAuraGraphDataResponse reads the start
					// time at index 0.
					final JSONArray intervalRequest = new JSONArray().put(inputRequestValues);

					GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

					// get values from original request
					String segmentId = inputRequestValues.getString("segmentId");
					int serviceId = inputRequestValues.getInt("serviceId");

					// upper limit
					calendar.setTimeInMillis(inputRequestValues.getLong("to") * 1000);
					// Both bounds are cut to UTC midnight of their day plus 100,000,000 ns (0.1
					// s); a to time of 15:30 UTC becomes 00:00:00.1 of that day.
					OffsetDateTime dateTo = OffsetDateTime.of(
							calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH)+1,
							calendar.get(Calendar.DAY_OF_MONTH),
							0,
							0,
							0,
							100000000,
							ZoneOffset.ofHours(0));

					// low limit
					calendar.setTimeInMillis(inputRequestValues.getLong("from") * 1000);
					OffsetDateTime dateFrom = OffsetDateTime.of(
							calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH)+1,
							calendar.get(Calendar.DAY_OF_MONTH),
							0,
							0,
							0,
							100000000,
							ZoneOffset.ofHours(0));


					// contact API and get graph
					model.getGraphData(serviceId, segmentId, dateFrom, dateTo, 150, new GraphModel.ResponseListener() {
						@Override
						public void onSuccess(final Object result) {
							// The result is posted to the main looper because parsing updates
							// views.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									// fill graph response data to graph data
									parseAuraGraphDataResponse((Graph) result, fromXAxis, interval, type, intervalRequest, from, to);
								}
							});
						}

						@Override
						public void onError(ApiException e) {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									// On failure graphData's downloading progress data is cleared
									// and showEmpty counts the load down.
									graphData.clearDownloadingProgressData();
									showEmpty();
								}
							});

							Log.e(TAG, e.getMessage());
						}
					});
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}

		} else {
			model.getGraphData(data, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					parseGraphDataResponse(response, fromXAxis, interval, type, requestJson, from, to);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					graphData.clearDownloadingProgressData();
					showEmpty();
				}
			});
		}
	}

	/**
	 * Handles one interval: takes the unit from the response, caches the raw points under the
	 * response id and the request's start time (seconds turned to milliseconds), then hands them
	 * to processData.
	 */
	private void parseAuraGraphDataResponse(Graph result, boolean fromXAxis, GraphZoomMode interval, GraphType type, JSONArray requestJson, long from, long to) {
		// get response single object Graph and parse values
		// this will be called multiple times if we request more intervals of data at once

		try {
			List<Object> dataArray = result.getPoints();

			if (dataArray == null || dataArray.size() == 0) {
				graphData.clearDownloadingProgressData();
				showEmpty();
				return;
			}



			// set units to main UI from Graph
			mGraphUnit = result.getUnit().getValue();
			// update Units in header
			((GraphActivity) activity).updateSegmentUnits(mGraphCurrency, mGraphUnit);
			// set units to graph unit label
			mUnit.setText(mGraphUnit);

			// Converted to a JSONArray so the points share the cache and processData path used for
			// other devices.
			JSONArray convertedDataArr = new JSONArray(dataArray);

			// dataArray
			if (dataArray.size() > 0) {
				// SAVE data to cache // when caching enabled
				long requestData_timeFrom = requestJson.getJSONObject(0).getLong("from") * 1000;

				// do not cache when cache disabled
				if (!graphDataCacheConfig.cache_charts_disabled) {
					graphDataCache.saveToCache(
						interval,
						type,
						convertedDataArr,
						result.getId(),
						requestData_timeFrom,
						graphDataCacheConfig
					);
				}

				processData(interval, type, fromXAxis, convertedDataArr, result.getId());
			}
			// set empty graph data to no data
			else {
				JSONArray emptyGraphData = new JSONArray();

				// create EMPTY GRAPH
				long currentDateTs = from;
				long endDateTs = to;
				// 140 points to fit graph area
				long countOfDurationInGraph = (endDateTs - currentDateTs) / 140;

				while (currentDateTs < endDateTs) {
					JSONArray object = new JSONArray("[\""+String.valueOf(currentDateTs / 1000)+"\",null]");
					emptyGraphData.put(object);
					currentDateTs += countOfDurationInGraph;
				}

				processData(interval, type, fromXAxis, emptyGraphData, result.getId());
			}

		} catch (JSONException e) {
			graphData.clearDownloadingProgressData();
			e.printStackTrace();
			showEmpty();
		}
	}

	/**
	 * Each element of data is one segment's series; the i-th element is matched to the i-th
	 * request for its cache start time, and its id decides whether processData fills graphData or
	 * mComparisonGraphData.
	 */
	private void parseGraphDataResponse(JSONObject response, boolean fromXAxis, GraphZoomMode interval, GraphType type, JSONArray requestJson, long from, long to) {
		try {
			// if status = true
			if (response.has("data") && (Boolean) response.get("status") == true) {
				JSONArray dataArray = response.getJSONArray("data");

				if (dataArray == null || dataArray.length() == 0) {
					graphData.clearDownloadingProgressData();
					showEmpty();

				}else{
					int arraySize = dataArray.length();
					for (int i = 0; i < arraySize; i++) {
						JSONObject objectData = dataArray.getJSONObject(i);

						if (objectData == null || objectData.length() <= 0) {
							continue;
						}

						// set units to GraphViewFragment
						setGraphUnit(objectData);

						// segment id
						String segmentId = (String) objectData.get("id");

						// array of values
						// [[time,data,unknown],[time,data,unknown],[time,data,unknown],[time,data,unknown]]
						JSONArray convertedDataArr = objectData.getJSONArray("graph_points");

						// dataArray
						if (convertedDataArr.length() > 0) {


							// SAVE data to cache // when caching enabled

							long requestData_timeFrom = requestJson.getJSONObject(i).getLong("from") * 1000;

							// do not cache when cache disabled
							if (!graphDataCacheConfig.cache_charts_disabled) {
								graphDataCache.saveToCache(
									interval,
									type,
									convertedDataArr,
									segmentId,
									requestData_timeFrom,
									graphDataCacheConfig
								);
							}

							processData(interval, type, fromXAxis, convertedDataArr, segmentId);
						}

						// set empty graph data to no data
						else {
							// An empty series draws a placeholder only when it is the first
							// element and existsAnyPoints finds nothing; the placeholder has 140
							// steps of null points, about 20.6 minutes apart over 2 days.
							if (i == 0 && !existsAnyPoints()) {
								JSONArray emptyGraphData = new JSONArray();

								// create EMPTY GRAPH
								long currentDateTs = from;
								long endDateTs = to;
								// 140 points to fit graph area
								long countOfDurationInGraph = (endDateTs - currentDateTs) / 140;

								while (currentDateTs < endDateTs) {

									JSONArray object = new JSONArray("[\""+String.valueOf(currentDateTs / 1000)+"\",null]");
									emptyGraphData.put(object);

									currentDateTs += countOfDurationInGraph;
								}

								processData(interval, type, fromXAxis, emptyGraphData, segmentId);
							} else {
								// Otherwise the load is only counted down.
								dismissWaitFragment();
							}
						}
					}
				}
			}
			// on any error show error
			else {
				graphData.clearDownloadingProgressData();
				showEmpty();
			}

		} catch (JSONException e) {
			graphData.clearDownloadingProgressData();
			e.printStackTrace();
			showEmpty();
		}
	}

	/**
	 * Checks the line at index 1 of the current chart data for any non-zero point; with fewer than
	 * two lines it returns false.
	 */
	private boolean existsAnyPoints() {
		ComboLineColumnChartData comboLineColumnChartData = chart.getComboLineColumnChartData();

		List<Line> lines = comboLineColumnChartData.getLineChartData().getLines();
		if (lines.size() > 1) {
			Line main = lines.get(1);
			for (int i = 0; i < main.getValues().size(); i++) {
				if (main.getValues().get(i).getY() != 0) {
					return true;
				}
			}
		}

		return false;
	}

	//////////////////////////////////////
	// Prepare data parsing to chart view
	/////////////////////////////////////
	private void processData(GraphZoomMode interval, GraphType type, boolean fromXAxis, JSONArray dataArray, String segmentId) throws JSONException {
		try {
			// parsed data
			TreeMap<Long, GraphPoint> graphPointArrayList = new TreeMap<>();

			String dateString;
			String time;

			// electromer
			Double hi;
			Double lo;
			// thermometer
			Double value;

			switch (graphType) {
				case electricity:
					for (int j = 0; j < dataArray.length(); j++) {
						JSONArray dateSet = dataArray.getJSONArray(j);
						// Seconds become milliseconds by appending 000: 1700000000 becomes
						// 1700000000000.
						dateString = dateSet.getLong(0) + "000";
						time = dateString;

						hi = dateSet.isNull(1) ? 0 : dateSet.getDouble(1);     //from info
						lo = dateSet.isNull(2) ? 0 : dateSet.getDouble(2);     //from info

						GraphPoint graphPoint = new GraphPoint();
						graphPoint.time = Long.valueOf(time);

						// kwh divides impulses by impulses per unit; currency also multiplies by
						// the price. 2000 high-tariff impulses at 1000 per unit give 2.0, times a
						// price of 5 give 10.0. A zero rate yields 0.
						switch (((GraphActivity)activity).mConversion) {
							case kwh:
								graphPoint.high = mGraphConversionImpulsesPerUnitHi != 0 ? hi / mGraphConversionImpulsesPerUnitHi : 0;
								graphPoint.low = mGraphConversionImpulsesPerUnitLo != 0 ? lo / mGraphConversionImpulsesPerUnitLo : 0;
								break;
							case currency:
								graphPoint.high = mGraphConversionImpulsesPerUnitHi != 0 ? (hi / mGraphConversionImpulsesPerUnitHi) * mGraphConversionPriceUnitHi : 0;
								graphPoint.low = mGraphConversionImpulsesPerUnitLo != 0 ? (lo / mGraphConversionImpulsesPerUnitLo) * mGraphConversionPriceUnitLo :0;
								break;
						}
						graphPointArrayList.put(graphPoint.time, graphPoint);
					}
					break;
				case thermometer:
					for (int j = 0; j < dataArray.length(); j++) {
						JSONArray dateSet = dataArray.getJSONArray(j);
						dateString = dateSet.getLong(0) + "000";
						time = dateString;

						// Null readings stay null here; getFloat turns them into 0 only when
						// drawing.
						value = dateSet.isNull(1) ? null : dateSet.getDouble(1);

						GraphPoint graphPoint = new GraphPoint();
						graphPoint.time = Long.valueOf(time);
						graphPoint.value = value;

						graphPointArrayList.put(graphPoint.time, graphPoint);

						// maxRightScroll only grows, and only to points not in the future.
						if (maxRightScroll < graphPointArrayList.lastKey() && graphPointArrayList.lastKey()<=Utils.getCurrentTime()) {
							maxRightScroll = dateToFirstSecond(graphPointArrayList.lastKey());
						}
					}
					break;
			}

			// do something if no data
			if (graphPointArrayList.size() == 0 ) {
				// Empty input returns here; the finally block still counts the load down.
				return;
			}

			// find long precision from zoom level
			long zoomLevel = 0;
			// zoomLevel is the span passed to insertData for this interval; YEAR uses 365 days.
			switch (interval) {
				case DAY:
				case TWO_DAYS:
					zoomLevel = DAY;
					break;
				case WEEK:
					zoomLevel = WEEK;
					break;
				case MONTH:
					zoomLevel = MONTH;
					break;
				case YEAR:
					zoomLevel = 31536000000L;
					break;
				case HOURS:
					zoomLevel = 60*60*1000L;
					break;
			}

			// save data to new DataSource
			// INSERT SEQUENCE
			long firstKey = graphPointArrayList.firstEntry().getKey();

			// Points for another segment are dropped when no comparison store exists; a time
			// comparison on the same segment lands in graphData.
			if (segmentId.equals(ddSegmentServerId)) {
				graphData.insertData(firstKey, graphPointArrayList, zoomLevel);
			} else {
				if (mComparisonGraphData != null) {
					mComparisonGraphData.insertData(firstKey, graphPointArrayList, zoomLevel);
				}
			}
			// Only the first load (fromXAxis true) enables scrolling, zooming and the viewport
			// listener; every load redraws here.
			if (fromXAxis) {
				chart.setViewportChangeListener(this);

				chart.setScrollEnabled(true);
				chart.setZoomEnabled(true);

				updateGraphData(type);
			} else {
				updateGraphData(type);
				chart.getComboLineColumnChartData().setAxisYLeft(getYAxis());
			}

			chart.setMaxZoom((float) 5000);
			// A response after a segment switch replays the current viewport, so the new segment's
			// range is loaded and drawn.
			if (!lastDeviceId.equals(ddSegmentServerId)) {
				lastDeviceId = ddSegmentServerId;

				// refresh the current viewport for the new segment
				onViewportChanged(chart.getCurrentViewport());
			}
		} finally {
			dismissWaitFragment();
		}
	}

	/**
	 * Computes high, low and average for the visible part of both series, writes them out, and
	 * updates the sticky Y range mMaxValue/mMinValue used by getYAxis and correctZoom.
	 */
	private void setupSummaryTextFields() {
		ArrayList<Float> values = new ArrayList<>(); // in current view
		ArrayList<Float> compareValues = new ArrayList<>(); // in current view
		Viewport vp = null;

		ComboLineColumnChartData comboLineColumnChartData = chart.getComboLineColumnChartData();

		switch(graphType){
			case electricity:
				List<Column> columns = comboLineColumnChartData.getColumnChartData().getColumns();
				vp = chart.getCurrentViewport();
				for (int i = 0, size = columns.size(); i < size; i++) {
					Column c = columns.get(i);
					List<SubcolumnValue> v = c.getValues();
					// Only columns strictly inside the viewport count; Tag 1 marks main columns
					// and Tag 2 comparison ones, and each value is low plus high.
					if (c.time > vp.left && c.time < vp.right && c.Tag == 1) {
						values.add(v.get(0).getValue() + v.get(1).getValue());
					}
				}

				if (isInCompareMode) {
					for (int i = 0, size = columns.size(); i < size; i++) {
						Column c = columns.get(i);
						List<SubcolumnValue> v = c.getValues();
						if (c.time > vp.left && c.time < vp.right && c.Tag == 2) {
							compareValues.add(v.get(0).getValue() + v.get(1).getValue());
						}
					}
				}
				break;
			case thermometer:
				vp = chart.getCurrentViewport();

				List<GraphPoint> points = graphData.getPointsForRange((long)vp.left, (long)vp.right);
				if (points != null) {
					for (int i = 0, size = points.size(); i < size; i++) {
						GraphPoint p = points.get(i);
						if (p.value == null) {
							continue;
						}
						if (p.time > vp.left && p.time < vp.right) {
							values.add(p.value.floatValue());
						}
					}
				}
				if (isInCompareMode) {
					// Comparison values come from the visible range shifted back by
					// comparisonDateOffset.
					points = (mComparisonGraphData != null ? mComparisonGraphData : graphData).getPointsForRange((long)vp.left - comparisonDateOffset, (long)vp.right - comparisonDateOffset);
					if (points != null) {
						for (int i = 0, size = points.size(); i < size; i++) {
							GraphPoint p = points.get(i);
							if (p.value == null) {
								continue;
							}
							if (p.time > vp.left - comparisonDateOffset && p.time < vp.right - comparisonDateOffset) {
								compareValues.add(p.value.floatValue());
							}
						}
					}
				}
	            break;

		}

		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMinimumFractionDigits(1);
		format.setMaximumFractionDigits(1);

		float max;
		float min;
		float mainMax;
		float mainMin;
		double mainAverage;
		double compareAverage;

		if (isInCompareMode) {
			if (compareValues.size() > 0) {
				float maxCompare = Collections.max(compareValues);
				float minCompare = Collections.min(compareValues);
				compareAverage = calculateAverage(compareValues);
				mAverageCompare.setText(Utils.formatValue(compareAverage));
				mHighCompare.setText(Utils.formatValue(maxCompare));
				mLowCompare.setText(Utils.formatValue(minCompare));
			} else {
				mAverageCompare.setText("-");
				mHighCompare.setText("-");
				mLowCompare.setText("-");
			}
		}

		if (values.size() == 0) {
			mAverage.setText("-");
			mHigh.setText("-");
			mLow.setText("-");
			return;
		}

		// set MAX min margins
		ArrayList<Float> all = new ArrayList<>(values.size()+compareValues.size());
		all.addAll(values);
		all.addAll(compareValues);

		// get low, high and all
		mainMax = Collections.max(all);
		mainMin = Collections.min(all);

		// set max as represent always maximum ever displayed max value in graph
		mMaxValue = mainMax > mMaxValue ? mainMax : mMaxValue;
		mMinValue = mainMin < mMinValue ? mainMin : mMinValue;

		// when maximal value is less then 1/5 of previously
		if (mainMax < (mMaxValue / 5)) {
			mMaxValue = mainMax;
		}

		// When all data is non-negative but the stored minimum is negative, the minimum rises by
		// 0.1 per pass.
		if (mainMin >= 0 && mMinValue < 0) {
			mMinValue = (float) (mMinValue + 0.1);
		}

		// correct in box
		if (mMaxValue <= mMinValue / -3) {
			mMaxValue = (mMinValue / -3);
		}

		max = Collections.max(values);
		min = Collections.min(values);
		mainAverage = calculateAverage(values);
		mAverage.setText(Utils.formatValue(mainAverage));
		mHigh.setText(Utils.formatValue(max));
		mLow.setText(Utils.formatValue(min));

		float textSize = 13;
		// A high value longer than five characters drops all summary texts to size 11.
		if (mHigh.getText().length() > 5 || mHighCompare.getText().length() > 5) {
			textSize = 11;
		}
		mHigh.setTextSize(textSize);
		mLow.setTextSize(textSize);
		mAverage.setTextSize(textSize);

		if (isInCompareMode) {
			mAverageCompare.setTextSize(textSize);
			mHighCompare.setTextSize(textSize);
			mLowCompare.setTextSize(textSize);
		}
	}

	/**
	 * Empty input gives 0; the sum is kept in float.
	 */
	private double calculateAverage(List<Float> marks) {
		if (marks.isEmpty()) {
			return 0;
		}

		float sum = 0;
		for (float mark : marks) {
			sum += mark;
		}

		return sum / marks.size();
	}

	/**
	 * Failure path; it only counts the load down.
	 */
	private void showEmpty() {
		dismissWaitFragment();
	}

	private void showWaitFragment() {
		showProgressCounter++;
		progressBar.setVisibility(View.VISIBLE);
	}

	private void dismissWaitFragment() {
		if (showProgressCounter > 0) {
			showProgressCounter--;
		}
		if (showProgressCounter == 0) {
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Get granularity from graph zoom mode.
	 *
	 * @param zoomMode graph zoom mode
	 * @return String of granularity
	 */
	protected String getApiGranularity(GraphZoomMode zoomMode) {
		// set granularity based on zoom
		String granularity = null;

		// MONTH and YEAR both ask for monthly points; HOURS, DAY and TWO_DAYS ask for hourly ones.
		switch (zoomMode) {
			case DAY:
			case TWO_DAYS:
				granularity = "hour";
				break;
			case WEEK:
				granularity = "week";
				break;
			case MONTH:
				granularity = "month";
				break;
			case YEAR:
				granularity = "month";
				break;
			case HOURS:
				granularity = "hour";
				break;
		}

		return granularity;
	}

	/**
	 * Builds whole-number Y labels from 0 and the stored range: bounds widen by 1 and become int,
	 * then a count of 4 to 7 steps is chosen so both ends sit on whole steps, and labels above
	 * mMaxValue are hidden. Range 0 to 12.3 gives 0..13; 13 fits no count, so max rises to 14 and
	 * labels run 0, 2 ... 14, with 14 hidden.
	 */
	private Axis getYAxis() {
		Axis yAxis = new Axis();
		yAxis.setLineColor(Color.GRAY);
		yAxis.setTextColor(Color.BLACK);
		yAxis.setHasLines(true);
		yAxis.setInside(true);
		yAxis.setHasSeparationLine(false);
		yAxis.setTextSize(10);

		float lower = Math.min(0, mMinValue);
		float upper = Math.max(0, mMaxValue);
		// Returns null when the stored maximum equals Short.MAX_VALUE.
		if (upper == Short.MAX_VALUE) {
			return null;
		}

		// enlarge interval for negative minimum
		int min = (int) (lower < 0 ? lower - 1 : lower);
		// enlarge interval for positive maximum
		int max = (int) (upper > 0 ? upper + 1 : upper);

		// change axis for downloaded data set min max
		int delta = (min < 0 && max == 0) ? min : max - min;
		delta = Math.abs(delta);
		int rounds = 7;

		// Keeps the largest count from 4 to 7 that divides the span, else 7.
		for (int i = 4; i <= 7; i++) {
			if (delta % i == 0) {
				rounds = i;
			}
		}

		boolean negativeOnly = (min < 0 && max <= 0);

		if (negativeOnly) {
			// extend minimum until the interval is divisible by number of rounds
			while (delta % rounds != 0) {
				min -= 1;
				delta = -min;
			}
		} else {
			// Mixed signs, e.g. -5 to 10: the bounds become -6 and 11, span 17 grows to 21 with
			// step 3, max moves to 12, span 18 does not divide by 7 so the count drops to 6,
			// giving -6, -3, 0 ... 12.
			if (min < 0) {
				// decrease rounds for small intervals
				while (delta < rounds * 1.5) {
					rounds -= 1;
				}
				// extend interval to be divisible by number of rounds
				while (delta % rounds != 0) {
					delta += 1;
				}
				// extend by one until both limits are multiples of the step
				int step = delta / rounds;
				boolean extend = true;
				while (true) {
					int remainder = delta % rounds;
					if ((remainder == 0 && max % step == 0 && min % step == 0) || !extend) {
						break;
					}
					if (max % step != 0) {
						max += 1;
						extend = true;
					} else {
						extend = false;
					}
					if (min % step != 0) {
						min -= 1;
						extend = true;
					}
					if (min % step == 0 && max % step == 0 && remainder != 0 && rounds > 4) {
						rounds -= 1;
						extend = true;
					}
					// recompute delta
					delta = max - min;
				}
			} else {
				// increase maximal limit
				while (delta % rounds != 0) {
					max += 1;
					delta = max - min;
				}
			}
		}

		ArrayList<AxisValue> values = new ArrayList<>();

		for (int i = 0; i <= rounds; i++) {
			// Integer arithmetic: i * delta / rounds is divided before min is added, so labels are
			// whole numbers.
			float axisValue = i * delta / rounds + min;

			String unitValue;
			if (((GraphActivity)activity).mConversion == GrafConversion.kwh) {
				unitValue = mGraphUnit;
			} else {
				unitValue = mGraphCurrency;
			}

			String label = Utils.formatValue(axisValue) + unitValue;
			AxisValue val = new AxisValue(axisValue).setLabel(label);
			if (axisValue > mMaxValue) {
				val.setVisibility(View.INVISIBLE); // hide values above the maximum
			}
			values.add(val);
		}

		yAxis.setValues(values);

		return yAxis;
	}

	/**
	 * Picks a label scale from the viewport width, starts and ends the labels just outside the
	 * viewport, then steps by the interval, snapping each label to the scale's anchor (hour, day,
	 * Sunday or mid-month) before formatting it.
	 */
	private Axis getXAxis() {
		Axis xAxis = new Axis();
		xAxis.setTextSize(12);
		xAxis.setLineColor(Color.GRAY);
		xAxis.setTextColor(Color.BLACK);
		xAxis.setHasSeparationLine(true);

		float currentHeader = getFormatInterval(chart.getCurrentViewport().width());
		long mInterval = getInterval(currentHeader);

		// labels start and end outside of the viewport
		long correction = DAY;
		if (currentHeader < AXIS_QUART_DAY || currentHeader < AXIS_DAY) {
			correction = 60 * 60 * 1000L;
		} else if (currentHeader >= AXIS_7_DAYS) {
			if (currentHeader < AXIS_30_DAYS) {
				correction = 12 * DAY;
			} else if (currentHeader < AXIS_90_DAYS) {
				correction = WEEK;
			} else {
				correction = 0;
			}
		}

		GregorianCalendar started = new GregorianCalendar();
		started.setTimeInMillis((long) chart.getCurrentViewport().left - correction);

		if (currentHeader < AXIS_DAY) {
			setAxisCalendarForHours(started);
		} else if (currentHeader < AXIS_7_DAYS) {
			setAxisCalendarForDays(started);
		} else if (currentHeader < AXIS_30_DAYS) {
			setAxisCalendarForWeeks(started);
		} else if (currentHeader < AXIS_90_DAYS) {
			setAxisCalendarForMonths(started);
		} else {
			setAxisCalendarForMonths(started);
		}

		float startX = started.getTimeInMillis();

		GregorianCalendar main = new GregorianCalendar();
		main.setTimeInMillis((long) chart.getCurrentViewport().right + correction);

		if (currentHeader < AXIS_DAY) {
			setAxisCalendarForHours(main);
		} else if (currentHeader < AXIS_7_DAYS) {
			setAxisCalendarForDays(main);
		} else if (currentHeader < AXIS_30_DAYS) {
			setAxisCalendarForWeeks(main);
		} else if (currentHeader < AXIS_90_DAYS) {
			setAxisCalendarForMonths(main);
		} else {
			setAxisCalendarForMonths(main);
		}

		float endX = main.getTimeInMillis();
		ArrayList<AxisValue> xValues;
		xValues = new ArrayList<>();

		// create  intervals
		for (float i = startX; i < endX; i = startX + mInterval) {
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTimeInMillis((long) i);

			if (currentHeader < AXIS_DAY) {
				setAxisCalendarForHours(cal);
			} else if (currentHeader < AXIS_7_DAYS) {
				setAxisCalendarForDays(cal);
			} else if (currentHeader < AXIS_30_DAYS) {
				setAxisCalendarForWeeks(cal);
			} else if (currentHeader < AXIS_90_DAYS) {
				setAxisCalendarForMonths(cal);
			} else {
				setAxisCalendarForMonths(cal);
			}

			startX = cal.getTimeInMillis();

			// labels are shifted by an hour during Prague summer time
			TimeZone tz = TimeZone.getTimeZone("Europe/Prague");

			if (tz.useDaylightTime()) {
				boolean isSummer = tz.inDaylightTime(cal.getTime());

				if (isSummer) {
					cal.add(Calendar.HOUR, -1);
				}
			}

			String label;
			if (currentHeader < AXIS_QUART_DAY) {
				label = formatAxisTimeHoursMins(cal);
			} else if (currentHeader < AXIS_DAY) {
				label = formatAxisTimeHours(cal);
			} else if (currentHeader < AXIS_5_DAYS) {
				GregorianCalendar cal2 = new GregorianCalendar();
				cal2.setTime(cal.getTime());
				cal2.add(Calendar.DATE, 1);
				label = (graphType == GraphType.thermometer) ? formatAxisDateFull(cal) : formatAxisDateFull(cal2);
			} else if (currentHeader < AXIS_7_DAYS) {
				GregorianCalendar cal2 = new GregorianCalendar();
				cal2.setTime(cal.getTime());
				cal2.add(Calendar.DATE, 1);
				label = (graphType == GraphType.thermometer) ? formatAxisDateMedium(cal) : formatAxisDateMedium(cal2);
			} else if (currentHeader < AXIS_30_DAYS) {
				GregorianCalendar cal2 = new GregorianCalendar();
				cal2.setTime(cal.getTime());
				cal2.add(Calendar.DATE, 1);
				// Both branches use the following day's date.
				label = (graphType == GraphType.thermometer) ? formatAxisDateMedium(cal2) : formatAxisDateMedium(cal2);
			} else if (currentHeader < AXIS_90_DAYS) {
				label = formatAxisDateOnlyDateMonthYear(cal);
			} else if (currentHeader < AXIS_180_DAYS) {
				label = formatAxisDateOnlyDateMonthYearShort(cal);
			} else {
				label = formatShortDayMonth(cal);
			}
			// Empty labels are replaced by a space.
			if (label.equals("")) {
				label = " ";
			}

			AxisValue value = new AxisValue(startX);
			value.setLabel(label);
			xValues.add(value);
		}

		xAxis.setValues(xValues);
		return xAxis;
	}

	/**
	 * The hour anchor is minute 59 of the same hour.
	 */
	private void setAxisCalendarForHours(GregorianCalendar cal) {
		cal.set(GregorianCalendar.MINUTE, 59);
		cal.set(GregorianCalendar.SECOND, 0);
		cal.set(GregorianCalendar.MILLISECOND, 0);
	}

	/**
	 * The day anchor is noon for thermometers and 23:59 for electricity.
	 */
	private void setAxisCalendarForDays(GregorianCalendar cal) {
		if (graphType== GraphType.thermometer){
			cal.set(GregorianCalendar.HOUR_OF_DAY, 12);
			cal.set(GregorianCalendar.MINUTE, 0);
			cal.set(GregorianCalendar.SECOND, 0);
			cal.set(GregorianCalendar.MILLISECOND, 0);
		}else{
			cal.set(GregorianCalendar.HOUR_OF_DAY, 23);
			cal.set(GregorianCalendar.MINUTE, 59);
			cal.set(GregorianCalendar.SECOND, 0);
			cal.set(GregorianCalendar.MILLISECOND, 0);
		}

	}

	/**
	 * Sets DAY_OF_WEEK to SUNDAY. Which Sunday is picked depends on the week of the date as
	 * defined by the default locale.
	 */
	private void setAxisCalendarForWeeks(GregorianCalendar cal) {
		cal.set(GregorianCalendar.DAY_OF_WEEK, GregorianCalendar.SUNDAY);
		cal.set(GregorianCalendar.HOUR_OF_DAY, 23);
		cal.set(GregorianCalendar.MINUTE, 0);
		cal.set(GregorianCalendar.SECOND, 0);
		cal.set(GregorianCalendar.MILLISECOND, 0);
	}

	/**
	 * The mid-month anchor is half the month's length: day 15 in 30- and 31-day months, day 14 in
	 * February.
	 */
	private void setAxisCalendarForMonths(GregorianCalendar cal) {
		cal.set(GregorianCalendar.DAY_OF_MONTH, cal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH) / 2);
		cal.set(GregorianCalendar.HOUR_OF_DAY, 0);
		cal.set(GregorianCalendar.MINUTE, 0);
		cal.set(GregorianCalendar.SECOND, 0);
		cal.set(GregorianCalendar.MILLISECOND, 0);
	}

	/**
	 * Returns the largest threshold below the width, or one hour when none is; a 2-day width
	 * (172,800,000 ms) gives AXIS_DAY and a 14-day width gives AXIS_7_DAYS.
	 */
	private float getFormatInterval(float width) {
		for (int i = mAxisXRangesInMillis.length - 1; i >= 0; i--) {
			if (width > mAxisXRangesInMillis[i]) {
				return mAxisXRangesInMillis[i];
			}
		}
		return 60 * 60 * 1000L;
	}

	/**
	 * Label step for a scale: an hour below a day, a day for AXIS_DAY and AXIS_5_DAYS, a week for
	 * AXIS_7_DAYS, and MONTH (30 days) from AXIS_30_DAYS.
	 */
	private long getInterval(float range) {
		long interval = DAY;
		
		if (range < AXIS_DAY) {
			interval = 60 * 60 * 1000L;
		} else if (range != AXIS_DAY) {
			if (range >= AXIS_30_DAYS) {
				interval = MONTH;
			} else if (range >= AXIS_7_DAYS) {
				interval = WEEK;
			}
		}

		return interval;
	}

	/**
	 * Gives the whole header one visibility; when made visible, changeHeadGUI then hides the
	 * comparison parts again outside compare mode.
	 */
	private void changeHeadVisibility(int visible) {
		redLine.setVisibility(visible);

		frameLayoutHack.setVisibility(visible);

		dateTime.setVisibility(visible);

		mDateWeekDay.setVisibility(visible);
		mDateDayMonth.setVisibility(visible);
		mDateYear.setVisibility(visible);

		comparisonDate.setVisibility(visible);
		mComparisonValue.setVisibility(visible);
		mComparisonUnit.setVisibility(visible);

		mValue.setVisibility(visible);
		mUnit.setVisibility(visible);

		mName.setVisibility(visible);
		mLLLeft.setVisibility(visible);
		mNameComparison.setVisibility(visible);
		mLLRight.setVisibility(visible);

		mImageMain.setVisibility(visible);
		mImageCompared.setVisibility(visible);

		mMinMaxContainerRight.setVisibility(visible);

		mHigh.setVisibility(visible);
		mLow.setVisibility(visible);
		mAverage.setVisibility(visible);

		if (visible == View.VISIBLE) {
			changeHeadGUI();
		}
	}

	/**
	 * The segment's unit map wins; only without it is value_1_units read from the first
	 * graph_legend entry. Either way the activity header and the unit label are updated.
	 */
	private void setGraphUnit(JSONObject objectData) {
		if (mSegmentInterface != null && mSegmentInterface.getSegment() != null
				&& mSegmentInterface.getSegment().hrvPeripheryUnits != null) {
			mGraphUnit = mSegmentInterface.getSegment().hrvPeripheryUnits.get(mSegmentInterface.getSegment().hrvPeripheryType.toString());
		} else {
			if (objectData == null) {
				ToastLocalDebug.showShort("setGraphUnit null argument");
				Utils.logError(this.getClass().getSimpleName(), "argument is null");
				return;
			}
			try {
				if (objectData.has("graph_legend") && !objectData.isNull("graph_legend")) {
					if (objectData.getJSONArray("graph_legend").length() > 0) {
						JSONObject objectDataGraphLegend = (JSONObject) objectData.getJSONArray("graph_legend").get(0);

						if (objectDataGraphLegend.has("value_1_units")) {
							mGraphUnit = objectDataGraphLegend.getString("value_1_units");
						}
					}
				}
			} catch (JSONException e) {
				ToastLocalDebug.showShort("setGraphUnit JSONException");
				Utils.logError(this.getClass().getSimpleName(), "JSONException");
				e.printStackTrace();
			}
		}

		// update Units in header
		((GraphActivity) activity).updateSegmentUnits(mGraphCurrency, mGraphUnit);

		// set units to graph unit label
		mUnit.setText(mGraphUnit);
	}

	public enum GraphType {
		thermometer,
		electricity

	}

	/**
	 * TWO_DAYS shares DAY's axis format and request granularity.
	 */
	public enum GraphZoomMode {
		HOURS,
		DAY,
		TWO_DAYS,
		WEEK,
		MONTH,
		YEAR
	}

	/**
	 * Read from the activity's mConversion to choose impulse units or currency values and labels.
	 */
	public enum GrafConversion {
		kwh,
		currency
	}
}
