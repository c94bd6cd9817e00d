/*
 * Base for preference screens that can ask before leaving with unsaved edits: subclasses answer
 * the abstract checks, and presentConfirmationDialog lets the user leave or stay. onAttach must
 * run first, since leaving goes through the host stored there.
 */
package cz.talsazo.myjablotron.fragments.settings.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceScreen;

import cz.talsazo.myjablotron.common.PerformBackCallback;

import java.util.Map;

import net.jablonet.mobile.R;

public abstract class ConfirmationFragment extends PreferenceFragment
{

	PerformBackCallback listener;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must implement PerformBackCallback, or this cast throws ClassCastException on
		// attach.
		this.listener = (PerformBackCallback) context;
	}

	public abstract boolean shouldPresentConfirmationDialog();
	public abstract boolean hasChanges();
	public abstract Map.Entry<Object, String> getChanges();
	public abstract boolean shouldStopBack();

	public void presentConfirmationDialog()
	{
		AlertDialog.Builder dlg =
				new AlertDialog.Builder(getActivity());

		dlg.setPositiveButton(
				R.string.sets_device_unsaved_settings_confirmation_message_btn_leave,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(
							DialogInterface dialog,
							int which)
					{
						// Leaving delegates the back navigation to the host.
						listener.performBack();
					}
				}
		);

		// A null listener only dismisses the dialog, so the user stays.
		dlg.setNegativeButton(
				R.string.sets_device_unsaved_settings_confirmation_message_btn_cancel,
				null);

		dlg.setMessage(R.string.sets_device_unsaved_settings_confirmation_message);
		dlg.show();
	}

	/**
	 * Builds the styled root screen only; callers must install it themselves.
	 */
	public PreferenceScreen createPrefScreen()
	{
		PreferenceScreen rootScreen = getPreferenceManager()
				.createPreferenceScreen(getActivity());

		rootScreen.setLayoutResource(R.layout.ja_preference_screen);

		return rootScreen;
	}
}
