/*
 * Shows the details of one gallery media item and its related alarm event, and lets the user close
 * it, jump to history, or embed the nearby events. Values come from the arguments in onCreate or
 * from setupMediaDetailFragment, and setupTexts copies them into the views. When any event detail
 * is missing on resume, a main-thread Handler repeatedly scans GalleryModel.mediaList for the item
 * with this id. Once that item has an event, the handler fills the fields and refreshes the views;
 * polling stops on pause or stop. setupHistory embeds a HistoryFragment limited to events within
 * two minutes of the media time.
 */
package cz.talsazo.myjablotron.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.Constants;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.mvp.model.GalleryModel;
import cz.talsazo.myjablotron.mvp.view.gallery.MediaDetailView;

import java.text.ParseException;

import net.jablonet.mobile.R;

public class MediaDetailFragment extends Fragment implements View.OnClickListener{
    public static final String TAG = "MediaDetailFragment";
    /**
     * Result code set on the host activity when the user asks for history; the media time travels
     * in the "time" extra.
     */
    public static final int SHOW_HISTORY = 21;

    /**
     * Half-width of the history window in milliseconds: 2 * 60 * 1000 = 120000, that is two
     * minutes either side of the media time.
     */
    private final int EVENTS_TIME = 2 * 60 * 1000;

    private ImageView buttonClose, imageviewInvoker;
    private TextView textviewSource, textviewSourceTime, textviewTime, textviewAlarm, textviewLocation, textviewUser, textviewNext;

    /**
     * timeEvent, alarm, location and user may start null and be filled in later by the polling
     * runnable, while source and time come only from the caller.
     */
    private String id;
    private String source;
    private String time;
    private String timeEvent;
    private String alarm;
    private String location;
    private String user;
    private boolean isUser;

    /**
     * handler is non-null only while polling is active; onHandlerStop sets it to null, and both
     * the runnable and nextRun check it, so a stopped poll doesn't reschedule itself.
     */
    private Handler handler;
    private Runnable runnable;

    public static MediaDetailFragment newInstance (String id, String source, String time, String timeEvent, String alarm, String location, String user, boolean isUser){
        MediaDetailFragment fragment = new MediaDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("id", id);
        bundle.putSerializable("source", source);
        bundle.putSerializable("time", time);
        bundle.putSerializable("timeEvent", timeEvent);
        bundle.putSerializable("alarm", alarm);
        bundle.putSerializable("location", location);
        bundle.putSerializable("user", user);
        bundle.putSerializable("isUser", isUser);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        id = getArguments().getString("id");
        source = getArguments().getString("source");
        time = getArguments().getString("time");
        timeEvent = getArguments().getString("timeEvent");
        alarm = getArguments().getString("alarm");
        location = getArguments().getString("location");
        user = getArguments().getString("user");
        isUser = getArguments().getBoolean("isUser");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_detail, null);

        buttonClose = (ImageView) view.findViewById(R.id.imageview_close);
        buttonClose.setOnClickListener(this);
        imageviewInvoker = (ImageView) view.findViewById(R.id.imageview_user);
        textviewSource = (TextView) view.findViewById(R.id.textview_source);
        textviewSourceTime = (TextView) view.findViewById(R.id.textview_source_time);
        textviewTime = (TextView) view.findViewById(R.id.textview_time);
        textviewAlarm = (TextView) view.findViewById(R.id.textview_alarm);
        textviewLocation = (TextView) view.findViewById(R.id.textview_location);
        textviewUser = (TextView) view.findViewById(R.id.textview_user);
        textviewNext = (TextView) view.findViewById(R.id.textview_next);
        textviewNext.setOnClickListener(this);

        setupTexts();

