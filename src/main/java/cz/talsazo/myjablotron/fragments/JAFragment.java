/*
 * Base fragment whose loading-indicator hooks only log until a subclass overrides them, and whose
 * goBack delegates to the host activity's back handling.
 */
package cz.talsazo.myjablotron.fragments;

import android.support.v4.app.Fragment;
import android.util.Log;

public class JAFragment extends Fragment {

    public void showLoadingIndicator() {
        Log.d("JAFragment", "showLoadingIndicator not implemented");
    }

    public void hideLoadingIndicator() {
        Log.d("JAFragment", "hideLoadingIndicator not implemented");
    }

    public void goBack() {
        getActivity().onBackPressed();
    }

}
