/*
 * Base for the app's screens. On start it restarts authorization if the app returns from the
 * background after the request timeout. It reports lifecycle changes to Application and gives
 * subclasses helpers for toasts, dialogs, wait indicators and fragment transactions. The
 * add/replace helpers commit with state loss allowed and record the new fragment as current. A
 * later back-stack change falls back to the previous fragment, and the skip flag makes the first
 * change after a helper commit leave that record alone. The static device and noInternetDialog
 * fields are shared by all instances.
 */
package cz.talsazo.myjablotron.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import cz.talsazo.myjablotron.auth.JAAuthorization;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.JAProgressDialog;
import cz.talsazo.myjablotron.common.LocalizationHelper;
import cz.talsazo.myjablotron.common.ToastLocalDebug;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.NoInternetDialog;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.network.service.RootThread;
import cz.talsazo.myjablotron.view.OemToast;
import cz.dalmenia.core.comm.api.Request;

import net.jablonet.mobile.R;

/**
 * Base activity with a fullscreen loading indicator and fragment helpers.
 */

public abstract class JAActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener, DeviceInterface.WaitFragmentInterface {

    /**
     * Static, so a dialog shown by one activity can be dismissed from onStart of another.
     */
    public static NoInternetDialog noInternetDialog;
    private final String TAG = JAActivity.class.getSimpleName();
    private JAProgressDialog fullScreenLoadingIndicator;
    private boolean goBackEnabled; //when false, the back button is disabled
    private boolean authorizationCheckEnabled; //whether authorization status is checked in onStart()
    private boolean paused;
    /**
     * Static, shared by every activity in the process; getDevice returns it and subclasses may
     * fill it from their intent.
     */
    public static Device device;
    /**
     * Set by the private add/replace helpers and cleared by the next onBackStackChanged, so that
     * one callback does not reset currentFragment.
     */
    private boolean skip;
    private Fragment currentFragment;
    /**
     * Holds only one earlier fragment, so falling back twice in a row returns the same fragment
     * both times.
     */
    private Fragment previousFragment;
    private JAProgressDialog talsazoProgressDialog;

    /**
     * Value 1, the same as Activity.RESULT_FIRST_USER, so it does not clash with RESULT_OK (-1) or
     * RESULT_CANCELED (0).
     */
    public static final int RESULT_ERROR = 0x1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags default to enabled here; a subclass that wants them off must call the disable
        // methods after super.onCreate.
        enableGoBack(); //by default back button enabled
        enableAuthrorizationCheck(); //by default enabled
        // Registering here means every subclass gets onBackStackChanged, which keeps
        // currentFragment in step with back navigation.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The check needs all three conditions: this activity allows it, the app was in the
        // background, and too much time passed since the last request.
        if (authorizationCheckEnabled && Application.cameFromBackground()) {
            if (isTimeout()) {
                //clear no internet dialog
                if (noInternetDialog != null) {
                    noInternetDialog.dismiss();
                    // The failed-internet counter is reset only when a no-internet dialog existed,
                    // so a fresh authorization does not start with a stale failure count.
                    RootThread.clearFailedInternetCounter();
                }
                JAAuthorization.startAuthorization();
            }
        }