        return view;
    }

    /**
     * Replaces every displayed value and refreshes the views at once, so it must run only after
     * onCreateView has bound them; it neither starts nor stops polling.
     */
    public void setupMediaDetailFragment (String id, String source, String time, String timeEvent, String alarm, String location, String user, boolean isUser){
        this.id = id;
        this.source = source;
        this.time = time;
        this.timeEvent = timeEvent;
        this.alarm = alarm;
        this.location = location;
        this.user = user;
        this.isUser = isUser;

        setupTexts();
    }

    public void setupHistory() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        HistoryFragment fragment = new HistoryFragment();
        Bundle bundle = new Bundle();

        String dateFrom = null, dateTo = null;
        try {
            // Example: a parsed time of 12:00:00 gives dateFrom 11:58:00 and dateTo 12:02:00, both
            // formatted back with formatIn.
            long date = Constants.formatIn.parse(time).getTime();
            dateFrom = Constants.formatIn.format(date - EVENTS_TIME);
            dateTo = Constants.formatIn.format(date + EVENTS_TIME);
        } catch (ParseException e) {
            // If time can't be parsed, both bounds are passed on as null.
            Log.e(TAG, "setupHistory: ", e);
        }
        bundle.putSerializable("dateFrom", dateFrom);
        bundle.putSerializable("dateTo", dateTo);
        bundle.putSerializable("limit", 5);
        bundle.putSerializable("isMediaDetail", true);
        fragment.setArguments(bundle);

        // replace swaps out any HistoryFragment added by an earlier call in the layout_events
        // container.
        transaction.replace(R.id.layout_events, fragment);
        transaction.commit();

    }

    private void setupTexts (){
        textviewSource.setText(source);
        // Times are formatted with the device zone offset, which requires the host activity to
        // implement MediaDetailView; a null time leaves that view's text as it was.
        if(time != null)
            textviewSourceTime.setText(TextHelper.formatDayAndTime(time, ((MediaDetailView) getActivity()).getDevice().zoneOffset));
        if(timeEvent != null)
            textviewTime.setText(TextHelper.formatDayAndTime(timeEvent, ((MediaDetailView) getActivity()).getDevice().zoneOffset));
        textviewAlarm.setText(alarm);
        textviewLocation.setText(location);
        textviewUser.setText(user);
        if(isUser)
            imageviewInvoker.setImageResource(R.drawable.ic_user);
        else
            imageviewInvoker.setImageResource(R.drawable.ic_periphery);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imageview_close:
                // isAdded guards against a click that arrives while the fragment has no activity.
                if(isAdded())
                    getActivity().onBackPressed();
                break;
            case R.id.textview_next:
                if(isAdded()){
                    Intent intent = new Intent();
                    intent.putExtra("time", time);
                    // Finishes the host activity with SHOW_HISTORY, so its caller gets this media
                    // time and can show the history around it.
                    getActivity().setResult(SHOW_HISTORY, intent);
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling starts only when some event detail is missing; a fully populated item needs no
        // refresh.
        if(timeEvent == null || alarm == null || location == null || user == null)
            onHandlerStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping in both onPause and onStop is fine: after the first call handler is null, so
        // the second call skips removeCallbacks.
        onHandlerStop();
    }

    @Override
    public void onStop() {
        super.onStop();
        onHandlerStop();
    }

    //Handler
    public void onHandlerStart(){
        // The runnable is first posted 5000 ms later and posts itself again while details are
        // still missing.
        handler = new Handler();
        // Runs on the thread that created handler (the main thread when started from onResume), so
        // it may update the views through setupTexts.
        runnable = new Runnable() {
            @Override
            public void run() {
                if(handler != null){
                    if(timeEvent == null || alarm == null || location == null || user == null){
                        // Linear scan for the entry with this id; an entry counts as found only
                        // once its event is non-null.
                        for (int i = 0; i < GalleryModel.mediaList.size(); i++){
                            if(GalleryModel.mediaList.get(i).getId().equals(id) && GalleryModel.mediaList.get(i).getEvent() != null){
                                alarm = GalleryModel.mediaList.get(i).getEvent().getEventText();
                                timeEvent = GalleryModel.mediaList.get(i).getEvent().getDate();
                                location = GalleryModel.mediaList.get(i).getEvent().getSectionName();
                                user = GalleryModel.mediaList.get(i).getEvent().getInvokerName();

                                setupTexts();
                                // Returning here skips nextRun, which ends the poll once the
                                // details have arrived.
                                return;
                            }
                        }
                        nextRun();
                    } else
                        onHandlerStop();
                }
            }
        };
        nextRun();
    }
    /**
     * Removes any pending run and clears handler; when no poll is active it only sets handler to
     * null again.
     */
    public void onHandlerStop(){
        if (handler != null && runnable != null)
            handler.removeCallbacks(runnable);
        handler = null;
    }
    public void nextRun(){
        if (handler != null) {
            // Does nothing after onHandlerStop, because handler is then null.
            handler.postDelayed(runnable, 5000);
        }
    }
}
