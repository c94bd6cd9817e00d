/*
 * Shows a dialog listing five kinds of timeline record that can be added to a logbook, and
 * launches the record editor activity for the chosen kind. The logbook comes in through the
 * fragment arguments, is read back when the dialog is created, and is passed on in every launch
 * intent. Each list row is a string resource id, and that same id picks the row's label and icon
 * in the adapter and the intent extras in the click handler. Cancelling is reported through an
 * optional listener rather than handled here.
 */
package cz.talsazo.myjablotron.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cz.talsazo.myjablotron.activity.LogbookVehicleRecordActivity;
import cz.talsazo.myjablotron.fragments.logbook.DeviceLogbookTimelineFragment;
import cz.talsazo.myjablotron.model.Expense;
import cz.talsazo.myjablotron.model.Lifetime;
import cz.talsazo.myjablotron.model.Logbook;
import cz.talsazo.myjablotron.model.Timeline;

import net.jablonet.mobile.R;

public class TimelineAddRecordFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Read from the arguments in onCreateDialog. When the fragment is shown as a dialog, that runs
     * before onCreateView, so the field is set by the time a row can be tapped.
     */
    private Logbook mLogbook;

    private ListView mList;
    private TimelineAddAdapter mAdapter;
    private Button mButtonCancel;
    private ImageButton mImgButtonCancel;
    /**
     * Optional; while it is null, both cancel buttons do nothing.
     */
    private OnDialogEndListener mListener;


    /**
     * Use this factory instead of the constructor. The logbook is stored under the key "logbook"
     * so it survives the system recreating the fragment, which is why it goes through
     * putSerializable.
     */
    public static TimelineAddRecordFragment newInstance(Logbook logbook) {
        TimelineAddRecordFragment fragment = new TimelineAddRecordFragment();

        Bundle args = new Bundle();
        args.putSerializable("logbook", logbook);
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * Kept only in this field, not in the arguments, so after the system recreates the fragment
     * the listener is null until it is set again.
     */
    public void setOnDialogEndListener(OnDialogEndListener listener) {
        mListener = listener;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mLogbook = (Logbook) getArguments().getSerializable("logbook");
        // The style is set before calling super because super builds the dialog with getTheme(),
        // which returns the theme chosen here.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        return super.onCreateDialog(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_logbook_timeline_add_record, container, false);

        // This order is the on-screen row order: position 0 is route, 1 fuel, 2 general expense, 3
        // mileage and 4 monthly status. Each value also serves as the row's key in getView and
        // onItemClick, so a new entry needs a case in both switches; otherwise its row gets no
        // label or icon and tapping it does nothing.
        final Integer[] sItemList = new Integer[]{
                R.string.logbook_timeline_add_menu_route,
                R.string.logbook_timeline_add_menu_expenses_fuel,
                R.string.logbook_timeline_add_menu_expenses_general,
                R.string.logbook_timeline_add_menu_mileage,
                R.string.logbook_timeline_add_menu_monthly_status
        };

        mAdapter = new TimelineAddAdapter(getActivity(), R.layout.item_timeline_add, sItemList);

        mList = (ListView) v.findViewById(R.id.logbook_timeline_add_record_list);
        mList.setAdapter(mAdapter);
        mList.setHeaderDividersEnabled(true);
        // Row taps are routed to onItemClick below.
        mList.setOnItemClickListener(this);

        mButtonCancel = (Button) v.findViewById(R.id.logbook_timeline_add_menu_cancel);
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the end with a null result; this handler never calls dismiss on the
                // dialog itself.
                if (mListener != null) {
                    mListener.onDialogEnd(null);
                }
            }
        });

        mImgButtonCancel = (ImageButton) v.findViewById(R.id.logbook_timeline_add_record_cancel);
        // The image button in the header behaves exactly like the text cancel button.
        mImgButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onDialogEnd(null);
                }
            }
        });

        return v;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // getItem returns the resource id stored at the tapped position, unboxed for the switch.
        // For example, position 1 gives the fuel id and leads to an expense intent with
        // expenseType fuel.
        switch (mAdapter.getItem(position)) {
            case R.string.logbook_timeline_add_menu_expenses_fuel:
                // The removal is only scheduled, not run at once, so getActivity() still returns
                // the host on the next lines. The state-loss variant avoids an exception if the
                // tap arrives after the activity has saved its state.
                dismissAllowingStateLoss();

                // Started from the activity, so the result goes to the activity's
                // onActivityResult, not to this dialog that is being removed. All five choices
                // share request code REQUEST_RECORD, so the extras are what tell the record types apart.
                getActivity().startActivityForResult(
                        new Intent(getActivity(), LogbookVehicleRecordActivity.class)
                                .putExtra("logbook", mLogbook)
                                .putExtra("timelineType", Timeline.TimelineType.expense)
                                .putExtra("expenseType", Expense.ExpenseType.fuel),
                        DeviceLogbookTimelineFragment.REQUEST_RECORD);
                break;

            // Same launch as the fuel case; only the expenseType value differs.
            case R.string.logbook_timeline_add_menu_expenses_general:
                dismissAllowingStateLoss();

                getActivity().startActivityForResult(
                        new Intent(getActivity(), LogbookVehicleRecordActivity.class)
                                .putExtra("logbook", mLogbook)
                                .putExtra("timelineType", Timeline.TimelineType.expense)
                                .putExtra("expenseType", Expense.ExpenseType.general),
                        DeviceLogbookTimelineFragment.REQUEST_RECORD);
                break;

            // Route records carry only the timeline type, with no subtype extra.
            case R.string.logbook_timeline_add_menu_route:
                dismissAllowingStateLoss();

                getActivity().startActivityForResult(new Intent(getActivity(), LogbookVehicleRecordActivity.class)
                                .putExtra("logbook", mLogbook)
                                .putExtra("timelineType", Timeline.TimelineType.route),
                        DeviceLogbookTimelineFragment.REQUEST_RECORD);
                break;

            // Lifetime records name their subtype with the lifetimeType extra instead of
            // expenseType.
            case R.string.logbook_timeline_add_menu_mileage:
                dismissAllowingStateLoss();

                getActivity().startActivityForResult(new Intent(getActivity(), LogbookVehicleRecordActivity.class)
                                .putExtra("logbook", mLogbook)
                                .putExtra("timelineType", Timeline.TimelineType.lifetime)
                                .putExtra("lifetimeType", Lifetime.RecordType.mileage),
                        DeviceLogbookTimelineFragment.REQUEST_RECORD);
                break;

            // Differs from the mileage case only in the lifetimeType value.
            case R.string.logbook_timeline_add_menu_monthly_status:
                dismissAllowingStateLoss();

                getActivity().startActivityForResult(new Intent(getActivity(), LogbookVehicleRecordActivity.class)
                                .putExtra("logbook", mLogbook)
                                .putExtra("timelineType", Timeline.TimelineType.lifetime)
                                .putExtra("lifetimeType", Lifetime.RecordType.monthlyStatus),
                        DeviceLogbookTimelineFragment.REQUEST_RECORD);
                break;
        }
    }


    /**
     * An inner, non-static class so it can call getResources(). ArrayAdapter has no such method,
     * so those calls go to the enclosing fragment, which must be attached at that point.
     */
    private class TimelineAddAdapter extends ArrayAdapter<Integer> {

        private LayoutInflater mInflater;

        public TimelineAddAdapter(Context context, int resource, Integer[] objects) {
            // The layout id given to super is not used for rows, because the overridden getView
            // inflates its own.
            super(context, resource, objects);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are. Each case below sets both the title and the
            // icon, so no text or image from an earlier row is left behind.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_timeline_add, parent, false);
            }

            TextView title = (TextView) convertView.findViewById(R.id.item_timeline_add_title);
            ImageView img = (ImageView) convertView.findViewById(R.id.item_timeline_add_img);

            switch (getItem(position)) {
                case R.string.logbook_timeline_add_menu_expenses_fuel:
                    title.setText(getResources().getString(R.string.logbook_timeline_add_menu_expenses_fuel));
                    img.setImageResource(R.drawable.icon_timeline_expense_fuel);
                    break;

                case R.string.logbook_timeline_add_menu_expenses_general:
                    title.setText(getResources().getString(R.string.logbook_timeline_add_menu_expenses_general));
                    img.setImageResource(R.drawable.icon_timeline_expense_general);
                    break;

                case R.string.logbook_timeline_add_menu_route:
                    title.setText(getResources().getString(R.string.logbook_timeline_add_menu_route));
                    img.setImageResource(R.drawable.icon_timeline_route);
                    break;

                case R.string.logbook_timeline_add_menu_mileage:
                    title.setText(getResources().getString(R.string.logbook_timeline_add_menu_mileage));
                    img.setImageResource(R.drawable.icon_timeline_lifetime_mileage);
                    break;

                case R.string.logbook_timeline_add_menu_monthly_status:
                    title.setText(getResources().getString(R.string.logbook_timeline_add_menu_monthly_status));
                    img.setImageResource(R.drawable.icon_timeline_lifetime_monthly_status);
                    break;
            }

            return convertView;
        }

    }

}
