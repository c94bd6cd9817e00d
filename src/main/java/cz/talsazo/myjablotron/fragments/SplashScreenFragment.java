/*
 * Inflates the splash layout and keeps its progress view, so the JAFragment loading-indicator
 * calls can show or hide it. Before onCreateView has run, both calls do nothing.
 */
package cz.talsazo.myjablotron.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.jablonet.mobile.R;

/**
 * Full-screen splash with the logo and a progress indicator, shown while the saved account signs
 * in again.
 */
public class SplashScreenFragment extends JAFragment {

    private View progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash_screen, container, false);
        progress = view.findViewById(R.id.splash_progress);
        return view;
    }

    @Override
    public void showLoadingIndicator() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoadingIndicator() {
        // INVISIBLE rather than GONE, so the indicator's space stays reserved in the layout.
        if (progress != null) {
            progress.setVisibility(View.INVISIBLE);
        }
    }
}