        // Called after the authorization check, so Application learns of the start even when
        // authorization is being restarted.
        Application.activityStarted(this); //send activity state update
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared after super.onResume and set in onPause before super.onPause, so isPaused is
        // true for the whole time the activity is not in the foreground.
        paused = false;
        
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0f);
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Wraps the base context so that resources load in the language LocalizationHelper
        // chooses, not only the system locale.
        super.attachBaseContext(LocalizationHelper.createLanguageAwareContext(context));
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Application.activityStopped(); //send activity state update
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Application.activityDestroyed();
    }

    @Override
    public void onBackPressed() {
        if (goBackEnabled) {
            // Fragments on this activity's own back stack are popped before the activity itself is
            // allowed to close.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                super.onBackPressed(); //the default action of back button
            }
        } else {
            // With back disabled the press is swallowed and only a debug toast is shown.
            showDebugToast("Back button is disabled");
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void showFullScreenLoadingIndicator() {
        // The first call only creates the dialog; later calls reuse the same instance and call
        // show on it.
        if (fullScreenLoadingIndicator == null) {
            fullScreenLoadingIndicator = new JAProgressDialog(this);
        } else {
            fullScreenLoadingIndicator.show();
        }
    }

    public void hideFullScreenLoadingIndicator() {
        if (fullScreenLoadingIndicator != null) {
            fullScreenLoadingIndicator.dismiss();
        }
    }

    public void showToast(String toastText) {
        Toast.makeText(this, toastText, Toast.LENGTH_LONG).show();
    }

    public void showJAInfoToast(String toastText) {
        // The duration grows with the text: a 10-character message gives 10 * 444 = 4440.
        OemToast.showInfo(this, toastText, (toastText.length() * 444));
    }

    public void showJAErrorToast(String toastText) {
        OemToast.showError(this, toastText, (toastText.length() * 444));
    }

    public void showDebugToast(String debugText) {
        ToastLocalDebug.showLong(debugText);
    }

    public void showErrorMessageDialog(String message) {
        // No dialog is built once the activity is finishing, since its window is going away.
        if (!isFinishing()) {
            AlertDialog.Builder builder;
            // A null, empty or whitespace-only message is replaced by the general error string,
            // formatted with a fixed name.
            if (message == null || message.trim().isEmpty()) {
                message = String.format(Application.getStringData(R.string.app_message_error_general), "Northwind Security Co.");
            }
            builder = new AlertDialog.Builder(this);
            // No title is set, so the dialog shows only the message and has no buttons.
            builder.setTitle((String) null);
            builder.setMessage(message);
            builder.create().show();
        }
    }

    public void disableGoBack() {
        this.goBackEnabled = false;
    }

    public void enableGoBack() {
        this.goBackEnabled = true;
    }

    public void disableAuthorizationCheck() {
        this.authorizationCheckEnabled = false;
    }

    public void enableAuthrorizationCheck() {
        this.authorizationCheckEnabled = true;
    }

    public void replaceFragment(Fragment fragment, int containerId, @Nullable String tag) {
        // The shorter overloads default to no slide animation and to adding the transaction to the
        // back stack.
        replaceFragment(fragment, containerId, tag, false, true);
    }

    public void replaceFragment(Fragment fragment, int containerId, @Nullable String tag, boolean addToBackStack) {
        replaceFragment(fragment, containerId, tag, false, addToBackStack);
    }

    public void replaceFragmentWithSlide(Fragment fragment, int containerId, @Nullable String tag) {
        replaceFragment(fragment, containerId, tag, true, true);
    }

    public void replaceFragmentWithSlide(Fragment fragment, int containerId, @Nullable String tag, boolean addToBackStack) {
        replaceFragment(fragment, containerId, tag, true, addToBackStack);
    }

    public void addFragment(Fragment fragment, int containerId, @Nullable String tag) {
        addFragment(fragment, containerId, tag, false, true);
    }

    public void addFragment(Fragment fragment, int containerId, @Nullable String tag, boolean addToBackStack) {
        addFragment(fragment, containerId, tag, false, addToBackStack);
    }

    public void addFragmentWithSlide(Fragment fragment, int containerId, @Nullable String tag) {
        addFragment(fragment, containerId, tag, true, true);
    }

    public void addFragmentWithSlide(Fragment fragment, int containerId, @Nullable String tag, boolean addToBackStack) {
        addFragment(fragment, containerId, tag, true, addToBackStack);
    }

    public void removeFragment(Fragment fragment) {
        // The fragment instance is removed directly, and current falls back to the previous
        // fragment whether or not the removal succeeds.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
        setCurrentFragment(null);
    }

    /**
     * Returns true only when a fragment with the tag was found; only then is current reset.
     */
    public boolean removeFragment(String tag) {
        boolean isRemoved = false;
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        if(fragment!=null){
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            setCurrentFragment(null);
            isRemoved = true;
        }
        return isRemoved;
    }

    public Fragment findFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public Fragment findFragment(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Returns the fragment this class last recorded, which can differ from what the container
     * shows when a transaction was made outside these helpers.
     */
    public Fragment getActiveFragment() {
        return currentFragment;
    }

    @Override
    public void onBackStackChanged() {
        // A back-stack change not caused by a helper commit, such as a pop from the back button,
        // restores the previous fragment as current.
        if (!skip) {
            setCurrentFragment(null);
        }
        // The flag is cleared even when the change was skipped, so only one callback is ignored
        // per helper call.
        skip = false;
    }

    private void replaceFragment(Fragment fragment, int containerId, @Nullable String tag, boolean transitionAnim, boolean addToBackStack) {
        // Set before the commit so that the back-stack callback caused by this transaction keeps
        // the fragment recorded below.
        skip = true;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (transitionAnim) {
            setSlideAnimation(transaction);
        }
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            // Entries are added without a name, so they can only be popped in order, not by name.
            transaction.addToBackStack(null);
        }
        // State loss is allowed so the call does not throw after onSaveInstanceState; such a
        // transaction can be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
        // Recorded at once, although the transaction itself runs later on the main thread.
        setCurrentFragment(fragment);
    }

    private void addFragment(Fragment fragment, int containerId, @Nullable String tag, boolean transitionAnim, boolean addToBackStack) {
        skip = true;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (transitionAnim) {
            setSlideAnimation(transaction);
        }
        transaction.add(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
        setCurrentFragment(fragment);
    }

    private void setSlideAnimation(FragmentTransaction transaction) {
        // The four animations are enter, exit, pop-enter and pop-exit, so a back pop slides in the
        // opposite direction.
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
    }

    private void setCurrentFragment(Fragment fragment) {
        if (fragment == null) {
            // Null means fall back: current becomes the previous fragment, which itself stays
            // unchanged.
            currentFragment = previousFragment;
        } else if (currentFragment != null) {
            // Example: with current A, setting B gives previous A and current B; a back-stack
            // change then gives current A again.
            previousFragment = currentFragment;
            currentFragment = fragment;
        } else {
            currentFragment = fragment;
        }
    }

    private boolean isTimeout() {
        // True when more than the timeout has passed since the last request, for example 400000 -
        // 1000 = 399000 is greater than 300000.
        return System.currentTimeMillis() - Request.INSTANCE.getLastRequestTimeStamp() > Request.INSTANCE.getTimeoutInt();
    }

    @Override
    public void setDevice(Device device) {
        
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public void showFullScreenWaitFragment() {
        // A new dialog is made on each call, and only the latest one is kept for
        // dismissFullScreenWaitFragment.
        talsazoProgressDialog = new JAProgressDialog(this);
    }

    @Override
    public void dismissFullScreenWaitFragment() {
        if (talsazoProgressDialog != null) {
            talsazoProgressDialog.dismiss();
        }
    }

    @Override
    public void showWaitFragment() {
        if (Utils.activityIsNotFinishingAndDestroyed(this)) {
            FragmentManager mFragmentManager = getSupportFragmentManager();
            // Any fragment already in this container, not only a WaitDialog, stops a second one
            // from being added.
            Fragment waitDialog = mFragmentManager.findFragmentById(R.id.deviceDetailDialog);
            if (waitDialog != null) {
                return;
            }

            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            // The container must exist in the subclass layout, or the commit fails when the
            // transaction runs.
            mFragmentTransaction.replace(R.id.deviceDetailDialog, new WaitDialog());
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void dismissWaitFragment() {
        if (Utils.activityIsNotFinishingAndDestroyed(this)) {
            try {
                // Whatever fragment is in the container is removed, whether or not it is a
                // WaitDialog.
                Fragment waitDialog = getSupportFragmentManager().findFragmentById(R.id.deviceDetailDialog);
                if (waitDialog != null) {
                    FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();

                    mFragmentTransaction.remove(waitDialog);
                    mFragmentTransaction.commitAllowingStateLoss();
                }
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from the lookup or removal is logged and ignored, so
                // dismissing never crashes the caller.
                Log.d("JAActivity","error", e);
            }
        }
    }
}
