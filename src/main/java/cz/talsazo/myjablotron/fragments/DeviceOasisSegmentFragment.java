/*
 * Lists the oasis segments of the device that the host activity supplies, and lets the user
 * control the button segments through a code dialog. A cursor loader feeds the rows to an adapter,
 * which adds one placeholder view above the rows and one below. Tapping an enabled row reads the
 * Segment stored in the row's tag, sets its loading flags and opens the dialog. Once a code is
 * entered, a controlSegment.json request is sent. The response either switches loading flags per
 * the returned actions and writes segment updates on a background thread, or reopens the dialog on
 * an error status.
 */
package cz.talsazo.myjablotron.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.ybq.android.spinkit.SpinKitView;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.CodeDialogOld;
import cz.talsazo.myjablotron.fragments.dialogs.OnDialogEndListener;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.network.SegmentControlManagerOld;
import cz.talsazo.myjablotron.provider.SegmentMeta;
import cz.dalmenia.core.comm.api.Request;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceOasisSegmentFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    /**
     * Set in onAttach and used by the loader to get the device's serverId, so the host activity
     * must implement DeviceInterface.
     */
    private DeviceInterface mDeviceInterface;
    /**
     * Created in onCreateView, which runs before onActivityCreated starts the loader, so the
     * adapter exists when the loader callbacks swap cursors.
     */
    private OasisSegmentAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_segment, container, false);

        ListView list = (ListView) root.findViewById(android.R.id.list);
        mAdapter = new OasisSegmentAdapter(getActivity());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);

        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast throws ClassCastException if the activity does not implement DeviceInterface.
        mDeviceInterface = (DeviceInterface) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with id 0 when the fragment is recreated, rather
        // than starting a new query.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return SegmentMeta.getOasisLoader(getActivity(), mDeviceInterface.getDevice().serverId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }

    /**
     * Adapter positions are shifted by one against cursor rows. The first and last positions are
     * placeholders with view type 1, button segments have type 2, and all other segments have type
     * 0.
     */
    private class OasisSegmentAdapter extends CursorAdapter {

        private LayoutInflater mInflater;

        public OasisSegmentAdapter(Context context) {
            // Starts with no cursor and no auto-requery; rows arrive only through swapCursor from
            // the loader callbacks.
            super(context, null, false);
            mInflater = LayoutInflater.from(context);
        }


        @Override
        public Object getItem(int position) {
            // Example: a cursor with 3 rows gives a count of 5, positions 0 and 4 are
            // placeholders, and position 2 maps to cursor row 1.
            if (position == 0 || position == getCount() - 1) {
                return null;
            } else {
                return super.getItem(position - 1);
            }
        }


        @Override
        public long getItemId(int position) {
            if (position == 0 || position == getCount() - 1) {
                return -1;
            } else {
                return super.getItemId(position - 1);
            }
        }


        @Override
        public int getItemViewType(int position) {
            if (position == 0 || position == getCount() - 1) {
                return 1;
            } else {
                // This moves the shared cursor; CursorAdapter.getView moves it again to its own
                // position before binding, so the move is harmless there.
                getCursor().moveToPosition(position - 1);
                Segment segment = SegmentMeta.make(getCursor());

                return segment.type == Segment.SegmentType.button ? 2 : 0;
            }
        }

        @Override
        public int getCount() {
            // The two extra positions are the placeholders; with no cursor or an empty cursor the
            // list shows just those two.
            return super.getCount() + 2;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only button rows are clickable, so onItemClick fires only for views that bindControl
            // has tagged with a Segment.
            return getItemViewType(position) == 2;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);

            if (type == 1) {
                // ListView only hands back a convertView of the same view type, so a recycled view
                // here is always a placeholder.
                return convertView == null ? mInflater.inflate(R.layout.fragment_device_segment_dummy, parent, false) : convertView;
            } else {
                // Converts to the cursor row index; super.getView moves the cursor there and calls
                // newView and bindView.
                return super.getView(position - 1, convertView, parent);
            }
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            Segment segment = SegmentMeta.make(cursor);

            if (segment.type == Segment.SegmentType.button) {
                bindControl(view, segment);
            } else {
                bindSection(view, segment);
            }
        }

        private void bindControl(View view, Segment segment) {
            TextView txtTitle = (TextView) view.findViewById(R.id.oasisItemControlText);
            SpinKitView waitingIndicator = (SpinKitView) view.findViewById(R.id.segmentWaitingIndicator);

            txtTitle.setText(segment.name);

            // INVISIBLE keeps the title's space in the layout so the row does not change size. The
            // spinner is null-checked because the layout may not contain it.
            if (segment.isLoading) {
                // Make text invisible
                txtTitle.setVisibility(View.INVISIBLE);

                // Show loading animation
                if(waitingIndicator != null) {
                    waitingIndicator.setVisibility(View.VISIBLE);
                }
            } else {
                if(waitingIndicator != null) {
                    waitingIndicator.setVisibility(View.INVISIBLE);
                }
                txtTitle.setVisibility(View.VISIBLE);
            }

            // Disabled or unknown status dims the whole row to 30% opacity as a not-available cue.
            switch (segment.status) {
                case disabled:
                case unknown:
                    view.setAlpha(0.3f);
                    break;
                default:
                    view.setAlpha(1.0f);
            }

            // onItemClick reads this tag to find the tapped segment; section rows are never
            // tagged.
            view.setTag(segment);
        }

        private void bindSection(View view, Segment segment) {
            TextView txtTitle = (TextView) view.findViewById(R.id.segmentName);
            txtTitle.setText(segment.name);

            ImageView rightSegmentImage = (ImageView) view.findViewById(R.id.rightSegmentImg);

            // The unknown and none states share the inactive lock icon.
            switch (segment.state) {
                case unset:
                    rightSegmentImage.setImageResource(R.drawable.ic_segment_unlock_active);
                    break;
                case set:
                    rightSegmentImage.setImageResource(R.drawable.ic_segment_lock_active);
                    break;
                case partialSet:
                    rightSegmentImage.setImageResource(R.drawable.ic_segment_semi_locked);
                    break;
                case unknown:
                case none:
                    rightSegmentImage.setImageResource(R.drawable.ic_segment_lock_inactive);
                    break;
            }
        }


        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The layout chosen here must match getItemViewType, so that a recycled view still
            // holds the ids that bindView looks up.
            Segment segment = SegmentMeta.make(cursor);

            if (segment.type == Segment.SegmentType.button) {
                return mInflater.inflate(R.layout.item_oasis_control, parent, false);
            } else {
                return mInflater.inflate(R.layout.item_oasis_segment, parent, false);
            }
        }


        @Override
        public int getViewTypeCount() {
            // Three types: 0 for a section, 1 for a placeholder, 2 for a control.
            return 3;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only enabled rows reach this method, and only control rows are enabled, so the tag is a
        // Segment.
        final Segment segment = (Segment) view.getTag();

        openDialog(segment);
    }

    private void openDialog(final Segment segment) {
        // Segments that Utils.isControlable rejects are ignored silently.
        if (!Utils.isControlable(segment)) {
            return;
        }
        // Each start_loader action marks its target segment as loading in the provider before the
        // dialog opens.
        for (final Segment.SegmentAction action : segment.actions) {
            if (action.action.equals("start_loader")) {
                SegmentMeta.updateIsLoading(true, action.target, segment.deviceId);
            }
        }

        // Get state to change to
        Segment.SegmentState stateToSet = segment.state; // Just in case
        // A next set state of set takes priority; otherwise a next unset state of unset is used;
        // otherwise the current state is kept. Example: nextSetState is none and nextUnsetState is
        // unset, so the result is unset.
        if (segment.nextSetState == Segment.SegmentState.set) {
            stateToSet = segment.nextSetState;
        } else if (segment.nextUnsetState == Segment.SegmentState.unset) {
            stateToSet = segment.nextUnsetState;
        }

        // Create dialog
        CodeDialogOld dialogFragment = CodeDialogOld.newInstance(
                CodeDialogOld.CodeDialogTypeOld.oasis,
                segment.name,
                stateToSet,
                Segment.SegmentType.section,
                "oasis");

        // A non-null result means a code was entered; the code is sent as control_code.
        dialogFragment.setOnDialogEndListener(new OnDialogEndListener() {
            @Override
            public void onDialogEnd(Object resultToReturn) {
                if (resultToReturn != null) {
                    // Get state to change to
                    Segment.SegmentState stateToSet = segment.state; // Just in case
                    // Recomputed from the captured segment with the same rule used for the dialog,
                    // so the request expects the state the dialog showed.
                    if (segment.nextSetState == Segment.SegmentState.set) {
                        stateToSet = segment.nextSetState;
                    } else if (segment.nextUnsetState == Segment.SegmentState.unset) {
                        stateToSet = segment.nextUnsetState;
                    }
                    //set arguments
                    final String args = "card_code=" + null + "&control_code=" + resultToReturn.toString()
                            + "&control_time=" + 0 + "&expected_status=" + stateToSet + "&segmentId=" + segment.serverId + "&segmentKey=" + segment.key +
                            "&service=" + "oasis" + "&serviceId=" + segment.deviceId;
                    // Keeps the segment and device ids for use in the response and error callbacks
                    // below.
                    final SegmentControlManagerOld.SegmentQueueItem item = new SegmentControlManagerOld.SegmentQueueItem(args, segment.serverId, segment.deviceId, segment.name, stateToSet, segment.type, 0, false);
                    // The retry policy allows 0 retries with a backoff multiplier of 1, so each
                    // attempt is made once, within the configured timeout.
                    Request.INSTANCE.makeRequest("controlSegment.json", args, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Parse response
                                boolean status = response.getBoolean("status");
                                if (status) {
                                    // parseActions may return null, so the loop is guarded;
                                    // stop_loader clears and start_loader sets the loading flag of
                                    // each target.
                                    Segment.SegmentAction[] actionArray = SegmentMeta.parseActions(response.getString("segment_actions"));
                                    if (actionArray != null) {
                                        for (Segment.SegmentAction action : actionArray) {
                                            if (action.action.equals("stop_loader")) {
                                                SegmentMeta.updateIsLoading(false, action.target, item.deviceId);
                                            } else if (action.action.equals("start_loader")) {
                                                SegmentMeta.updateIsLoading(true, action.target, item.deviceId);
                                            }
                                        }
                                    }

                                    // getJSONArray throws if segment_updates is missing. The catch
                                    // below then clears the loading flag and shows a toast.
                                    updateAsyncSegmentsState(response.getJSONArray("segment_updates"), item.deviceId);

                                } else {
                                    // status false path; getString throws if error_status is
                                    // missing, and that case is handled by the same catch.
                                    String errorStatus = response.getString("error_status");
                                    if (errorStatus != null) {
                                        // Clears the tapped segment's own flag, found by its
                                        // serverId, not the flags of any action targets.
                                        SegmentMeta.updateIsLoading(false, item.segmentId, item.deviceId);

                                        // Reopen control dialog, unless the user has left the screen
                                        if (isAdded()) {
                                            // openDialog uses getActivity, so the dialog is only
                                            // reopened while the fragment is still attached.
                                            openDialog(segment);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // getClass here returns the anonymous listener class, not the
                                // fragment.
                                Utils.logError(this.getClass().getSimpleName(), "JSON exception");
                                SegmentMeta.updateIsLoading(false, item.segmentId, item.deviceId);
                                Utils.showGeneralErrorToast(getContext());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure or timeout only stops the spinner; no message is
                            // shown.
                            SegmentMeta.updateIsLoading(false, item.segmentId, item.deviceId);
                        }
                    }, new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(), 0, 1));
                }
            }

            @Override
            public void onDialogCancel() {
                // Cancel clears only the tapped segment's flag, even if start_loader marked other
                // targets.
                SegmentMeta.updateIsLoading(false, segment.serverId, segment.deviceId);
            }
        });

        // Show dialog
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(dialogFragment, "changeUserCode");
        // Allowing state loss lets the dialog be added even after the activity saved its state,
        // for example when it is reopened from a network callback.
        ft.commitAllowingStateLoss();
    }

    /**
     * Update segments locally on background thread
     */
    private void updateAsyncSegmentsState(final JSONArray actions, final int deviceId) {
        // Runs the provider writes off the main thread; a JSON error is only printed and the
        // remaining work stops.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                // Update device state
                try {
                    SegmentMeta.updateState(actions, deviceId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
