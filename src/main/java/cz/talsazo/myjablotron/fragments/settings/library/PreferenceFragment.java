/*
 * Hosts a framework preference hierarchy inside a support Fragment. onCreate builds a
 * PreferenceManager through its non-public constructor, and addPreferencesFromResource or
 * setPreferenceScreen hands that manager a screen. bindPreferences then attaches the screen to the
 * ListView made in onCreateView. mHavePrefs remembers that a screen was set, so a screen set
 * before the view exists is bound later in onActivityCreated. Lifecycle events reach the manager's
 * hidden dispatch methods by name through invoke, which turns any reflection failure into an
 * IllegalStateException.
 */
package cz.talsazo.myjablotron.fragments.settings.library;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.lang.reflect.Method;

/**
 * A support-library Fragment showing a framework PreferenceScreen in a ListView (android.R.id.list).
 * The framework's PreferenceManager hooks are package-private, so they are reached by reflection.
 */
public abstract class PreferenceFragment extends Fragment {

    /**
     * Request code handed to the PreferenceManager constructor as is.
     */
    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager mPreferenceManager;
    private ListView mList;
    /**
     * Set once the manager has accepted a non-null screen; nothing in this class sets it back to
     * false.
     */
    private boolean mHavePrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Every invoke call targets this instance, so getPreferenceScreen, setPreferenceScreen
            // and the dispatch calls all depend on onCreate having run first.
            mPreferenceManager = PreferenceManager.class.getConstructor(android.app.Activity.class, int.class)
                    .newInstance(getActivity(), FIRST_REQUEST_CODE);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        // Each call builds a new list; a screen that was already set gets rebound to it in
        // onActivityCreated.
        mList = new ListView(getActivity());
        mList.setId(android.R.id.list);
        root.addView(mList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding happens here because a screen set during onCreate had no list to attach to yet.
        if (mHavePrefs) {
            bindPreferences();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        invoke("dispatchActivityStop");
    }

    @Override
    public void onDestroyView() {
        // With the list cleared, setPreferenceScreen skips binding while there is no view; the
        // next onActivityCreated binds again.
        mList = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        invoke("dispatchActivityDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on whatever its request code; the manager chooses what to do with
        // it.
        invoke("dispatchActivityResult", new Class[]{int.class, int.class, Intent.class}, requestCode, resultCode, data);
    }

    public PreferenceManager getPreferenceManager() {
        return mPreferenceManager;
    }

    public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        // The reflective setPreferences call returns a Boolean. Prefs are marked present only when
        // it returns TRUE and the screen is non-null; a null or non-Boolean result skips both
        // steps.
        if (Boolean.TRUE.equals(invoke("setPreferences", new Class[]{PreferenceScreen.class}, preferenceScreen)) && preferenceScreen != null) {
            mHavePrefs = true;
            // Binds at once only when the list and the activity already exist; otherwise
            // onActivityCreated does it.
            if (mList != null && getActivity() != null) {
                bindPreferences();
            }
        }
    }

    public PreferenceScreen getPreferenceScreen() {
        return (PreferenceScreen) invoke("getPreferenceScreen");
    }

    public void addPreferencesFromResource(int preferencesResId) {
        // Passes the current screen, which is null on the first call, as the root to inflate into,
        // then installs the result through setPreferenceScreen.
        setPreferenceScreen((PreferenceScreen) invoke("inflateFromResource",
                new Class[]{android.content.Context.class, int.class, PreferenceScreen.class},
                getActivity(), preferencesResId, getPreferenceScreen()));
    }

    public Preference findPreference(CharSequence key) {
        // Returns null while onCreate has not yet created the manager.
        return mPreferenceManager == null ? null : mPreferenceManager.findPreference(key);
    }

    public ListView getListView() {
        return mList;
    }

    private void bindPreferences() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            preferenceScreen.bind(mList);
        }
    }

    private Object invoke(String name) {
        return invoke(name, new Class[0]);
    }

    private Object invoke(String name, Class<?>[] types, Object... args) {
        try {
            // getDeclaredMethod matches the exact parameter types, so the types array must fit the
            // hidden signature; setAccessible then opens the non-public method.
            Method m = PreferenceManager.class.getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m.invoke(mPreferenceManager, args);
        } catch (Exception e) {
            // A missing method and an exception thrown inside the called method both come out as
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
