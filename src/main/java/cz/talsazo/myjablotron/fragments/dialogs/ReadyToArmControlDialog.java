/*
 * Shows a dialog listing the peripheries that block arming a segment, and lets the user force the
 * arming or cancel it. The queue item and error status travel in the arguments and the saved
 * state. onCreateDialog builds the window and calls makeView, which wires the list and picks the
 * buttons from the error status. makeView may also start a countdown task and sends the first
 * dataUpdate.json request. Each response goes to parseResponse, which appends rows to the shared
 * peripheries list and requests again with the returned checksum until result_finished is true.
 * Back, cancel and close report onCancelled; force-set and the end of the countdown report
 * onForced.
 */
package cz.talsazo.myjablotron.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.auth.segmentControl.SegmentQueueItem;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.BlockingPeriphery;
import cz.talsazo.myjablotron.model.EventGroup;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.provider.SegmentMeta;
import cz.dalmenia.core.comm.SegmentControl;
import cz.dalmenia.core.comm.api.Request;

import java.util.ArrayList;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadyToArmControlDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "ReadyToArmDialog";

    /**
     * Selects the dialog variant. BYPASS_DIALOG_BLOCKED hides force and cancel and shows only
     * close. BYPASS_DIALOG_TIMED starts a countdown that forces arming when it ends. Any other
     * value shows force and cancel with no timer.
     */
    private SegmentControl.SegmentControlErrorStatusEnum errorStatus;

    private ListView lvPeripheries;
    private BlockingPeripheriesAdapter adapter;
    /**
     * The adapter holds this same list instance, so rows that parseResponse appends show up after
     * notifyDataSetChanged. The list is never cleared, so rows from successive responses
     * accumulate.
     */
    private ArrayList<BlockingPeriphery> peripheries = new ArrayList<>();

    private ImageView footer;
    /**
     * Footer row shown under the list while more results are expected; parseResponse removes it
     * once the result is finished.
     */
    private LinearLayout footerLayout;

    private TextView forceSet;

    private SegmentQueueItem queueItem;

    /**
     * Kept so that onPause can cancel the countdown; it stays null unless errorStatus is
     * BYPASS_DIALOG_TIMED.
     */
    private AsyncTask<Void, Integer, Void> startTimer;

    /**
     * May be null, and every callback site checks it first. It is not saved with the instance
     * state, so after recreation it stays null until setReadyToArmDialogListener is called again.
     */
    private ReadyToArmDialogListener listener;

    /**
     * Both values are stored under the same keys that onCreate and onSaveInstanceState use, so
     * they survive recreation; both types must be Serializable for putSerializable.
     */
    public static ReadyToArmControlDialog newInstance(
            SegmentQueueItem queueItem,
            SegmentControl.SegmentControlErrorStatusEnum errorStatus) {

        ReadyToArmControlDialog frag = new ReadyToArmControlDialog();
        Bundle args = new Bundle();
        args.putSerializable("queueItem", queueItem);
        args.putSerializable("errorStatus", errorStatus);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the values come from the arguments; after recreation they come from
        // the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            queueItem = (SegmentQueueItem) getArguments().getSerializable("queueItem");
            errorStatus = (SegmentControl.SegmentControlErrorStatusEnum) getArguments().getSerializable("errorStatus");
        } else {
            queueItem = (SegmentQueueItem) savedInstanceState.getSerializable("queueItem");
            errorStatus = (SegmentControl.SegmentControlErrorStatusEnum) savedInstanceState.getSerializable("errorStatus");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme());
        // Touches outside do not dismiss the dialog. The back key is handled by the key listener
        // below, so onCancelled is reported before the dialog is dismissed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        // requestFeature has to run before setContentView, otherwise the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(makeView());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screens under 800 pixels high get the full height; taller ones get 85 percent, e.g. 1920
        // px gives (int)(1920 * 0.85) = 1632 px.
        if (metrics.heightPixels < 800) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } else {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) (metrics.heightPixels * 0.85));
        }
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations =  R.style.App_CodeDialogAnimation;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so the dialog's default cancel path is
                // skipped; other keys return false and pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listener != null) {
                        listener.onCancelled();
                    }
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("queueItem", queueItem);
        outState.putSerializable("errorStatus", errorStatus);
    }

    public void setReadyToArmDialogListener(ReadyToArmDialogListener listener) {
        this.listener = listener;
    }

    private View makeView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.ready_to_arm_control_dialog, null, false);

        footerLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.item_blocking_peripheries_list_footer, null);

        // first step is registering footer
        lvPeripheries = (ListView) view.findViewById(R.id.lvPeripheries);
        // On platform versions before KitKat, ListView throws if a footer is added after
        // setAdapter, hence this order.
        lvPeripheries.addFooterView(footerLayout);

        // and then setting adapter
        adapter = new BlockingPeripheriesAdapter(getActivity(), peripheries);
        lvPeripheries.setAdapter(adapter);

        // The section title comes from the stored segment metadata, while the description uses the
        // queue item's own segment name.
        Segment segmentSection = SegmentMeta.getSegmentSection(queueItem.getServiceId(), queueItem.getSegmentId());

        ((TextView) view.findViewById(R.id.tvSectionName)).setText(segmentSection.name);

        TextView tvBypassDescription = (TextView) view.findViewById(R.id.tvBypassDescription);
        String value;
        // The blocked variant uses the text saying arming can't be forced. The segment name is
        // formatted into the chosen string, which is then rendered as HTML.
        if (errorStatus == SegmentControl.SegmentControlErrorStatusEnum.BYPASS_DIALOG_BLOCKED) {
            value = String.format(getResources().getString(R.string.devices_detail_dialog_bypass_description_cant_force), queueItem.getSegmentName());
        } else {
            value = String.format(getResources().getString(R.string.devices_detail_dialog_bypass_description), queueItem.getSegmentName());
        }
        tvBypassDescription.setText(Html.fromHtml(value));

        forceSet = (TextView) view.findViewById(R.id.readyToArmDialogForceSet);
        TextView cancel = (TextView) view.findViewById(R.id.readytoArmDialogCancel);
        TextView close = (TextView) view.findViewById(R.id.readyToArmDialogClose);

        // A blocked status leaves only the close button. INVISIBLE, unlike GONE, keeps the hidden
        // buttons' space in the layout.
        if (errorStatus == SegmentControl.SegmentControlErrorStatusEnum.BYPASS_DIALOG_BLOCKED) {
            forceSet.setVisibility(View.INVISIBLE);
            cancel.setVisibility(View.INVISIBLE);
            close.setVisibility(View.VISIBLE);
        }

        // The countdown starts as soon as the view is built, and its end forces arming through
        // StartTimer.onPostExecute.
        if (errorStatus == SegmentControl.SegmentControlErrorStatusEnum.BYPASS_DIALOG_TIMED) {
            startTimer = new StartTimer().execute();
        }

        forceSet.setOnClickListener(this);
        cancel.setOnClickListener(this);
        close.setOnClickListener(this);

        // The first request carries no checksum, and later requests are chained from
        // parseResponse. Exceptions here are only printed, which leaves the list empty and the
        // footer in place.
        try {
            getBlockingPeripheries(null);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (VolleyError e1) {
            e1.printStackTrace();
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        // Cancel and close report onCancelled, and force reports onForced through forceState. All
        // three use dismissAllowingStateLoss, so a click after onSaveInstanceState does not throw.
        switch (view.getId()) {
            case R.id.readytoArmDialogCancel: {
                if (listener != null) {
                    listener.onCancelled();
                }
                dismissAllowingStateLoss();
                break;
            }
            case R.id.readyToArmDialogForceSet: {
                forceState();
                dismissAllowingStateLoss();
                break;
            }
            case R.id.readyToArmDialogClose: {
                if (listener != null) {
                    listener.onCancelled();
                }
                dismissAllowingStateLoss();
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (footer != null) {
            footer.clearAnimation();
        }

        // cancel(true) interrupts Thread.sleep, so doInBackground returns early; AsyncTask then
        // runs onCancelled instead of onPostExecute, so pausing stops the automatic force.
        if (startTimer != null && startTimer.getStatus() == AsyncTask.Status.RUNNING) {
            startTimer.cancel(true);
        }
    }

    /**
     * Fetches new blocking peripheries in a loop until the server reports the result as finished
     *
     * @param checksum checksum of the previous response, or null for the first request
     * @throws JSONException
     * @throws VolleyError
     */
    private void getBlockingPeripheries(String checksum) throws JSONException, VolleyError {
        // data to fetch
        JSONArray data = new JSONArray();
            // The body is a one-element JSON array for the segment's controlData group, and
            // checksum is added only on follow-up requests. service_type and checksum are passed
            // through Utils.encode inside the JSON, and the serialized array is encoded once more
            // as the data form field.
            JSONArray segmentIds = new JSONArray();
            String segmentId = queueItem.getSegmentId();
            segmentIds.put(segmentId);
            JSONObject periphery = new JSONObject();
            periphery.put("segment_id", segmentIds);
            periphery.put("data_group", "controlData");
            periphery.put("service_id", queueItem.getServiceId());
            periphery.put("service_type", Utils.encode(queueItem.getServiceType()));
            if (checksum != null) {
                periphery.put("checksum", Utils.encode(checksum));
            }
            data.put(periphery);
        String postData = "data=" + Utils.encode(data.toString());

        // Only successful responses go on to parseResponse. The error listener does nothing, so a
        // failed request ends the chain of requests.
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parseResponse(response);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
        Request.INSTANCE.makeRequest("dataUpdate.json", postData, responseListener, errorListener);
    }

    /**
     * Reads data.control_data, takes its checksum and the first entry of its data array, and turns
     * each control_bypass_messages item into an appended BlockingPeriphery. A false status ignores
     * the response and makes no further request. A missing required key throws JSONException and
     * stops the chain.
     */
    private void parseResponse(JSONObject response) {
        try {
            if (response.getBoolean("status")) {
                JSONObject object = response.getJSONObject("data");
                object = object.getJSONObject("control_data");
                object.getString("data_status");
                String checksum = object.getString("checksum");
                object = object.getJSONArray("data").getJSONObject(0);
                JSONArray bypassMessages = object.getJSONArray("control_bypass_messages");
                boolean resultFinished = object.getBoolean("result_finished");
                object.getInt("control_bypass_count");
                for (int i = 0; i < bypassMessages.length(); i++) {
                    JSONObject bypassMessage = bypassMessages.getJSONObject(i);
                    // periphery_id and periphery_name are optional and stay null when absent,
                    // while bypass_message and event_group are required.
                    String peripheryId = bypassMessage.has("periphery_id") ? bypassMessage.getString("periphery_id") : null;
                    String pervipheryName = bypassMessage.has("periphery_name") ? bypassMessage.getString("periphery_name") : null;
                    String message = bypassMessage.getString("bypass_message");
                    String groupToMatch = bypassMessage.getString("event_group");
                    // event_group must match an EventGroup constant name exactly, case included;
                    // any other text, e.g. "Alarm" or "unknown", maps to EventGroup.Default.
                    EventGroup group = groupToMatch.equals(EventGroup.activeSensor.name()) ? EventGroup.activeSensor :
                            groupToMatch.equals(EventGroup.alarm.name()) ? EventGroup.alarm :
                                    groupToMatch.equals(EventGroup.batteryFault.name()) ? EventGroup.batteryFault :
                                            groupToMatch.equals(EventGroup.disabledPeriphery.name()) ? EventGroup.disabledPeriphery :
                                                    groupToMatch.equals(EventGroup.exitDelay.name()) ? EventGroup.exitDelay :
                                                            groupToMatch.equals(EventGroup.failure.name()) ? EventGroup.failure :
                                                                    groupToMatch.equals(EventGroup.fire.name()) ? EventGroup.fire :
                                                                            groupToMatch.equals(EventGroup.signalFault.name()) ? EventGroup.signalFault :
                                                                                    groupToMatch.equals(EventGroup.tamper.name()) ? EventGroup.tamper :
                                                                                            groupToMatch.equals(EventGroup.warning.name()) ? EventGroup.warning :
                                                                                                    EventGroup.Default;
                    BlockingPeriphery peripheryToSend = new BlockingPeriphery(peripheryId, pervipheryName, message, group);
                    peripheries.add(peripheryToSend);
                }
                adapter.notifyDataSetChanged();
                // While result_finished is false, another request goes out with the newest
                // checksum, so results arrive one response at a time. Once it is true, the loading
                // footer row is removed from the list.
                if (!resultFinished) {
                    getBlockingPeripheries(checksum);
                } else {
                    if (footer != null) {
                        footer.clearAnimation();
                    }
                    lvPeripheries.removeFooterView(footerLayout);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (VolleyError e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the force button and the end of the countdown; it does nothing when no listener is
     * set.
     */
    private void forceState() {
        if (listener != null) {
            listener.onForced();
        }
    }

    /**
     * Reads the dialog's peripheries list directly, so its row count follows every append in
     * parseResponse.
     */
    private class BlockingPeripheriesAdapter extends BaseAdapter {

        private ArrayList<BlockingPeriphery> data;
        private Activity context;

        public BlockingPeripheriesAdapter(Activity context, ArrayList<BlockingPeriphery> data) {
            this.data = data;
            this.context = context;
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            // Returns the position rather than the periphery; getView reads rows from data
            // directly.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Cached on each row via setTag so that recycled rows skip findViewById.
         */
        private class ViewHolder {
            TextView tvPeripheryName;
            TextView tvBypassDescription;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            final ViewHolder holder;

            if(convertView==null) {
                v = context.getLayoutInflater().inflate(R.layout.item_blocking_periphery, null);

                holder = new ViewHolder();
                holder.tvPeripheryName = (TextView) v.findViewById(R.id.tvPeripheryName);
                holder.tvBypassDescription = (TextView) v.findViewById(R.id.tvBypassMessage);

                v.setTag(holder);
            } else {
                holder=(ViewHolder)v.getTag();
            }

            String peripheryName = data.get(position).getPeripheryName();

            // The name is shown when present, otherwise the periphery id, which can itself be
            // null.
            if (peripheryName != null) {
                holder.tvPeripheryName.setText(peripheryName);
            } else {
                String peripheryId = data.get(position).getPeripheryId();
                holder.tvPeripheryName.setText(peripheryId);
            }

            String bypassDescription = data.get(position).getBypassMessage();
            holder.tvBypassDescription.setText(bypassDescription);

            return v;
        }
    }

    /**
     * The fragment is added without a back stack entry and committed with commitAllowingStateLoss,
     * so showing it after state has been saved does not throw.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public interface ReadyToArmDialogListener {
        void onCancelled();
        void onForced();
    }

    /**
     * Counts down from BYPASS_TIMER_INTERVAL, taken as milliseconds and cut to whole seconds. For
     * example 10500 gives 10, so the label shows 10 down to 1 at one-second steps before arming is
     * forced. A value under 1000 gives no steps and forces at once.
     */
    private class StartTimer extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... param) {
            int max = StoreHelper.INSTANCE.getInt("BYPASS_TIMER_INTERVAL").intValue() / 1000;
            for ( int i=max; i > 0; i--) {
                try {
                    publishProgress(i);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Progress is delivered on the main thread even after the fragment is detached, and
            // getString needs an attached fragment.
            if (isAdded()) {
                forceSet.setText(getString(R.string.devices_detail_dialog_bypass_btn_force) + " (" + values[0] + ")");
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isAdded()) {
                forceSet.setText(getString(R.string.devices_detail_dialog_bypass_btn_force) + " (0)");
            }
            // Runs even when the fragment is no longer added, so the listener still receives
            // onForced.
            forceState();
            dismissAllowingStateLoss();
        }
    }
}
