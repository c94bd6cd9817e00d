/*
 * Shows a device's counter readings as a list, newest first. onCreateView takes a serialized
 * SegmentInformation array from the fragment arguments under "segmentInformations", sorts it by
 * time descending and hands it to InformationAdapter, whose rows show the date and time and the
 * value with one decimal followed by its unit in smaller grey text.
 */
package cz.talsazo.myjablotron.fragments.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.model.Segment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.jablonet.mobile.R;

public class DeviceGd02CounterFragment extends Fragment{
	DeviceInterface mDeviceInterface;
	private ListView lvCounterHistory;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement DeviceInterface, or this cast throws
		// ClassCastException.
		mDeviceInterface = (DeviceInterface) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view;
		view = inflater.inflate(R.layout.device_gd02_counter, container, false);

		getArguments();
		// The arguments must hold this key with a SegmentInformation array; Arrays.asList wraps
		// that array, so the sort below reorders it in place.
		List<Segment.SegmentInformation> informationList = Arrays.asList((Segment.SegmentInformation[])getArguments().getSerializable("segmentInformations"));

		Collections.sort(informationList, new Comparator<Segment.SegmentInformation>() {
			@Override
			public int compare(Segment.SegmentInformation lhs, Segment.SegmentInformation rhs) {
				// Reverse order by time: times 100, 300, 200 sort to 300, 200, 100, and equal
				// times compare as 0.
				return lhs.time < rhs.time ? 1 : (lhs.time > rhs.time ? -1 : 0);
			}
		});

		lvCounterHistory = (ListView) view.findViewById(R.id.counterListView);
		InformationAdapter adapter = new InformationAdapter(getActivity(), R.id.counterListView, informationList);

		lvCounterHistory.setAdapter(adapter);
		return view;
	}
	
	class InformationAdapter extends ArrayAdapter<Segment.SegmentInformation>{
		private Context context;
		private List<Segment.SegmentInformation> segmentInformations;


		public InformationAdapter(Context context, int resource, List<Segment.SegmentInformation> segmentInformations) {
			super(context, resource, segmentInformations);
			this.context = context;
			this.segmentInformations = segmentInformations;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View singleRow = inflater.inflate(R.layout.item_counter, parent, false);

			TextView tvCounterTime = (TextView) singleRow.findViewById(R.id.counterTime);
			TextView tvCounterValue = (TextView) singleRow.findViewById(R.id.counterValue);

			Segment.SegmentInformation information = segmentInformations.get(position);

			if (information != null) {
				tvCounterTime.setText(TextHelper.formatHistoryTime(information.time) + ", " + TextHelper.getTimeString(information.time) );
				// Formats the value to one decimal in the default locale, e.g. 12.34 becomes 12.3,
				// and wraps the unit in ## tokens that TextHelper.setSpanBetweenTokens receives
				// together with a grey color span and a 0.6 relative size span.
				tvCounterValue.setText(TextHelper.setSpanBetweenTokens(String.format( "%.1f", Double.valueOf(information.value)) +"## " + information.unit + "##", "##",
						new ForegroundColorSpan (Color.parseColor("#999999")),
						new RelativeSizeSpan(0.6f)));
			}

			return singleRow;
		}
	}

}
