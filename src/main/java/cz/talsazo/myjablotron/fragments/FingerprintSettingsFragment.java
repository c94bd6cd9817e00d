/*
 * Shows a fingerprint activation prompt with Activate and Skip actions. Either choice fades an
 * overlay to full opacity over 400 ms, and only when that animation ends is the listener told
 * which one was tapped. The listener must be set through setFingerprintSettingsResultListener
 * before either button is tapped.
 */
package cz.talsazo.myjablotron.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.talsazo.myjablotron.view.OemButton;

import net.jablonet.mobile.R;

public class FingerprintSettingsFragment extends JAFragment {

    public static final String TAG ="FingerprintSettingsFragment";
    private FingerprintSettingsResultListener listener;
    private View overlay;
    private OemButton btn;

    public void setFingerprintSettingsResultListener(FingerprintSettingsResultListener listener){
        this.listener = listener;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fingerprint_settings, container,false);
        overlay = rootView.findViewById(R.id.overLayout);
        btn = (OemButton) rootView.findViewById(R.id.buttonActivate);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end(true);
            }
        });
        View skip = rootView.findViewById(R.id.view_actionSkip);
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    end(false);
                }
        });

        return rootView;
    }

    public interface FingerprintSettingsResultListener{
        void onActivateClick();
        void onSkipClick();
    }

    /**
     * Activate shows a loader and a progress label, while Skip only makes the button unclickable.
     * The overlay starts transparent, becomes visible and fades to opaque, and withEndAction runs
     * the callback once the fade is complete.
     */
    private void end(final boolean activateClicked){

        if(activateClicked) {
            btn.showLoader();
            btn.setLabelText(getString(R.string.auth_fingerprint_confirm_activate_btn_proceed_progress));
        }else {
            btn.setClickable(false);
        }
        overlay.setAlpha(0f);
        overlay.setVisibility(View.VISIBLE);
        overlay.animate().alpha(1f).setDuration(400).withEndAction(new Runnable() {
            @Override
            public void run() {
                if(activateClicked) {
                    listener.onActivateClick();
                }else {
                    listener.onSkipClick();
                }
            }
        });
    }

    /**
     * Runs the same overlay fade as end, but without a callback and without changing the button.
     */
    @Override
    public void showLoadingIndicator(){
        overlay.setAlpha(0f);
        overlay.setVisibility(View.VISIBLE);
        overlay.animate().alpha(1f).setDuration(400);
    }

}
