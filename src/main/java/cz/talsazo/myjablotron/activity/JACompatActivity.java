/*
 * Base activity for the app's screens. It turns on back navigation and the authorization check at
 * creation and reports each lifecycle transition to Application. When the app returns from
 * background after the request timeout has passed, it starts authorization again. Its fragment
 * helpers commit with state loss allowed and push each add or replace onto the back stack, so
 * onBackPressed can pop them. Every add, replace, remove and pop updates the tracked active
 * fragment through setCurrentFragment. Subclasses that want back navigation or the authorization
 * check switched off must call the disable methods after super.onCreate, because onCreate turns
 * both on.
 */
package cz.talsazo.myjablotron.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import cz.talsazo.myjablotron.auth.JAAuthorization;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.JAProgressDialog;
import cz.talsazo.myjablotron.common.ToastLocalDebug;
import cz.talsazo.myjablotron.view.OemToast;
import cz.dalmenia.core.comm.api.Request;

import net.jablonet.mobile.R;

public abstract class JACompatActivity extends AppCompatActivity {

    /**
     * The value 1 equals Activity.RESULT_FIRST_USER, so it differs from RESULT_OK (-1) and
     * RESULT_CANCELED (0).
     */
    public static final int RESULT_ERROR = 1;

    private final String TAG = JACompatActivity.class.getSimpleName();

    private boolean authorizationCheckEnabled;
    private boolean goBackEnabled;
    /**
     * Set before super.onPause and cleared after super.onResume, so isPaused reports true for the
     * whole span between the two callbacks.
     */
    private boolean paused;

    private JAProgressDialog fullScreenLoadingIndicator;

    /**
     * Only one step of history is kept: currentFragment is what getActiveFragment returns, and
     * previousFragment is what it falls back to after a pop or remove.
     */
    private Fragment currentFragment;
    private Fragment previousFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags are reset to true on every creation, which overrides any disable call a
        // subclass makes before super.onCreate.
        enableGoBack();
        enableAuthrorizationCheck();
    }

    @Override
    protected void onStart() {
        Application.updateLanguage();

        super.onStart();

        //Check application status
        if (authorizationCheckEnabled && Application.cameFromBackground() && isTimeout()) {
            // Authorization starts only when the check is enabled, the app came from background,
            // and the last request is older than the timeout. The check runs before
            // Application.activityStarted(this) records this start.
            JAAuthorization.startAuthorization();
        }
        Application.activityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        //App is going background
        Application.activityStopped();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Application.activityDestroyed();
    }

    @Override
    public void onBackPressed() {

        // When back navigation is disabled, the press is swallowed and only a debug toast appears.
        // Otherwise a back-stack entry is popped if one exists, and the activity's default back
        // handling runs only when the stack is empty.
        if (!goBackEnabled) {
            showDebugToast("Back button is disabled");
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();

            // Passing null restores previousFragment as the tracked active fragment to match the
            // popped stack.
            setCurrentFragment(null);
        } else {
            super.onBackPressed();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void showFullScreenLoadingIndicator() {

        // The first call only constructs the dialog. Later calls show the instance that was
        // created then.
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

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showJAInfoToast(String message) {
        // The third argument grows with the message length: a 10-character message passes 4440.
        OemToast.showInfo(this, message, 444 * message.length());
    }

    public void showJAErrorToast(String message) {
        OemToast.showError(this, message, 444 * message.length());
    }

    public void showDebugToast(final String message) {
        ToastLocalDebug.showLong(message);
    }

    public void showErrorMessageDialog(String message) {

        // Fall back to the general error message when none is given
        if (message == null || message.trim().isEmpty()) {
            // The general error string is formatted with the organisation name as its argument.
            message = String.format(Application.getStringData(R.string.app_message_error_general), "Talsazo Alarms a.s.");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A null title leaves only the message in the dialog.
        builder.setTitle(null);
        builder.setMessage(message);
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void disableGoBack() {
        goBackEnabled = false;
    }

    public void enableGoBack() {
        goBackEnabled = true;
    }

    public void disableAuthorizationCheck() {
        authorizationCheckEnabled = false;
    }

    public void enableAuthrorizationCheck() {
        authorizationCheckEnabled = true;
    }

     /**
     * Replace currently active fragment with a new one
     */

    public void replaceFragment(Fragment f, @IdRes int containerId, @Nullable String tag) {
        replaceFragment(f, containerId, tag, false);
    }

    /**
     * Replace currently active fragment with a new one with animation
     */

    public void replaceFragmentWithSlide(Fragment f, @IdRes int containerId, @Nullable String tag) {
        replaceFragment(f, containerId, tag, true);
    }

    /**
     * Add a new fragment
     */

    public void addFragment(Fragment f, @IdRes int containerId, @Nullable String tag) {
        addFragment(f, containerId, tag, false);
    }

    /**
     * Add a new fragment with animation
     */

    public void addFragmentWithSlide(Fragment f, @IdRes int containerId, @Nullable String tag) {
        addFragment(f, containerId, tag, true);
    }

    /**
     * Remove a fragment
     */

    public void removeFragment(Fragment f) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(f);
        transaction.commitAllowingStateLoss();

        setCurrentFragment(null);
    }

    /**
     * Remove a fragment
     */

    public boolean removeFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag(tag);

        if (f == null) {
            return false;
        }
        fm.beginTransaction().remove(f).commitAllowingStateLoss();

        setCurrentFragment(null);

        return true;
    }

    public Fragment findFragment(String tag){
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public Fragment findFragment(int id){
        return getSupportFragmentManager().findFragmentById(id);
    }

    public Fragment getActiveFragment() {
        return currentFragment;
    }

    //PRIVATE

    private void replaceFragment(Fragment f, @IdRes int containerId, @Nullable String tag, boolean withSlide) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (withSlide) {
            setSlideAnimation(transaction);
        }
        // Replace removes whatever sits in the container. Because it is added to the back stack,
        // pressing back brings the replaced fragment back.
        transaction.replace(containerId, f, tag);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

        setCurrentFragment(f);
    }

    /**
     * Add a new fragment
     */

    private void addFragment(Fragment f, @IdRes int containerId, @Nullable String tag, boolean withSlide) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (withSlide) {
            setSlideAnimation(transaction);
        }
        // Unlike replace, add leaves existing fragments in the container and stacks the new one
        // above them.
        transaction.add(containerId, f, tag);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

        setCurrentFragment(f);
    }

    private void setSlideAnimation(FragmentTransaction transaction) {
        // The arguments are enter, exit, popEnter and popExit. Moving forward slides in from the
        // right, and popping reverses the direction.
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
    }

    /**
     * Trace: add A gives current A and previous null. Add B gives current B and previous A. Back
     * gives current A, and previous stays A, so a second back also leaves A as current.
     */
    private void setCurrentFragment(Fragment f) {
        if (f == null) {
            // back button pressed or fragment removed
            currentFragment = previousFragment;
        } else if (currentFragment != null) {
            previousFragment = currentFragment;
            currentFragment = f;
        } else { // first started Fragment
            currentFragment = f;
        }
    }

    private boolean isTimeout() {
        // Elapsed milliseconds are compared with getTimeoutInt. For example, 10000 ms elapsed
        // against a timeout value of 5000 returns true, while equal values return false.
        return (System.currentTimeMillis() - Request.INSTANCE.getLastRequestTimeStamp()) > Request.INSTANCE.getTimeoutInt();
    }
}
