/*
 * Runs a five-step device registration wizard inside one activity, swapping page fragments in a
 * single container. Each page is built from a string tag by instantiateFragment, which also
 * records that tag as the current one. continueFlowHandler reads the tag to either move straight
 * to the next page or hand the Next press to that page's presenter. Back navigation steps
 * currentPosition down, pops the fragment back stack and keeps the icon pager in step.
 * Registration id, service id and email are held here so later pages can read what earlier pages
 * set.
 */
package cz.talsazo.myjablotron.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.IconPager;
import cz.talsazo.myjablotron.common.ProgressButtView.ProgressButtMode;
import cz.talsazo.myjablotron.common.ProgressButtonCustom;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.FingerprintSettingsFragment;
import cz.talsazo.myjablotron.fragments.LoginResetPasswordFragment;
import cz.talsazo.myjablotron.fragments.LoginScreenFragment;
import cz.talsazo.myjablotron.fragments.WizzardBaseFragment;
import cz.talsazo.myjablotron.fragments.registration.FifthPageFragment;
import cz.talsazo.myjablotron.fragments.registration.FirstPageFragment;
import cz.talsazo.myjablotron.fragments.registration.FourthPageCreateFragment;
import cz.talsazo.myjablotron.fragments.registration.FourthPageLoggedFragment;
import cz.talsazo.myjablotron.fragments.registration.FourthPageLoginFragment;
import cz.talsazo.myjablotron.fragments.registration.SecondPageFragment;
import cz.talsazo.myjablotron.fragments.registration.ThirdPageFragment;
import cz.talsazo.myjablotron.fragments.registration.WizzardPageView;
import cz.talsazo.myjablotron.model.GAScreen;
import cz.talsazo.myjablotron.mvp.presenter.registration.FifthPagePresenter;
import cz.talsazo.myjablotron.mvp.presenter.registration.SecondPagePresenter;
import cz.talsazo.myjablotron.mvp.presenter.registration.ThirdPagePresenter;
import cz.talsazo.myjablotron.view.OemApiErrorMessageWindow;
import cz.talsazo.myjablotron.view.OemToast;

import net.jablonet.mobile.R;

