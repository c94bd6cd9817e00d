/*
 * Shows a device's event history as a scrolling list with a header row for each day, filled from a
 * local event table (EventMeta) through a cursor loader and topped up from the server in pages.
 * Downloads are queued as EventRequest objects in mRequestQueue: downloadData always works on the
 * queue head, downloadEvents turns it into a JSON request and runs a background loop that posts
 * pages and inserts the returned events, and notifyEnd polls the head and starts the next request.
 * Inserted rows make the loader reload, so onLoadFinished swaps the new cursor into HistoryAdapter
 * and decides whether the bottom loader footer stays. The finished flag on the queue head is
 * shared between the UI thread and the download thread under lock; setting it, for example from
 * the cancel view, ends the loop after the current page. Filter changes arrive as a local
 * FILTER_SELECTED broadcast, which wipes the table and queues a fresh request.
 */
package cz.talsazo.myjablotron.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.github.ybq.android.spinkit.SpinKitView;

import cz.talsazo.myjablotron.activity.FragmentActivityCommunication;
import cz.talsazo.myjablotron.activity.PictureDetailActivity;
import cz.talsazo.myjablotron.activity.PictureGroupActivity;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.EventItem;
import cz.talsazo.myjablotron.model.PictureItem;
import cz.talsazo.myjablotron.mvp.model.HistoryModel;
import cz.talsazo.myjablotron.mvp.view.DrawerView;
import cz.talsazo.myjablotron.provider.EventMeta;
import cz.talsazo.myjablotron.provider.PictureMeta;
import cz.talsazo.myjablotron.view.CancelLoadingView;
import cz.talsazo.myjablotron.view.TabHostView;
import cz.dalmenia.core.comm.api.TalsazoRequest;
import cz.dalmenia.core.comm.api.Request;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsFragmentOld extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, TabHostView {

	/**
	 * Page size sent to the server as next_count or previous_count, depending on which time bound
	 * a request carries.
	 */
	private static final int EVENT_LOAD_COUNT = 50;

	public static final String TAG = "EventsFragmentOld";
	public static final String FILTER_SELECTED = "filter_selected";

	/**
	 * One queued download. Only the queue head is ever downloaded, and its finished flag tells the
	 * download loop whether to fetch another page.
	 */
	private class EventRequest {

		/**
		 * 0 sends date as the "from" bound with next_count and the first cursor row's id; 1 sends
		 * it as the "to" bound with previous_count and the last row's id. Only direction 1 can
		 * mark the bottom of the history as reached.
		 */
		public int direction;
		/**
		 * Milliseconds, turned into seconds by integer division before sending. -1 gives -1/1000 =
		 * 0, which fails the "> 0" test in downloadEvents, so no bound is sent at all.
		 */
		public long date;
		/**
		 * Event groups to request; null means no event_group key is sent, unless the fragment is
		 * in Athos mode, which always asks for gps only.
		 */
		public EventItem.EventGroup[] filter;
		public boolean finished;

		EventRequest(int dir, long d, EventItem.EventGroup[] filter) {
			direction = dir;
			date = d;
			this.filter = filter;
		}
	}

	/**
	 * Wraps the event cursor and adds day header rows. Because the headers are not in the cursor,
	 * every list position has to be mapped back to a cursor position before the cursor is used.
	 */
	private class HistoryAdapter extends CursorAdapter {
		private final LayoutInflater inflater;

		private class SectionItem {
			/**
			 * Time of the first event of the day, shown in the header row.
			 */
			public long sectionTime;
			/**
			 * serverId of the last event in this day, used by isLast to hide the connector line
			 * under that row.
			 */
			public int lastTimeId;
		}

		private Context context;
		/**
		 * Maps each header's list position to its SectionItem, in ascending order; rebuilt on
		 * every swapCursor.
		 */
		private SortedMap<Integer, Object> sections;
		
		HistoryAdapter(Context context) {
	    super(context, null, false);
	    inflater = LayoutInflater.from(context);
			this.context = context;
			sections = new TreeMap<Integer, Object>();
    }

		@Override
		public int getCount() {
			// The list holds one row per cursor row plus one per day header.
			return super.getCount() + sections.size();
		}

		@Override
		public int getViewTypeCount() {
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 is a day header, type 1 is an event row; these are the only two values ever
			// returned.
			if (sections.containsKey(position))
				return 0;
			else
				return 1;
		}

		@Override
		public Object getItem(int position) {
			if(isSection(position))
				return sections.get(position);
			else
				return super.getItem(getRealItemPosition(position));
		}

		@Override
		public long getItemId(int position) {
			if (isSection(position))
				return position;
			else
				return super.getItemId(getRealItemPosition(position));
		}

		/**
		 * Converts a cursor position into a list position by stepping over every header at or
		 * before it. Example with headers at 0 and 3 and cursor position 2: key 0 moves it to 3,
		 * key 3 moves it to 4, and list row 4 is indeed the third event.
		 */
		public int getScrollItemPosition(int position){
			Iterator<Integer> iter = sections.keySet().iterator();
			while(iter.hasNext()){
				int i = iter.next();
				if(position >= i)
					position++;
				else
					break;
			}
			return position;
		}

		/**
		 * The inverse of getScrollItemPosition: subtracts the number of headers at or before a
		 * list position. With headers at 0 and 3, list position 4 gives cursor position 4 - 2 = 2.
		 * Only meaningful for event rows.
		 */
		private int getRealItemPosition(int position){
			Iterator<Integer> iter = sections.keySet().iterator();
			int offset = 0;
			while(iter.hasNext()){
				int i = iter.next();
				if(position >= i){
					offset++;
				} else
					break;
			}
			return position - offset;
		}

		private boolean isSection(int position){
			return getItemViewType(position) == 0;
		}
	
		@Override
		public Cursor swapCursor(Cursor newCursor) {
			// Headers must be rebuilt before the base class swaps the cursor, so getCount and the
			// position mapping match the new data by the time the list asks for rows.
			if (newCursor != null){
				sections = initializeSections(newCursor);
			} else {
				sections.clear();
			}
	
			return super.swapCursor(newCursor);
		}
	
		/**
		 * Decides which rows can be clicked. Headers count as enabled; an event row only counts if
		 * onItemClick has something to open for it: a picture, a GPS position, or an external
		 * image or video.
		 */
		@Override
		public boolean isEnabled(int position){
			int viewType = getItemViewType(position);
	
			switch (viewType){
				case 0:
					return true;
				case 1:		
					EventItem item;
					// Moving the cursor can fail if sections and cursor are out of step; this
					// throws instead of reading the wrong row.
					if (getCursor().moveToPosition(getRealItemPosition(position))) {
						item = EventMeta.make(getCursor());
					} else {
						throw new IllegalStateException("couldn't move cursor to position " + position);
					}
					if (item.eventGroup == EventItem.EventGroup.picture || item.eventGroup == EventItem.EventGroup.gps || item.hasExternalVideo | item.hasExternalImage)
						return true;
					else return false;
				default:
					return false;
			}
		}
	
		/**
		 * Recycles convertView per view type, so a header view is only ever rebound as a header
		 * and an event view only as an event.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			int type = getItemViewType(position);
	
			switch (type) {
				case 0:
					if (convertView == null)
						convertView = newSeparatorView(parent);
					bindSeparatorView(convertView, getItem(position));
					v = convertView;
				break;
	
				case 1:
					if (getCursor().moveToPosition(getRealItemPosition(position))) {
						if (convertView == null)
							convertView = newView(context, getCursor(), parent);
						bindView(convertView, context, getCursor());
						v = convertView;
					} else {
						throw new IllegalStateException("couldn't move cursor to position " + position);
					}
				break;
			}
			return v;
		}
	
		/**
		 * Fills a header row. The ghost hour text gets the time string of a fixed timestamp, not
		 * the section's own time.
		 */
		private void bindSeparatorView(View view, Object object) {
	
			TextView hourText = ((TextView) view.findViewById(R.id.historyTimeText));
			hourText.setText(TextHelper.formatHistoryTime(((SectionItem) object).sectionTime));
			hourText = ((TextView) view.findViewById(R.id.ghostHistoryHour));
			hourText.setText(" " + TextHelper.getTimeString(1528868523000L));
	
		}
	
		private View newSeparatorView(ViewGroup parent) {
			return inflater.inflate(R.layout.item_device_history_cell_time, parent, false);
		}
	
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return inflater.inflate(R.layout.item_device_history_cell, parent, false);
		}
	
		/**
		 * Fills one event row from the cursor row the adapter is positioned on; the EventItem is
		 * stored as the view's tag, which onItemClick reads back.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
	
			EventItem item = EventMeta.make(cursor);
	
			TextView hourText = ((TextView) view.findViewById(R.id.historyHour));
			hourText.setText(" " + TextHelper.getTimeString(item.eventTime));
			// Alarm events get their own hour background and accent text colour; every other group
			// gets the default pair.
			if(item.eventGroup != EventItem.EventGroup.alarm){
				hourText.setBackgroundResource(R.drawable.history_hour_bcg);
				hourText.setTextColor(ContextCompat.getColor(context, kswr.libs.views.R.color.App_Fe));
			} else {
				hourText.setBackgroundResource(R.drawable.history_hour_time_bcg);
				hourText.setTextColor(ContextCompat.getColor(context, kswr.libs.views.R.color.App_Accent3_Fe));
			}
	
			ImageView mImage = ((ImageView) view.findViewById(R.id.historyTypeImage));
	
			// Picks the icon by event group. Warnings use the failure icon on TCU devices and the
			// alert icon on all others.
			switch (item.eventGroup) {
				case alarm: // POPLACH
	
					mImage.setImageResource(R.drawable.icon_history_status_alarm_1080);
	
				break;
	
				case armed: // ZAPNUTÍ
	
					mImage.setImageResource(R.drawable.icon_history_armed_1080);
	
				break;
	
				case armedPartial: // ČÁSTEČNÉ ZAPNUTÍ
	
					mImage.setImageResource(R.drawable.icon_history_armed_partial_1080);
	
				break;
	
				case disarmed: // VYPNUTÍ
	
					mImage.setImageResource(R.drawable.icon_history_disarmed_1080);
	
				break;
	
				case failure: // PORUCHA
	
					mImage.setImageResource(R.drawable.icon_history_status_failure_1080);
	
				break;
	
				case info: // INFORMACE
	
					mImage.setImageResource(R.drawable.icon_history_status_information_1080);
	
				break;
	
				case cameraDisarmed: // KAMERA VYPNUTÍ
	
					mImage.setImageResource(R.drawable.icon_history_eye_closed_1080);
	
				break;
	
				case cameraArmed: // KAMERA ZAPNUTÍ
	
					mImage.setImageResource(R.drawable.icon_history_eye_opened_1080);
	
				break;
	
				case outputOn: // VÝSTUP ZAPNUTÍ
					if(deviceInterface.getDevice().type == Device.DeviceType.GD02){
						mImage.setImageResource(R.drawable.icon_history_switch_on_green_1080);
					} else {
						mImage.setImageResource(R.drawable.icon_history_switch_on_green_1080);
					}
	
				break;
	
				case inputOn:
					mImage.setImageResource(R.drawable.icon_history_switch_on_green_1080);
	
				break;
	
				case outputOff: // VÝSTUP VYPNUTÍ
					if(deviceInterface.getDevice().type == Device.DeviceType.GD02){
						mImage.setImageResource(R.drawable.icon_history_switch_off_green_1080);
					} else {
						mImage.setImageResource(R.drawable.icon_history_switch_off_green_1080);
					}
	
				break;
	
				case inputOff:
					mImage.setImageResource(R.drawable.icon_history_switch_off_green_1080);
	
				break;
	
				case picture: // SNÍMEK
	
					mImage.setImageResource(R.drawable.icon_history_picture_1080);
	
				break;
	
				case service: // SERVISNI UDALOST
	
					mImage.setImageResource(R.drawable.icon_history_status_maintenance_1080);
	
				break;
	
				case gps: // GPS POZICE
	
					mImage.setImageResource(R.drawable.icon_location_general_1080);
	
				break;
	
				case warning:
					if (deviceInterface.getDevice().type == Device.DeviceType.TCU) {
						mImage.setImageResource(R.drawable.icon_history_status_failure_1080);
					} else {
						mImage.setImageResource(R.drawable.icon_history_status_alert_1080);
					}
				break;
	
				case temperatureLo: // TEPLOTA NIZKA
	
					mImage.setImageResource(R.drawable.icon_history_temperature_low_1080);
	
				break;
	
				case temperatureHi: // TEPLOTA VYSOKA
					
					mImage.setImageResource(R.drawable.icon_history_temperature_high_1080);
	
				break;
	
				case temperatureOk: // TEPLOTA OK
	
					mImage.setImageResource(R.drawable.icon_history_temperature_ok_1080);
	
				break;
	
				case energyRateLow:
	
					mImage.setImageResource(R.drawable.icon_history_energy_rate_low_1080);
	
				break;
	
				case energyRateHigh:
	
					mImage.setImageResource(R.drawable.icon_history_energy_rate_standard_1080);
	
				break;
	
				case def: //OSTATNI, NESPECIFIKOVANO
					mImage.setImageResource(R.drawable.icon_history_general_1080);
				break;
				case unknown:
					mImage.setImageResource(R.drawable.icon_history_general_1080);
	
				break;
				case settingsChanged:
					mImage.setImageResource(R.drawable.icon_history_settings_changed_1080);
				break;
			}
	
			ImageView mArrow = ((ImageView) view.findViewById(R.id.historyArrow));
			TextView mText = ((TextView) view.findViewById(R.id.historyText));
			mText.setText(item.eventInformation);
	
			// gps has no break, so after building its speed and coordinate text it also runs the
			// picture branch, which sets the arrow and a 16.6dp right padding.
			switch (item.eventGroup) {
				case gps:
					// The speed is wrapped in "##" tokens, and the size and bold spans are passed
					// with it to TextHelper.setSpanBetweenTokens. Example: speed 42.7 with 0
					// fraction digits is written as "##43## km/h", followed by both coordinates
					// with exactly 6 decimals on the next line.
					CharSequence metaInfo = TextHelper.setSpanBetweenTokens("##" + EventsFragmentOld.numberFormat.format(item.eventSpeed) + "## km/h\n" +
									EventsFragmentOld.locationFormat.format(item.eventLatitude) + ", " +
									EventsFragmentOld.locationFormat.format(item.eventLongitude),
							"##", new RelativeSizeSpan(1.20f), new StyleSpan(Typeface.BOLD)
					);
					mText.setText(metaInfo);
				case picture:
					mArrow.setVisibility(item.eventImage != null ? View.VISIBLE : View.GONE);
					mText.setPadding(mText.getPaddingLeft(), mText.getPaddingTop(), (int) Application.getDp(16.6f), mText.getPaddingBottom());
				break;
				default:
					// Other groups only show the arrow when an external image or video can be
					// opened.
					mArrow.setVisibility((item.hasExternalImage | item.hasExternalVideo) ? View.VISIBLE : View.GONE);
					mText.setPadding(mText.getPaddingLeft(), mText.getPaddingTop(), (int) Application.getDp(9f), mText.getPaddingBottom());
				break;
			}

			ImageView icon1 = view.findViewById(R.id.event_first_icon);
			ImageView icon2 = view.findViewById(R.id.event_second_icon);

			// Badge slots: with both video and image, the picture badge comes first and video
			// second; a single kind goes into the first slot; the unused slots are cleared so
			// recycled views keep no stale badge.
			if(item.hasExternalVideo){
				if(item.hasExternalImage) {
					icon1.setImageResource(R.drawable.ic_event_has_picture);
					icon2.setImageResource(R.drawable.ic_event_has_video);
				}
				else {
					icon1.setImageResource(R.drawable.ic_event_has_video);
					icon2.setImageBitmap(null);
				}
			}
			else{
				if (item.hasExternalImage){
					icon1.setImageResource(R.drawable.ic_event_has_picture);
					icon2.setImageBitmap(null);
				}
				else {
					icon1.setImageBitmap(null);
					icon2.setImageBitmap(null);
				}
			}

			view.invalidate();
	
			View mLine = view.findViewById(R.id.historyLine);
	
			// The connector line is hidden under the last event of each day, so it does not run
			// into the next header.
			if (isLast(item.serverId)){
				mLine.setVisibility(View.INVISIBLE);
				mLine.invalidate();
			} else {
				mLine.setVisibility(View.VISIBLE);
				mLine.invalidate();
			}
	
			view.setTag(item);
	
		}
	
		/**
		 * Walks the whole cursor once and inserts a header wherever the GMT day-of-year changes. A
		 * header's key is its list position: events seen so far plus headers already inserted.
		 * Example with days A, A, B: headers go to 0 and 2 + 1 = 3, giving header, event, event,
		 * header, event.
		 */
		private SortedMap<Integer, Object> initializeSections(Cursor newCursor){
			int positionCounter = 0;
			int sectionCounter = 0;
			int lastDay = -1;
			int lastServerId = 0;
			SectionItem mSectionItem = null;
			TreeMap<Integer, Object> sectionsByPosition = new TreeMap<Integer, Object>();
	
			// Rewinds a cursor that was moved earlier, so the scan starts at the first row.
			if (!newCursor.isBeforeFirst())
				newCursor.moveToPosition(-1);
	
			while(newCursor.moveToNext()){
				EventItem mEventItem = EventMeta.make(newCursor);
	
				// Days are split in GMT, and only DAY_OF_YEAR is compared, so the year is not part
				// of the comparison.
				GregorianCalendar mCal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
				mCal.setTimeInMillis(mEventItem.eventTime);
	
				if (lastDay != mCal.get(GregorianCalendar.DAY_OF_YEAR)){
					if(mSectionItem != null){
						// Closes the previous day by recording its last event, before a new
						// section starts.
						mSectionItem.lastTimeId = lastServerId;
					}
					mSectionItem = new SectionItem();
					mSectionItem.sectionTime = mEventItem.eventTime;
					sectionsByPosition.put(positionCounter + sectionCounter, mSectionItem);
					sectionCounter++;
	
				}
				lastDay = mCal.get(GregorianCalendar.DAY_OF_YEAR);
				lastServerId = mEventItem.serverId;
				positionCounter++;
			}
	
			// The last day never sees a change of day, so it is closed here.
			if (mSectionItem != null){
				mSectionItem.lastTimeId = lastServerId;
			}
	
			return sectionsByPosition;
		}
	
		/**
		 * Linear scan over all headers; true when serverId is the last event of any day.
		 */
		private boolean isLast(int serverId) {
			Iterator iter = sections.values().iterator();
	
			while(iter.hasNext()){
				SectionItem item = (SectionItem) iter.next();
				if(item.lastTimeId == serverId)
					return true;
			}
			return false;
		}
	}

	/**
	 * Static and shared by all instances; onCreate sets speed output to no fraction digits.
	 */
	private static final NumberFormat numberFormat = NumberFormat.getNumberInstance();
	/**
	 * Coordinate format; onCreate fixes it to exactly 6 fraction digits.
	 */
	private static final NumberFormat locationFormat = NumberFormat.getInstance();

	/**
	 * Guards reads and writes of the queue head's finished flag, which the UI thread and the
	 * download thread both touch.
	 */
	private final Object lock = new Object();
	/**
	 * Pending downloads. The head is the one running; notifyEnd removes it and starts the next.
	 */
	private ConcurrentLinkedQueue<EventRequest> mRequestQueue;
	/**
	 * Set once a direction-1 download ends with no further events or with a failed status; after
	 * that, onLoadFinished no longer shows the bottom loader.
	 */
	private boolean mRequestBotFinished;
	private HistoryAdapter mAdapter;

	private ListView mList;
	private TextView emptyText;
	private View botLoader;
	private View dummyView;
	private View filterButtonView;
	private View filterActiveIndicator;

	private DrawerView mDrawerNavigation;
  private SwipeRefreshLayout swipeRefreshLayout;

	private DeviceInterface.WaitFragmentInterface deviceInterface;
	private SpinKitView spinKitView;
	private boolean isAthos;
	/**
	 * Last scroll state; onScroll only pages while the user is actually scrolling.
	 */
	private int mScrollState;
	/**
	 * Time bound in milliseconds for filtered or empty-list loads; kept across recreation under
	 * "historyTime".
	 */
	private long mTimeFilter;
	/**
	 * When true, the next onLoadFinished queues the initial unfiltered download.
	 */
	private boolean isFirstLoad;
	/**
	 * The running download task, kept so onPause and a new filter can cancel it.
	 */
	private AsyncTask<JSONObject, Void, Void> downloadAsync;

	/**
	 * The host activity must implement both WaitFragmentInterface and DrawerView; otherwise these
	 * casts throw.
	 */
	public void onAttach(Context activity) {
		super.onAttach(activity);
		deviceInterface = (DeviceInterface.WaitFragmentInterface) activity;
		mDrawerNavigation = (DrawerView) activity;
	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		// Athos mode lists GPS events only: the loader, the empty text and the requested groups
		// all depend on this flag.
		isAthos = getArguments() != null && getArguments().getBoolean("isAthos");

		if (b != null && b.containsKey("historyTime")) {
			mTimeFilter = b.getLong("historyTime");
		} else {
			mTimeFilter = System.currentTimeMillis();
		}
		// Configures the shared static formats; this runs each time an instance is created.
		numberFormat.setMaximumFractionDigits(0);
		locationFormat.setMaximumFractionDigits(6);
		locationFormat.setMinimumFractionDigits(6);
		mRequestQueue = new ConcurrentLinkedQueue<>();
	}

	@Override
	public void onSaveInstanceState(Bundle b) {
		super.onSaveInstanceState(b);
		b.putLong("historyTime", mTimeFilter);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v;
		v = inflater.inflate(R.layout.fragment_device_history_old, container, false);
		emptyText = ((TextView) v.findViewById(android.R.id.empty));
		emptyText.setText(isAthos ? R.string.devices_detail_gps_no_data : R.string.devices_detail_history_no_data);
		mList = (ListView) v.findViewById(R.id.historyList);
		filterActiveIndicator = v.findViewById(R.id.indicator_filter_active);
		filterActiveIndicator.findViewById(R.id.event_filter_fragment_clear_filter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearFilter();
			}
		});
		filterActiveIndicator.findViewById(R.id.event_filter_fragment_edit_filter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivityCommunication().sendLocalBroadcast("show.filter");
			}
		});
		// Two footers are added, a spacer and the bottom loader, so the ListView count is 2 even
		// with no events; isListEmpty relies on that.
		dummyView = inflater.inflate(R.layout.item_device_history_dummy, mList, false);
		mList.addFooterView(dummyView);
		botLoader = inflater.inflate(R.layout.item_device_history_loader, mList, false);
		View historyLoaderIcon = botLoader.findViewById(R.id.historyLoaderIcon);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) historyLoaderIcon.getLayoutParams();
		params.gravity = 49;
		historyLoaderIcon.setLayoutParams(params);
		mList.addFooterView(botLoader);
		mAdapter = new HistoryAdapter(getActivity());
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		mList.setOnScrollListener(this);
		final CancelLoadingView cancelLoadingView = ((CancelLoadingView) v.findViewById(R.id.cancelRequestContainer));
		// Cancelling marks the running request finished, so the download loop stops after the page
		// in flight instead of requesting more.
		cancelLoadingView.setOnCancelRequestListener(new CancelLoadingView.OnCancelRequestListener() {
			@Override
			public void onCancelRequest() {
				cancelLoadingView.requestHide();
				setIsResultFinished(true);
			}
		});
		spinKitView = v.findViewById(R.id.spinKitView);
		filterButtonView = v.findViewById(R.id.old_history_filter_btn);
		filterButtonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerNavigation.showFilter();
			}
		});
		filterButtonView.setVisibility(View.VISIBLE);
		swipeRefreshLayout = v.findViewById(R.id.swiperefresh);
		return v;
	}

	/**
	 * The two footers count as list rows, so 2 means no event rows and no headers.
	 */
	private boolean isListEmpty() {
		return mList.getCount() == 2;
	}

	@Override
	public void onActivityCreated(Bundle b) {
		super.onActivityCreated(b);
		// Empties the local event table so the list starts blank and only shows what this fragment
		// downloads; swipe refresh stays off until a download ends.
		EventMeta.deleteAll();
		initializeSwipeToRefresh();
		swipeRefreshLayout.setEnabled(false);
		deviceInterface.showWaitFragment();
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

	@Override
	public void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).registerReceiver(mMessageReceiverFilter,
				new IntentFilter(FILTER_SELECTED));
		// With no saved event filter or date, the first loader result starts an unfiltered
		// download. Otherwise the fragment sends FILTER_SELECTED to itself; the receiver
		// registered just above then reloads with the stored filter.
		if (HistoryModel.selectedEventsOld == null && HistoryModel.userSelectedDate == null) {
			isFirstLoad = true;
			getLoaderManager().initLoader(0, null, this);
		} else {
			isFirstLoad = false;
			getLoaderManager().initLoader(0, null, this);
			Intent intent = new Intent(FILTER_SELECTED);
			LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext())).sendBroadcast(intent);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// A cancelled AsyncTask skips onPostExecute, so notifyEnd would never poll the queue; the
		// queue is therefore cleared here. It is only cleared when a task is still running.
		if (downloadAsync != null && downloadAsync.getStatus() == AsyncTask.Status.RUNNING) {
			downloadAsync.cancel(true);
			mRequestQueue.clear();
		}
		if (deviceInterface != null) {
			deviceInterface.dismissWaitFragment();
		}
		LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).unregisterReceiver(mMessageReceiverFilter);
	}

	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Loads the events of the current device, selected by server id, type and Athos mode.
		return EventMeta.getLoader(getActivity(), deviceInterface.getDevice().serverId, deviceInterface.getDevice().type.toString(), isAthos);
	}

	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Starts the first download once the loader has delivered: direction 1 with no time bound,
		// plus doReset, which asks for the newest page.
		if (isFirstLoad) {
			isFirstLoad = false;
			mRequestQueue.add(new EventRequest(1, -1, null));
			downloadData(true, false);
		}

		if (data.moveToFirst()) {
      swipeRefreshLayout.setRefreshing(false);
			emptyText.setVisibility(View.INVISIBLE);
			// When the adapter already has rows, the bottom loader is shown again only if the new
			// last row is not newer than the old last row, and only while the bottom has not been
			// reached.
			if (mAdapter.getCursor() != null && mAdapter.getCursor().moveToFirst()) {
				data.moveToLast();
				EventItem newLastItem = EventMeta.make(data);
				mAdapter.getCursor().moveToLast();
				EventItem oldLastItem = EventMeta.make(mAdapter.getCursor());
				if (newLastItem.eventTime <= oldLastItem.eventTime)
					setHasBottomLoader(!mRequestBotFinished);
			} else
				setHasBottomLoader(!mRequestBotFinished);
			// The spacer footer appears while fewer than 10 events are loaded.
			setHasDummyView(data.getCount() < 10);
		} else {
			setHasBottomLoader(false);
		}

		// Rewinds the cursor after the first/last reads above; swapCursor then rebuilds the
		// headers from the start.
		data.moveToPosition(-1);
		mAdapter.swapCursor(data);
		// If the user is at the top, the list jumps back there once the new rows are laid out, so
		// rows added at the top stay visible.
		if (mList.getFirstVisiblePosition() < 2) {
			mList.post(new Runnable() {
				@Override
				public void run() {
					mList.setSelection(0);
				}
			});
		}
	}

	/**
	 * The loader footer's visibility also acts as the gate that lets onScroll request older pages.
	 */
	private boolean hasBotLoader() {
		return (botLoader.findViewById(R.id.historyLoaderContainer).getVisibility() == View.VISIBLE);
	}

	private void setHasDummyView(boolean has) {
		if (has) {
			dummyView.findViewById(R.id.dummyContainer).setVisibility(View.VISIBLE);
		} else {
			dummyView.findViewById(R.id.dummyContainer).setVisibility(View.GONE);
		}
	}

	private void setHasBottomLoader(boolean has) {
		if (has) {
			botLoader.findViewById(R.id.historyLoaderContainer).setVisibility(View.VISIBLE);
		} else {
            botLoader.findViewById(R.id.historyLoaderContainer).setVisibility(View.GONE);
            // Stops the spinning animation of the hidden loader icon.
            botLoader.findViewById(R.id.historyLoaderIcon).clearAnimation();
		}
	}

	public void onLoaderReset(Loader<Cursor> loader) {
		// Passing null also clears the adapter's headers.
		mAdapter.swapCursor(null);
	}

	/**
	 * Applies a newly selected filter: cancels any running download, wipes the table, picks the
	 * time bound (the user's date, or now plus the device's zone offset) and queues a single
	 * direction-1 request. The date is only sent when an event filter is set too; with no event
	 * filter, the request has no bound and uses doReset.
	 */
	private BroadcastReceiver mMessageReceiverFilter = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			filterActiveIndicator.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.INVISIBLE);
			if (downloadAsync != null && downloadAsync.getStatus() == AsyncTask.Status.RUNNING) {
				downloadAsync.cancel(true);
			}
			EventMeta.deleteAll();
			if (HistoryModel.userSelectedDate != null) {
				mTimeFilter = HistoryModel.userSelectedDate.getTime();
			} else {
				mTimeFilter = System.currentTimeMillis() + deviceInterface.getDevice().zoneOffset;
			}
			mRequestQueue.clear();
			if (HistoryModel.selectedEventsOld == null) {
				mRequestQueue.add(new EventRequest(1, -1, HistoryModel.selectedEventsOld));
			} else {
				mRequestQueue.add(new EventRequest(1, mTimeFilter, HistoryModel.selectedEventsOld));
			}
			downloadData(HistoryModel.selectedEventsOld == null, true);
		}
	};

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tag is the EventItem set in bindView; header views never get a tag, so clicks on
		// them return here.
		final EventItem item = (EventItem) view.getTag();
		if (item == null)
			return;

		switch (item.eventGroup) {
			case picture:

				deviceInterface.showWaitFragment();
				// Loads the event's picture list into PictureMeta off the main thread, replacing
				// whatever was stored there, and opens the first picture. If the fragment is
				// detached or no picture is found, the wait overlay is dismissed and nothing
				// opens.
				new AsyncTask<Void, Void, PictureItem>() {
					@Override
					protected PictureItem doInBackground(Void... params) {
						PictureItem p = null;
						JSONArray input = null;
						try {
							input = new JSONArray(item.eventImage);
							PictureMeta.deleteAll();
							PictureMeta.insert(input);

							if (getActivity() != null)
								p = PictureMeta.getFirstPicture(getActivity(), item.serviceId, item.serviceType);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						return p;

					}

					@Override
					public void onPostExecute(PictureItem p) {

						if (getActivity() == null || p == null) {
							if (getActivity() != null)
								deviceInterface.dismissWaitFragment();
							return;
						}

						deviceInterface.showWaitFragment();
						PictureDetailActivity.start(getActivity(), p, true, true);

					}
				}.execute();

			break;

			case gps:
				// Map caption is the rounded speed plus the event time formatted with the device's
				// zone offset.
				final String desc = new StringBuilder().append(numberFormat.format(item.eventSpeed)).append(" km/h, ").append(TextHelper.formatTime(item.eventTime - deviceInterface.getDevice().zoneOffset, deviceInterface.getDevice().zoneOffset)).toString();
				Utils.showMap(item.eventLatitude, item.eventLongitude, desc, getActivity());

			break;

			default:

				if (item.hasExternalImage|item.hasExternalVideo) {
					PictureGroupActivity.start(getActivity(), item);
				}
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Pages only when the user is scrolling, the last visible row is within one of the end,
		// and the bottom loader is showing. Example: first visible 40, 9 visible, 50 in total
		// gives 40 + 9 + 1 = 50 >= 50, which triggers a load. The total includes headers and
		// footers.
		if (totalItemCount != 0 && mScrollState != SCROLL_STATE_IDLE) {
			if (firstVisibleItem + visibleItemCount + 1 >= totalItemCount && hasBotLoader()) {
				setHasDummyView(false);
				mAdapter.getCursor().moveToLast();
				final EventItem eventItem = EventMeta.make(mAdapter.getCursor());
				// Asks for events at or before the last loaded event's time; the extra millisecond
				// is lost again when downloadData divides by 1000.
				handleScroll(new EventRequest(1, eventItem.eventTime + 1, HistoryModel.selectedEventsOld));
			}
		}
	}

	private boolean isResultFinished() {
		synchronized (lock) {
			// A missing or empty queue counts as finished, so a download loop that starts without
			// a request stops at once.
			return (mRequestQueue == null || mRequestQueue.peek() == null || mRequestQueue.peek().finished);
		}
	}

	private void setIsResultFinished(boolean finished) {
		synchronized (lock) {
			// Does nothing when the queue is empty.
			if (mRequestQueue.peek() != null)
				mRequestQueue.peek().finished = finished;
		}
	}

	/**
	 * Queues a paging request unless two requests are already waiting or one in the same direction
	 * is queued, so scrolling cannot flood the queue. A download starts only when this request is
	 * the only one queued; otherwise notifyEnd picks it up later.
	 */
	private void handleScroll(EventRequest request) {
		if (mRequestQueue.size() < 2) {
			boolean duplicated = false;

			for (EventRequest eventRequest : mRequestQueue) {
				if (eventRequest.direction == request.direction)
					duplicated = true;
			}
			if (!duplicated) {
				mRequestQueue.add(request);
			}
			if (mRequestQueue.size() == 1) {
				downloadData(false, false);
			}
		}
	}

	/**
	 * Starts the download for the request at the head of the queue, so callers must enqueue it
	 * first. doReset asks for the newest page and showWait shows the wait overlay.
	 */
	private void downloadData(boolean doReset, boolean showWait) {

		final EventRequest request = mRequestQueue.peek();

		ArrayList<String> eventGroup = new ArrayList<>();

		if (showWait) {
			deviceInterface.showWaitFragment();
		}

		// In Athos mode, gps is always requested whatever the filter; otherwise a null filter
		// sends no event_group key.
		if (!isAthos) {
			if (request.filter != null) {
				EventItem.EventGroup[] filterArray = request.filter;
				for (EventItem.EventGroup aFilterArray : filterArray) {
					eventGroup.add(aFilterArray.toString());
				}
			} else {
				eventGroup = null;
			}
		} else {
			eventGroup.add(EventItem.EventGroup.gps.toString());
		}

		final Device d = deviceInterface.getDevice();
		try {
			// Only the bound that matches the direction is sent, in seconds. Example: direction 1
			// with date 5000 ms gives to = 5 and from = -1.
			downloadEvents(request, d.type.toString(), d.serverId, (request.direction == 0 ? request.date / 1000 : -1), (request.direction == 1 ? request.date / 1000 : -1),
					eventGroup, doReset);

		} catch (JSONException e) {
			// If the request cannot be built, the overlay and refresh spinner are stopped, and the
			// request stays at the head of the queue.
			Log.e(TAG, "downloadData: ", e);
			deviceInterface.dismissWaitFragment();
      swipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Pull-to-refresh. With rows present, it queues direction 0 with date -1, which sends no time
	 * bound; with an empty list it uses mTimeFilter as the "from" bound. The download starts only
	 * if nothing else is queued.
	 */
	public void refreshContent() {
		if (!isListEmpty()) {
			emptyText.setVisibility(View.INVISIBLE);
			mRequestQueue.add(new EventRequest(0, -1, HistoryModel.selectedEventsOld));
		} else {
			mRequestQueue.add(new EventRequest(0, mTimeFilter, HistoryModel.selectedEventsOld));
		}
		if (mRequestQueue.size() == 1) {
			downloadData(false, false);
		}
	}

	/**
	 * Scratch holder for the first or last cursor row, used only while building a request.
	 */
	private EventItem eventItem;

	/**
	 * Builds the JSON request for one EventRequest, marks the queue head as not finished, and
	 * starts the background loop that fetches pages until the server or the user ends it.
	 */
	private void downloadEvents(final EventRequest eventRequest, String serviceType, int serviceId, long from, long to, ArrayList<String> eventGroup, boolean doReset) throws JSONException {

		JSONObject request = new JSONObject();
		request.put("service_type", serviceType);
		request.put("service_id", serviceId);
		request.put("data_group", "eventData");
		if (from > 0) {
			request.put("from", from);
			// The "from" bound is anchored to the id of the first loaded row, and the "to" bound
			// to the id of the last loaded row.
			if (mAdapter.getCursor() != null && mAdapter.getCursor().moveToFirst()) {
				eventItem = EventMeta.make(mAdapter.getCursor());
				request.put("from_event_id", eventItem.id);
			}
			request.put("next_count", EVENT_LOAD_COUNT);
		}
		if (to > 0) {
			request.put("to", to);
			if (mAdapter.getCursor() != null && mAdapter.getCursor().moveToLast()) {
				eventItem = EventMeta.make(mAdapter.getCursor());
				request.put("to_event_id", eventItem.id);
			}
			request.put("previous_count", EVENT_LOAD_COUNT);
		}
		// A reset adds previous_count and an empty checksum on top of whatever bounds were set.
		if (doReset) {
			request.put("previous_count", EVENT_LOAD_COUNT);
			request.put("checksum", "");
		}
		if (eventGroup != null) {
			JSONArray mEventGroup = new JSONArray();

			for (String s : eventGroup) {
				mEventGroup.put(s);
			}
			request.put("event_group", mEventGroup);
		}
		// Must happen before the task starts; doInBackground reads this flag first and would stop
		// at once if it were still set.
		setIsResultFinished(false);

		downloadAsync = new AsyncTask<JSONObject, Void, Void>() {

			private String mMessage;
			private boolean mStop;
			private boolean mError;

			@Override
			protected Void doInBackground(JSONObject... params) {

				JSONObject req = params[0];
				Response<JSONObject> r;
				Network network = new BasicNetwork(new HurlStack());
				TalsazoRequest talsazoRequest;
				int iterations = 0;
				String requestData;
				JSONArray jArrayRequest;
				// False here unless the user cancelled between the steps above.
				mStop = isResultFinished();
				try {
					while (!mStop && !isCancelled()) {

						// Later pages send continue=true. Once the first page has arrived, the
						// wait overlay gives way to the cancel view with the server's last
						// message.
						if (iterations != 0) {
							req.put("continue", true);
							if (getActivity() != null) {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										deviceInterface.dismissWaitFragment();
										notifyDownloading(mMessage);
									}
								});
							}
						}
						jArrayRequest = new JSONArray();
						jArrayRequest.put(req);
						requestData = "data=" + jArrayRequest.toString();
						talsazoRequest = new TalsazoRequest(Request.INSTANCE.getHeaders(), Request.getUrl() + "dataUpdate.json", requestData, null, null);
						// Uses the shared timeout with no retries; the request runs synchronously
						// on this worker thread through BasicNetwork, not through a Volley request
						// queue.
						talsazoRequest.setRetryPolicy(new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(), 0, 1f));
						r = talsazoRequest.parseNetworkResponse(network.performRequest(talsazoRequest));
						talsazoRequest.handleErrorState(r.result, false);

						// With no result the request is marked finished, and the event URI is
						// notified so the loader reloads and the UI leaves its loading state.
						if (r.result == null) {
							setIsResultFinished(true);
							Application.getResolver().notifyChange(EventMeta.CONTENT_URI, null);
							Log.e(null, "history request failed");
						} else {
							boolean resultFinished;
							// When the fragment is not visible, the response is dropped and the
							// loop ends.
							if (isVisible()) {
								resultFinished = parseEventsResponse(eventRequest, r.result);
							} else {
								resultFinished = true;
								mStop = true;
							}
							// A finished flag set meanwhile, for example by the cancel view, takes
							// priority over what the server reported.
							if (isResultFinished()) {
								mStop = true;
							} else {
								setIsResultFinished(resultFinished);
								mStop = isResultFinished();
							}
						}
						iterations++;
						Log.e(null, iterations + " repeat counter");
					}
				} catch (VolleyError e) {
					e.printStackTrace();
					mError = true;
				} catch (JSONException e) {
					Log.e(TAG, "doInBackground: ", e);
					mError = true;
				}
				return null;
			}

			// Stores one page and reports whether the server is done. A false status counts as
			// done and as an error. A missing or null result_finished also counts as done.
			private boolean parseEventsResponse(EventRequest eventRequest, JSONObject result) throws JSONException {

				boolean resultFinished;
				if (!result.getBoolean("status")) {
					mError = true;
					if (eventRequest.direction != 0) {
						mRequestBotFinished = true;
					}
					return true;
				}
				JSONObject data = result.getJSONObject("data");
				JSONObject eventData = data.getJSONObject("event_data");

				resultFinished = eventData.isNull("result_finished") || eventData.getBoolean("result_finished");
				JSONArray events = eventData.getJSONArray("events");

				// The bottom counts as reached only when a finished direction-1 page carried no
				// events.
				if (resultFinished && eventRequest.direction != 0) {
					mRequestBotFinished = (events.length() == 0);
				}

				mMessage = eventData.isNull("result_message") ? null : eventData.getString("result_message");

				// Touching views from this worker thread is avoided by posting to the list; the
				// empty text and swipe refresh appear only when the list is empty and the server
				// has nothing more.
				if (mMessage == null && events.length() == 0) {
					if (isListEmpty() && resultFinished)
						mList.post(new Runnable() {
							@Override
							public void run() {
								swipeRefreshLayout.setEnabled(true);
								emptyText.setVisibility(View.VISIBLE);
							}
						});
				}
				// Inserting rows makes the loader reload. With no rows to insert, a finished
				// result notifies the URI directly so the loader still runs once.
				if (events.length() != 0 && !isCancelled()) {
					EventMeta.insert(events);
				} else if (resultFinished) {
					Application.getResolver().notifyChange(EventMeta.CONTENT_URI, null);
				}

				// The wait overlay is only dismissed while this fragment class is the current tab
				// content.
				if (getActivity() != null && getActivity().getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof EventsFragmentOld)
					deviceInterface.dismissWaitFragment();

				return resultFinished;
			}

			// Runs on the UI thread between pages: shows the server message in the cancel view and
			// turns off swipe refresh while paging continues.
			private void notifyDownloading(String message) {
				if (getView() == null)
					return;
				CancelLoadingView cancelLoadingView = ((CancelLoadingView) getView().findViewById(R.id.cancelRequestContainer));
				cancelLoadingView.setMessage(message);
				cancelLoadingView.requestShow();
				swipeRefreshLayout.setEnabled(false);
			}

			@Override
			public void onPostExecute(Void result) {
				notifyEnd();
			}

			// Restores the idle UI, then drops the finished head and starts the next queued
			// request; swipe refresh is enabled again only when the queue is empty. Nothing is
			// polled while the fragment is detached.
			private void notifyEnd() {
				swipeRefreshLayout.setRefreshing(false);
				if (getView() != null) {
					((CancelLoadingView) getView().findViewById(R.id.cancelRequestContainer)).requestHide();
				}

				if (isListEmpty() && mError) {
					emptyText.setVisibility(View.VISIBLE);
				}
				if (spinKitView != null) {
					spinKitView.setVisibility(View.GONE);
				}
				mList.setVisibility(View.VISIBLE);
				if (getActivity() != null) {
					if (getActivity().getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof EventsFragmentOld)
						deviceInterface.dismissWaitFragment();
					mRequestQueue.poll();
					if (mRequestQueue.size() > 0) {
						downloadData(false, false);
					} else {
						swipeRefreshLayout.setEnabled(true);
					}
				}
			}
		};
		downloadAsync.execute(request);
	}

	public FragmentActivityCommunication getActivityCommunication() {
		return ((FragmentActivityCommunication)getActivity());
	}

	/**
	 * Drops the stored filter and date, wipes the table, queues an unbounded reset download like
	 * the first load, and tells the rest of the app through the "clear.selected.filter" broadcast.
	 */
	public void clearFilter() {
		EventMeta.deleteAll();
		HistoryModel.selectedEventsOld = null;
		HistoryModel.userSelectedDate = null;

		filterActiveIndicator.setVisibility(View.GONE);
		deviceInterface.showWaitFragment();
		mRequestQueue.add(new EventRequest(1, -1, null));
		downloadData(true, false);
		getActivityCommunication().sendLocalBroadcast("clear.selected.filter");
	}

	/**
	 * No-op; this fragment shows progress through the wait overlay, the spinner view and the
	 * cancel view instead.
	 */
	@Override
	public void showProgress() {

	}

	@Override
	public void hideProgress() {

	}
}
