/*
 * Shows logbook reports as a list grouped either by month or by service, for all logbooks or, when
 * the isGlobal argument is false, for the logbook the host activity supplies. A download through
 * LogbookUtils.getReports answers in onResponse, which replaces the stored reports and starts a
 * loader; onLoadFinished then binds the rows through SummaryAdapter and installs swipe handlers.
 * The download, the swipe and click handlers and the year filter dialog all share
 * mSelectedGrouping, mDateFrom, mDateTo and mData, and each of them sets the range or grouping
 * before downloading again. The host activity must implement LogbookInterface, and onCreateView
 * must run before onActivityCreated because the refresh listener goes on a view found there.
 */
package cz.talsazo.myjablotron.fragments.logbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;

import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.LogbookInterface;
import cz.talsazo.myjablotron.common.LogbookUtils;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.model.GAScreen;
import cz.talsazo.myjablotron.model.Report;
import cz.talsazo.myjablotron.provider.LogbookMeta;
import cz.talsazo.myjablotron.provider.ReportMeta;
import cz.talsazo.myjablotron.view.OnSwipeTouchListenerAbstract;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import net.jablonet.mobile.R;

import org.json.JSONObject;

public class DeviceLogbookSummaryFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, Response.Listener<JSONObject>, AdapterView.OnItemClickListener {
	private static final String TAG = "DeviceLogbookSummaryFra";

	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView mList;
	/**
	 * Cursor from the last non-empty load; the swipe handlers read its first row and onItemClick
	 * reads the tapped row from it.
	 */
	private Cursor mData;
	private LogbookInterface mLogbookInterface;

	/**
	 * Months or Services; decides what bindView shows, whether swipes and row taps act, and is
	 * passed with each download.
	 */
	private Report.GroupBy mSelectedGrouping;

	private TextView emptyView;
	private Menu mMenu;
	/**
	 * Selector of the list as inflated, kept so it can be restored when the month view becomes
	 * clickable again after being cleared to transparent.
	 */
	private Drawable defaultSelector;

	/**
	 * Range shown, in epoch milliseconds; -1 until the first download replaces them with the last
	 * 12 months.
	 */
	private long mDateFrom = -1;
	private long mDateTo = -1;

