/*
 * Base for the pages of a device registration wizard. Each page reads its index from the
 * "position" argument and, when started, tells a DeviceRegistrationView host its tag and index.
 */
package cz.talsazo.myjablotron.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import cz.talsazo.myjablotron.activity.DeviceRegistrationActivity;
import cz.talsazo.myjablotron.activity.DeviceRegistrationView;

public abstract class WizzardBaseFragment extends Fragment {
	private DeviceRegistrationView deviceRegistrationView;
	private int position;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments must be set before the fragment is created; a missing key yields 0.
		position = getArguments().getInt("position");
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			// The host is kept only when it is a DeviceRegistrationActivity; any other host leaves
			// the field null, and onStart then reports nothing.
			if (getActivity() instanceof DeviceRegistrationActivity) {
				deviceRegistrationView = (DeviceRegistrationView) getActivity();
			}
		} catch (ClassCastException e) {
			throw new RuntimeException("class cast exception");
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if (deviceRegistrationView != null) {
			deviceRegistrationView.setActiveFragmentsTag(getFragmentsTag());
			deviceRegistrationView.setCurrentPosition(position);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public int getPosition() {
		return position;
	}

	public abstract String getFragmentsTag();
}
