/*
 * Declares what the registration wizard's host offers its pages: values set by one step and read
 * by later ones (registration id, service id and email), navigation by page tag and position, and
 * control of the Next button, overlay, keyboard and error window. The tags passed to continueFlow
 * must be among those the host can build into pages.
 */
package cz.talsazo.myjablotron.activity;

import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;

import cz.talsazo.myjablotron.common.ProgressButtView;
import cz.talsazo.myjablotron.view.OemApiErrorMessageWindow;

public interface DeviceRegistrationView {
	long getRegistrationId();
	void setRegistrationId(long id);
	
	long getServiceId();
	void setServiceId(long id);
	
	String getEmail();
	void setEmail(String email);
	
	void disableBackPressMethod(boolean disableBackPress);

	void continueFlow(String tag);

	void openButtonProgress(String title, String message);

	void closeButtonProgress();

	void hideButtonProgress();

	void showButtonProgress();

	void switchActionButtonMode(ProgressButtView.ProgressButtMode next);

	void setCurrentPosition(int position);

	void setActiveFragmentsTag(String tagSecondPageFragment);

	void hideKeyboard();
	
	void showErrorWindow(@Nullable String[] messages,  OemApiErrorMessageWindow issuesWindow);
	
	ActionBar getBar();

	void showOverlay();

	void hideOverlay();

	void showKeyboard();

	void continueFlowHandler();
}