	public void downloadReports(Report.GroupBy groupBy, long from, long to) {
		// Without an explicit range the last 12 months are remembered, while the request itself is sent without bounds
		if (from == -1 || to == -1) {
			final Calendar calendarMonthsAgo = GregorianCalendar.getInstance();
			calendarMonthsAgo.add(Calendar.MONTH, -12);
			mDateFrom = calendarMonthsAgo.getTimeInMillis();
			mDateTo = System.currentTimeMillis();
		}

		// Bounds go from milliseconds to whole seconds, a -1 passes through unchanged, and the end
		// bound is given before the start bound; the global view passes -1 as logbook id instead
		// of the host's logbook.
		if (mIsGlobal) {
			LogbookUtils.getReports(groupBy, null, -1, to != -1 ? to / 1000 : -1, from != -1 ? from / 1000 : -1, this);
		} else {
			LogbookUtils.getReports(groupBy, null, mLogbookInterface.getLogbook().id, to != -1 ? to / 1000 : -1, from != -1 ? from / 1000 : -1, this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The arguments must carry isGlobal; it decides the logbook id sent, the analytics screen,
		// and whether rows react to taps.
		mIsGlobal = getArguments().getBoolean("isGlobal");

		if (mIsGlobal) {
			GoogleAnalyticsHelper.sendScreenName(GAScreen.LogbookSummary);
		} else {
			GoogleAnalyticsHelper.sendScreenName(GAScreen.LogbookDashboardVehiclesDetailSummary);
		}

		mSelectedGrouping = Report.GroupBy.Months;

		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// LogbookInterface; the non-global download needs its logbook.
		mLogbookInterface = (LogbookInterface) activity;
	}

	@Override
	public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load covers the last 12 months with the current grouping.
		downloadReports(mSelectedGrouping, -1, -1);

		// Runs after onCreateView, so swipeRefreshLayout is already set.
		initializeSwipeToRefresh();
	}

	private void initializeSwipeToRefresh() {

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				Log.i(TAG, "onRefresh called from SwipeRefreshLayout");

				refreshContent();
			}
		});
	}

	/**
	 * Repeats the request for the stored range and grouping; with both dates still -1 it falls
	 * back to the 12-month default.
	 */
	public void downloadReportsAfterHiddenChanged() {
		downloadReports(mSelectedGrouping, mDateFrom, mDateTo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_logbook_summary, container, false);

		swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
		mList = (ListView) v.findViewById(R.id.summaryList);
		defaultSelector = mList.getSelector();
		// Only the global list reacts to taps, so in the per-logbook view the pressed-row
		// highlight is hidden.
		if (!mIsGlobal) {
			mList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		}

		emptyView = (TextView) v.findViewById(R.id.empty);

		mSelectedGrouping = Report.GroupBy.Months;

		if (mIsGlobal) {
			mList.setOnItemClickListener(this);
		}

		return v;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return ReportMeta.getLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// A null cursor returns early and leaves the refresh indicator running.
		if (cursor == null) {
			return;
		}

		swipeRefreshLayout.setRefreshing(false);

		if (cursor.moveToFirst()) {
			// Kept after moveToFirst succeeded, so the swipe handlers can read the first row
			// without checking for emptiness again.
			mData = cursor;
			emptyView.setVisibility(View.GONE);

			SummaryAdapter summaryAdapter = new SummaryAdapter(getActivity(), cursor, false);
			mList.setAdapter(summaryAdapter);

			// Back in month grouping, the year filter and the normal selector return after a
			// service drill-down hid them; mMenu is the menu from onCreateOptionsMenu.
			MenuItem filter = mMenu.findItem(R.id.summaryFilter);
			if (mSelectedGrouping == Report.GroupBy.Months && filter != null && !filter.isVisible()) {
				filter.setVisible(true);
				mList.setSelector(defaultSelector);
			}

			mList.setOnTouchListener(new OnSwipeTouchListenerAbstract(getActivity()) {
				public void onSwipeRight() {
					// Month grouping ignores swipes; they only page the service view one calendar
					// month at a time.
					if (mSelectedGrouping == Report.GroupBy.Months) {
						return;
					}

					mData.moveToFirst();
					Report report = ReportMeta.make(mData);

					// Moves back one month: the first row's start minus a second falls into the
					// previous month, whose first day at 00:00:00 UTC becomes the start, and the
					// old start becomes the end. A row starting at midnight on the first of a
					// month gives the first of the month before.
					mDateFrom = getBeginningOfPreviousMonth(report.timeFrom);
					mDateTo = report.timeFrom;

					downloadReports(mSelectedGrouping, mDateFrom, mDateTo);
				}

				public void onSwipeLeft() {
					if (mSelectedGrouping == Report.GroupBy.Months) {
						return;
					}

					mData.moveToFirst();
					Report report = ReportMeta.make(mData);

					// Moves forward: the second after the row's end lies in the next month, whose
					// last second becomes the new end, provided it is before the end of the
					// current UTC month; the new start is one second after the old end.
					long dateTo = getEndOfNextMonth(report.timeTo);
					if (!isScrollForwardAllowed(dateTo)) return;
					mDateTo = dateTo;
					mDateFrom = report.timeTo + 1000;

					downloadReports(mSelectedGrouping, mDateFrom, mDateTo);
				}
			});
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	/**
	 * Strict comparison against the end of the current UTC month.
	 */
	public boolean isScrollForwardAllowed(long dateToFilter) {
		return (dateToFilter < getEndOfThisMonth());
	}

	/**
	 * The day is set to the month's actual maximum, so 28 to 31 depending on the month;
	 * milliseconds keep the value of the current time.
	 */
	public long getEndOfThisMonth() {
		GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		gc.setTimeInMillis(System.currentTimeMillis());

		gc.set(Calendar.DAY_OF_MONTH, gc.getActualMaximum(Calendar.DAY_OF_MONTH));
		gc.set(Calendar.HOUR_OF_DAY, 23);
		gc.set(Calendar.MINUTE, 59);
		gc.set(Calendar.SECOND, 59);

		return gc.getTimeInMillis();
	}

	/**
	 * Adds one second first, so an input on the last second of a month yields the end of the
	 * following month, while any other time yields the end of its own month.
	 */
	public long getEndOfNextMonth(long todayDate) {
		GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		gc.setTimeInMillis(todayDate + 1000);

		gc.set(Calendar.DAY_OF_MONTH, gc.getActualMaximum(Calendar.DAY_OF_MONTH));
		gc.set(Calendar.HOUR_OF_DAY, 23);
		gc.set(Calendar.MINUTE, 59);
		gc.set(Calendar.SECOND, 59);

		return gc.getTimeInMillis();
	}

	/**
	 * Subtracts one second first, so an input at midnight on a month's first day yields the first
	 * day of the previous month, while a later time in the month yields that month's first day.
	 */
	public long getBeginningOfPreviousMonth(long todayDate) {
		GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		gc.setTimeInMillis(todayDate - 1000);

		gc.set(Calendar.DAY_OF_MONTH, 1);
		gc.set(Calendar.HOUR_OF_DAY, 0);
		gc.set(Calendar.MINUTE, 0);
		gc.set(Calendar.SECOND, 0);

		return gc.getTimeInMillis();
	}

	@Override
	public void onResponse(JSONObject response) {
		// Responses arriving after the fragment detaches are dropped, since getLoaderManager and
		// the views need an attached fragment.
		if (getActivity() != null && isAdded()) {

			// All stored reports are replaced, so the table holds only the latest response.
			ReportMeta.deleteAll();
			ReportMeta.insert(response);

			// initLoader with id 0 creates the loader on the first response and reuses the
			// existing one afterwards.
			getLoaderManager().initLoader(0, null, this);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.summary, menu);
		// Kept for onLoadFinished and onItemClick, which show and hide the filter item.
		mMenu = menu;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id != R.id.summaryFilter) {
			return super.onOptionsItemSelected(item);
		}

		showTimeFilter();

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping a month drills down into its services: the row's own start and end become the
		// range, and the year filter and selection highlight are hidden until month grouping
		// returns.
		if (mSelectedGrouping == Report.GroupBy.Months) {
			mSelectedGrouping = Report.GroupBy.Services;
			mData.moveToPosition(position);
			Report report = ReportMeta.make(mData);

			mSelectedGrouping = Report.GroupBy.Services;
			mDateFrom = report.timeFrom;
			mDateTo = report.timeTo;
			downloadReports(mSelectedGrouping, mDateFrom, mDateTo);

			mMenu.findItem(R.id.summaryFilter).setVisible(false);
			mList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	private void showTimeFilter() {
		final long nowAsLong = System.currentTimeMillis();
		final GregorianCalendar gCal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		gCal.setTimeInMillis(nowAsLong);

		// Six choices: the last 12 months, then the current UTC year and the four years before it.
		String[] years = new String[6];
		years[0] = getString(R.string.app_time_interval_recent_12_months);
		for (int i = 0; i < years.length - 1; i++) {
			years[i + 1] = String.format(getString(R.string.app_time_interval_calendar_year), gCal.get(Calendar.YEAR) - i);
		}

		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(years, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				if (which == 0) {
					// Resets to the 12-month default and keeps the current grouping.
					downloadReports(mSelectedGrouping, -1, -1);
				} else {
					// Option 1 is the current year, option 2 the year before, and so on; gCal
					// holds the time when the dialog was built.
					int year = gCal.get(Calendar.YEAR) - (which - 1);

					Calendar startOfYear = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
					//noinspection MagicConstant
					startOfYear.set(year, Calendar.JANUARY, 1, 0, 0, 0);

					Calendar endOfYear = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
					//noinspection MagicConstant
					endOfYear.set(year, Calendar.DECEMBER, 31, 23, 59, 59);

					mDateFrom = startOfYear.getTimeInMillis();
					mDateTo = endOfYear.getTimeInMillis();

					// A chosen year shows as months, even when picked from the service view.
					mSelectedGrouping = Report.GroupBy.Months;
					downloadReports(mSelectedGrouping, mDateFrom, mDateTo);
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	/**
	 * Set from the isGlobal argument in onCreate, before any view or download reads it.
	 */
	private boolean mIsGlobal;

	public Report.GroupBy getSummaryGroupBy() {
		return mSelectedGrouping;
	}

	/**
	 * Only stores the grouping; it takes effect on the next download.
	 */
	public void setGroupingType(Report.GroupBy type) {
		mSelectedGrouping = type;
	}

	/**
	 * Binds report rows from the cursor; each row reads mSelectedGrouping and mIsGlobal from the
	 * fragment at bind time.
	 */
	class SummaryAdapter extends CursorAdapter {

		public SummaryAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Views are looked up once per inflated row and cached in a ViewHolder tag for reuse.
			View view = LayoutInflater.from(context).inflate(R.layout.summary_item, parent, false);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.separator = (TextView) view.findViewById(R.id.yearSeparator);
			viewHolder.timeContainer = (LinearLayout) view.findViewById(R.id.timeContainer);
			viewHolder.separatorContainer = (RelativeLayout) view.findViewById(R.id.yearSeparatorContainer);
			viewHolder.vehicle = (TextView) view.findViewById(R.id.vehicleName);
			viewHolder.month = (TextView) view.findViewById(R.id.month);
			viewHolder.year = (TextView) view.findViewById(R.id.year);
			viewHolder.mileage = (TextView) view.findViewById(R.id.mileage);
			viewHolder.consumption = (TextView) view.findViewById(R.id.consumption);
			viewHolder.costs = (TextView) view.findViewById(R.id.cost);
			view.setTag(viewHolder);

			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			Report r = ReportMeta.make(cursor);
			ViewHolder vH = (ViewHolder) view.getTag();

			// A year header appears above the first row and wherever a row's start year differs
			// from the row before it.
			if (cursor.getPosition() != 0) {
				// The cursor stays one row back after this; CursorAdapter moves it to each row's
				// position before the next bind.
				cursor.moveToPrevious();
				Report previous = ReportMeta.make(cursor);
				if (previous != null && TextHelper.getYear(r.timeFrom) != TextHelper.getYear(previous.timeFrom)) {
					vH.separatorContainer.setVisibility(View.VISIBLE);
					vH.separator.setText(TextHelper.getYear(r.timeFrom) + "");
				} else {
					vH.separatorContainer.setVisibility(View.GONE);
				}
			} else {
				vH.separatorContainer.setVisibility(View.VISIBLE);
				vH.separator.setText(TextHelper.getYear(r.timeFrom) + "");
			}

			if (mSelectedGrouping == Report.GroupBy.Months) {
				vH.timeContainer.setVisibility(View.VISIBLE);
				vH.vehicle.setVisibility(View.GONE);
				// The arrow appears only in the global list, where tapping a month opens its
				// services.
				if (mIsGlobal) {
					vH.costs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.logon_arrow, 0);
				} else {
					vH.costs.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}

				// The ## markers wrap the year so setSpanBetweenTokens receives it together with a
				// grey colour and 0.7 relative size.
				String year = "##" + TextHelper.getYear(r.timeFrom) + "##";
				vH.month.setText(TextHelper.getMonth(r.timeFrom));
				vH.year.setText(TextHelper.setSpanBetweenTokens(year, "##", new ForegroundColorSpan(Color.parseColor("#999999")), new RelativeSizeSpan(0.7f)));
			} else if (mSelectedGrouping == Report.GroupBy.Services) {
				vH.timeContainer.setVisibility(View.GONE);
				vH.vehicle.setVisibility(View.VISIBLE);
				vH.costs.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

				vH.vehicle.setText(LogbookMeta.getServiceName(getActivity().getContentResolver(), r.serviceId));
				// In service grouping the header text becomes month and year, though whether it is
				// visible was decided by the year comparison above.
				vH.separator.setText(TextHelper.getMonth(r.timeFrom) + " " + TextHelper.getYear(r.timeFrom));
			}

			// Distance and fuel use two decimals in the device locale; costs are printed as
			// stored; units sit between ## markers for the grey, smaller span.
			String mileage = String.format(Locale.getDefault(), "%.2f", r.distance) + " ##" + LogbookUtils.getDistanceUnit() + "##";
			vH.mileage.setText(TextHelper.setSpanBetweenTokens(mileage, "##", new ForegroundColorSpan(Color.parseColor("#999999")), new RelativeSizeSpan(0.8f)));

			String consumption = String.format(Locale.getDefault(), "%.2f", r.refueledBy) + " ##" + LogbookUtils.getFuelUnit() + "##";
			vH.consumption.setText(TextHelper.setSpanBetweenTokens(consumption, "##", new ForegroundColorSpan(Color.parseColor("#999999")), new RelativeSizeSpan(0.8f)));

			String cost = r.costs + " ##" + LogbookUtils.getCurrency() + "##";
			vH.costs.setText(TextHelper.setSpanBetweenTokens(cost, "##", new ForegroundColorSpan(Color.parseColor("#999999")), new RelativeSizeSpan(0.8f)));
		}

		class ViewHolder {
			TextView separator;
			RelativeLayout separatorContainer;
			LinearLayout timeContainer;

			TextView vehicle;
			TextView month;
			TextView year;

			TextView mileage;
			TextView consumption;
			TextView costs;
		}
	}

	public long getDateFrom() {
		return mDateFrom;
	}

	public long getDateTo() {
		return mDateTo;
	}

	/**
	 * Called by pull-to-refresh; repeats the download for the stored range and grouping.
	 */
	public void refreshContent() {
		downloadReports(mSelectedGrouping, mDateFrom, mDateTo);
	}
}