public class DeviceRegistrationActivity extends AuthorizationActivity implements
		DeviceRegistrationView {

	// constants
	public final static String TAG = "DevRegistrationActivity";

	/**
	 * Total pages shown by the icon pager; positions are 1-based, so START_POSITION 1 is the first
	 * page.
	 */
	private int NUM_ITEMS = 5;
	private int START_POSITION = 1;
	public static final int FRAGMENT_PAGE_1_POSITION = 1;
	public static final int FRAGMENT_PAGE_2_POSITION = 2;
	public static final int FRAGMENT_PAGE_3_POSITION = 3;

	public static final int FRAGMENT_PAGE_4_POSITION = 4;
	/**
	 * All three fourth-page variants share position 4, so whichever one is shown, the indicator
	 * lights the same fourth icon and back navigation treats them alike.
	 */
	public static final int FRAGMENT_PAGE_4A_POSITION = FRAGMENT_PAGE_4_POSITION;
	public static final int FRAGMENT_PAGE_4B_POSITION = FRAGMENT_PAGE_4_POSITION;
	public static final int FRAGMENT_PAGE_4C_POSITION = FRAGMENT_PAGE_4_POSITION;

	public static final int FRAGMENT_PAGE_END_POSITION = 5;

	// views
	private IconPager iconPagerView;
	private FrameLayout overLayout;
	private View btnNext;

	/**
	 * Mirrors the page shown; it is changed only through setCurrentPosition and backPressedMethod,
	 * and it drives the menu choice and back handling.
	 */
	private int currentPosition = START_POSITION;
	/**
	 * Tag of the page shown, used to find its fragment in the FragmentManager; set as a side
	 * effect of instantiateFragment or directly through setActiveFragmentsTag.
	 */
	private String currTag;
	/**
	 * Cleared while a Google or Facebook sign-in runs and set again by each error callback, so the
	 * cancel dialog is not offered in the middle of a sign-in.
	 */
	private boolean cancelEnabled = true;
	/**
	 * When true, backPressedMethod still steps the wizard back but skips the default activity back
	 * handling.
	 */
	private boolean backPressDisabled;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_registration);
		setupActionBar();

		iconPagerView = (IconPager) findViewById(R.id.progress_indicator);
		iconPagerView.setPagesCount(NUM_ITEMS, START_POSITION);

		overLayout = (FrameLayout) findViewById(R.id.overLayout);

		// Setting NEXT mode also makes the button visible, through showButtonProgress.
		switchActionButtonMode(ProgressButtMode.NEXT);

		// On recreation the FragmentManager restores the existing page, so the first page is only
		// added on a fresh start.
		if (savedInstanceState == null) {

			// instantiateFragment also sets currTag to the first page's tag here.
			WizzardBaseFragment firstPage = (WizzardBaseFragment) instantiateFragment("FirstPageFragment");
			Utils.replaceFragment(getSupportFragmentManager(), firstPage, R.id.container, "FirstPageFragment", false);
		}
		btnNext = findViewById(R.id.wizzardButton);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				continueFlowHandler();
			}
		});
	}

	/**
	 * On the login variant of the fourth page, the nested login screen is returned instead of the
	 * page itself, which lets setLoginVisible reach the LoginScreenFragment.
	 */
	@Override
	public Fragment getActiveFragment() {
		if (getCurrentFragment() instanceof FourthPageLoginFragment)
			return ((FourthPageLoginFragment) getCurrentFragment()).getLoginScreen();
		else
			return super.getActiveFragment();
	}

	@Override
	public void finishActivity() {
		// Completing authorization moves the wizard to the final page.
		continueFlow("FifthPageFragment");
	}

	@Override
	public void onResetPasswordClick(boolean fromTransfer) {
		GoogleAnalyticsHelper.sendScreenName(GAScreen.LogonPasswordRecoveryStepEmail);
		OemToast.hideAll(this);

		// The reset screen goes into the logon container, not the wizard container, and is flagged
		// as part of registration.
		LoginResetPasswordFragment fragment = LoginResetPasswordFragment.newInstance();
		fragment.setInRegistration(true);
		replaceFragmentWithSlide(fragment, R.id.containerLogonActivity, "LoginResetPasswordFragment");
	}

	@Override
	public void showFingerprintSettings() {
		FingerprintSettingsFragment fsf = new FingerprintSettingsFragment();
		fsf.setFingerprintSettingsResultListener(this);
		addFragmentWithSlide(fsf, R.id.containerLogonActivity, "FingerprintSettingsFragment");
	}

	@Override
	public void onGoogleClick() {
		// Cancel is blocked while the external sign-in runs; the error callbacks below turn it
		// back on.
		disableCancelButton();
		super.onGoogleClick();
	}

	@Override
	public void onFacebookClick() {
		disableCancelButton();
		super.onFacebookClick();
	}

	/**
	 * Each failure callback turns cancel back on before delegating, undoing the block set when a
	 * social sign-in started.
	 */
	@Override
	public void showNameRequiredErrorMessage() {
		this.enableCancelButton();
		super.showNameRequiredErrorMessage();
	}

	@Override
	public void showPasswordRequiredErrorMessage() {
		this.enableCancelButton();
		super.showPasswordRequiredErrorMessage();
	}

	@Override
	public void showNameNotValidErrorMessage() {
		this.enableCancelButton();
		super.showNameNotValidErrorMessage();
	}

	@Override
	public void showPasswordNotValidErrorMessage() {
		this.enableCancelButton();
		super.showPasswordNotValidErrorMessage();
	}

	@Override
	public void showSignInFailedMessage() {
		this.enableCancelButton();
		super.showSignInFailedMessage();
	}

	@Override
	public void showServiceUnavailableErrorMessage() {
		this.enableCancelButton();
		super.showServiceUnavailableErrorMessage();
	}

	@Override
	public void showCommunicationErrorMessage() {
		this.enableCancelButton();
		super.showCommunicationErrorMessage();
	}

	@Override
	public void showUnknownErrorMessage() {
		this.enableCancelButton();
		super.showUnknownErrorMessage();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Hides the keyboard, then advances according to currTag. The first and fourth pages move on
	 * directly, while the second, third and fifth pages pass the press to their presenter, which
	 * decides whether to continue.
	 */
	public void continueFlowHandler() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// hide the keyboard
		if (getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}

		if (currTag.equals("FirstPageFragment")) {
			continueFlow("SecondPageFragment");
		} else if (currTag.equals("SecondPageFragment")) {
			(((SecondPagePresenter) getCurrentFragment().getPresenter())).onNextButtonClicked();
		} else if (currTag.equals("ThirdPageFragment")) {
			((ThirdPagePresenter) getCurrentFragment().getPresenter()).onNextButtonClicked();
		} else if (currTag.equals("FourthPageLoginFragment") || currTag.equals("FourthPageLoggedFragment")
				|| currTag.equals("FourthPageCreateFragment")) {
			continueFlow("FifthPageFragment");
		} else if (currTag.equals("FifthPageFragment")) {
			((FifthPagePresenter) getCurrentFragment().getPresenter()).onNextButtonClicked();
		}
		// Makes onCreateOptionsMenu run again, so the menu can switch to the close variant once
		// the final page is reached.
		invalidateOptionsMenu();
	}

	public void continueFlow(String tag) {
		// Creating the fragment updates currTag before the transaction runs; an exception from the
		// transaction is caught, and button visibility is still updated for the new tag.
		Fragment custFrg = instantiateFragment(tag);

		try {
			Utils.replaceFragmentWithAnimation(getSupportFragmentManager(), custFrg, R.id.container, tag, true,
					R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
		} catch (Exception e) {
		}

		// Fourth pages hide the Next button; backPressedMethod shows it again when leaving
		// position 4.
		handleButtonsVisibility(tag);
	}

	@Override
	public void showOverlay() {
		// Alpha is zeroed before the overlay is made visible, so it fades in from transparent
		// rather than appearing at full opacity.
		overLayout.setAlpha(0f);
		overLayout.setVisibility(View.VISIBLE);

		// Animate the overlay to 100% opacity.
		overLayout.animate().alpha(1f).setDuration(300).start();
	}

	@Override
	public void hideOverlay() {
		overLayout.animate().alpha(0f).setDuration(300).start();

		overLayout.setVisibility(View.GONE);
	}

	// ==============================================================================================
	// DeviceRegistrationView
	private long registrationId;

	@Override
	public long getRegistrationId() {
		return registrationId;
	}

	@Override
	public void setRegistrationId(long registrationId) {
		this.registrationId = registrationId;
	}

	private long serviceId;

	@Override
	public long getServiceId() {
		return serviceId;
	}

	@Override
	public void setServiceId(long serviceId) {
		this.serviceId = serviceId;
	}

	private String email;

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public void openButtonProgress(String title, String message) {
		ProgressButtonCustom btnProgress = (ProgressButtonCustom) findViewById(R.id.wizzardButton);
		btnProgress.showProgress(title, message);
	}

	@Override
	public void closeButtonProgress() {
		ProgressButtonCustom btnProgress = (ProgressButtonCustom) findViewById(R.id.wizzardButton);
		btnProgress.hideProgress();
	}

	@Override
	public void hideButtonProgress() {
		ProgressButtonCustom btnProgress = (ProgressButtonCustom) findViewById(R.id.wizzardButton);
		btnProgress.animate().alpha(0f).setDuration(250).start();
		btnProgress.setVisibility(View.INVISIBLE);
	}

	@Override
	public void showButtonProgress() {
		ProgressButtonCustom btnProgress = (ProgressButtonCustom) findViewById(R.id.wizzardButton);
		// The fade runs only when the button is not already visible, so repeated calls from
		// switchActionButtonMode don't restart it on a visible button.
		if (btnProgress.getVisibility() != View.VISIBLE) {
			btnProgress.animate().alpha(1f).setDuration(250).start();
			btnProgress.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void switchActionButtonMode(ProgressButtMode mode) {
		ProgressButtonCustom btnProgress = (ProgressButtonCustom) findViewById(R.id.wizzardButton);
		btnProgress.switchMode(mode);
		showButtonProgress();
	}

	@Override
	public android.support.v7.app.ActionBar getBar() {
		return getSupportActionBar();
	}

	@Override
	public void showKeyboard() {
		Utils.showKeyboard(this);
	}

	@Override
	public void hideKeyboard() {
		Utils.hideKeyboard(this);
	}

	@Override
	public void showErrorWindow(@Nullable String[] messages, OemApiErrorMessageWindow oemMessageWindow) {
		// A null or empty array picks the general text; one or more messages pick the variant that
		// introduces the list, e.g. a one-element array leads to the with_messages string.
		if (messages != null && messages.length > 0) {
			oemMessageWindow.setText(getString(R.string.wiz_oem_dvcreg_error_general_text_with_messages));
		} else {
			oemMessageWindow.setText(getString(R.string.wiz_oem_dvcreg_error_general_text));
		}
		oemMessageWindow.setMessages(messages);
		oemMessageWindow.show();
	}
	// ==============================================================================================

	public Fragment instantiateFragment(String tag) {
		// Maps a page tag to a new fragment carrying its 1-based position, and records the tag in
		// currTag as a side effect, so calling this changes what getCurrentFragment finds. An
		// unknown tag throws a RuntimeException.
		Log.d(TAG, "instantiateFragment, tag: " + tag);
		currTag = tag;
		if (tag.equals("FirstPageFragment")) {
			return FirstPageFragment.newInstance(FRAGMENT_PAGE_1_POSITION);
		}
		if (tag.equals("SecondPageFragment")) {
			return SecondPageFragment.newInstance(FRAGMENT_PAGE_2_POSITION);
		} else if (tag.equals("ThirdPageFragment")) {
			return ThirdPageFragment.newInstance(FRAGMENT_PAGE_3_POSITION);
		} else if (tag.equals("FourthPageLoginFragment")) {
			return FourthPageLoginFragment.newInstance(FRAGMENT_PAGE_4A_POSITION);
		} else if (tag.equals("FourthPageLoggedFragment")) {
			return FourthPageLoggedFragment.newInstance(FRAGMENT_PAGE_4B_POSITION);
		} else if (tag.equals("FourthPageCreateFragment")) {
			return FourthPageCreateFragment.newInstance(FRAGMENT_PAGE_4C_POSITION);
		} else if (tag.equals("FifthPageFragment")) {
			return FifthPageFragment.newInstance(FRAGMENT_PAGE_END_POSITION);
		} else {
			throw new RuntimeException("unexpected fragments tag");
		}
	}

	@Override
	public void setActiveFragmentsTag(String tag) {
		currTag = tag;

	}

	@Override
	public void setCurrentPosition(int currentPos) {
		// Keeps the icon pager in step with the stored position.
		currentPosition = currentPos;
		changeProgressIndicator(currentPosition);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		// Plays a slide-out-right exit animation, with no enter animation for the screen
		// underneath.
		overridePendingTransition(0, android.R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only scan results that arrive while the second page is shown are used, and the scanned
		// contents are handed to that page as the key. The superclass is reached only when the
		// intent carries an action.
		if (intent != null && intent.getAction() != null) {
			if (intent.getAction().equals("com.google.zxing.client.android.SCAN")) {
				if (currTag != null && currTag.equals("SecondPageFragment")) {
					IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
					if (scanResult != null) {
						String regId = scanResult.getContents();
						if (regId != null)
							((SecondPageFragment) getCurrentFragment()).saveScannedKey(regId);
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (currentPosition != FRAGMENT_PAGE_END_POSITION) {
			getMenuInflater().inflate(R.menu.wizard_menu, menu);
		} else {
			getMenuInflater().inflate(R.menu.wizard_menu_close, menu);
			ActionBar actionbr = getSupportActionBar();
			if (actionbr != null) {
				actionbr.setDisplayHomeAsUpEnabled(false);
				actionbr.setDisplayShowCustomEnabled(true);
				actionbr.setCustomView(R.layout.actionbar_logo_center);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_cancel:
			// On the final page cancel closes at once; on earlier pages it asks first, and does
			// nothing while cancel is disabled.
			if (currentPosition == FRAGMENT_PAGE_END_POSITION) {
				finish();
			} else if (cancelEnabled) {
				showCancelDialog();
			}
			return true;
		case android.R.id.home:
			backPressedMethod();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void showCancelDialog() {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.wizard_cancel_confirm_text))
				.setPositiveButton(getString(R.string.wizard_cancel_confirm_btn_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						}).setNegativeButton(getString(R.string.wizard_cancel_confirm_btn_no), null)
				.show();
	}

	@Override
	public void onBackPressed() {
		backPressedMethod();
	}

	@Override
	public void disableBackPressMethod(boolean noPress) {
		backPressDisabled = noPress;
	}

	/**
	 * Does nothing on the final page. Otherwise the page saves its input, currentPosition is
	 * decremented and, while it stays at least 1, the indicator is updated and one back stack
	 * entry is popped; e.g. from page 3 the wizard goes to 2. From page 1 the position becomes 0
	 * and the cancel dialog is offered instead. Unless back press is disabled, the default back
	 * handling then runs as well.
	 */
	private void backPressedMethod() {
		if (currentPosition == FRAGMENT_PAGE_END_POSITION) {
			return;
		}
		OemToast.hideAll(this);

		WizzardPageView custFrg = getCurrentFragment();
		custFrg.saveUserData();

		switch (currentPosition) {
		case FRAGMENT_PAGE_4_POSITION:
			// Leaving a fourth page restores the Next button that handleButtonsVisibility hid.
			switchActionButtonMode(ProgressButtMode.NEXT);
			break;
		case FRAGMENT_PAGE_END_POSITION:
			hideButtonProgress();
			break;
		default:
			break;
		}

		currentPosition--;
		if (currentPosition > 0) {
			setCurrentPosition(currentPosition);
			FragmentManager fragmentManager = getSupportFragmentManager();
			int count = fragmentManager.getBackStackEntryCount();
			if (count > 0) {
				fragmentManager.popBackStack();
			}
		} else {
			if (cancelEnabled) {
				showCancelDialog();
			}
		}

		if (!backPressDisabled) {
			super.onBackPressed();
		}
	}

	private void changeProgressIndicator(int pos) {
		iconPagerView.setActivePage(pos);
	}

	public void showToast(String info, int length) {
		Log.d(TAG, "sendBroadcastShowToast: " + info);

		Toast.makeText(this, info, length).show();
	}

	public WizzardPageView getCurrentFragment() {
		// Looks the page up by currTag, so the result is only as current as that tag, and the cast
		// requires each page fragment to implement WizzardPageView.
		FragmentManager fragmentManager = getSupportFragmentManager();
		return (WizzardPageView) fragmentManager.findFragmentByTag(currTag);
	}

	private void setupActionBar() {
		ActionBar actionbr = getSupportActionBar();
		actionbr.setDisplayHomeAsUpEnabled(true);
		actionbr.setDisplayShowCustomEnabled(true);
		actionbr.setCustomView(R.layout.actionbar_logo_center);
	}

	private void handleButtonsVisibility(String mTag) {
		if (mTag.equals("FourthPageLoginFragment") || mTag.equals("FourthPageLoggedFragment")
				|| mTag.equals("FourthPageCreateFragment")) {
			hideButtonProgress();
		}
	}

	private void enableCancelButton() {
		cancelEnabled = true;
	}

	private void disableCancelButton() {
		cancelEnabled = false;
	}

	public void setLoginVisible() {
		// Prefills the login screen with the stored email; it acts only when getActiveFragment
		// returns a LoginScreenFragment, as it does on the login variant of page 4.
		if (getActiveFragment() instanceof LoginScreenFragment) {
			((LoginScreenFragment) getActiveFragment()).setupLoginForRegistration(email);
		}
	}

	@Override
	void startAuthorizationProcess() {

	}

	@Override
	public void onLoginBtnClick(String username, String password, LoginScreenFragment.LoginMode mode) {

	}

}
