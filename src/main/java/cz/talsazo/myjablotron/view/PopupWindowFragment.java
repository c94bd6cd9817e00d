/*
 * A Fragment whose public show method currently performs no action.
 */
package cz.talsazo.myjablotron.view;

import android.support.v4.app.Fragment;

public class PopupWindowFragment extends Fragment {

    public void show() {
    }
}
