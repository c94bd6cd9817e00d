/*
 * Base fragment that keeps one progress dialog. showLoader dismisses any earlier dialog before
 * making a new one, and dismissLoader closes the current one but keeps the reference.
 */
package cz.talsazo.myjablotron.fragments.pictures;

import android.support.v4.app.Fragment;
import android.util.Log;

import cz.talsazo.myjablotron.common.JAProgressDialog;

public class PictureDetailLoaderFragment extends Fragment {

    private JAProgressDialog talsazoProgressDialog;

    public void showLoader() {
        Log.e("PICTUREDETAIL", "showLoader");
        if (talsazoProgressDialog != null)
            talsazoProgressDialog.dismiss();
        talsazoProgressDialog = new JAProgressDialog(getActivity());
    }

    public void dismissLoader() {
        if (talsazoProgressDialog != null)
            talsazoProgressDialog.dismiss();
    }
}
