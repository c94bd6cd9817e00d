package cz.talsazo.myjablotron.fragments.dialogs;

import android.support.v4.app.Fragment;

/**
 * Represents a base fragment for content shown inside an InfoDialog.
 */

public abstract class AbstractDialogFragment extends Fragment{

    /**
     * The dialog this fragment is attached to; it stays null until setmDialog is called.
     */
    protected InfoDialog mDialog;

    public abstract void onCancelClick();
    public abstract void onConfirmClick();

    /**
     * Sets a dialog this fragment is currently attached to.
     * @param anInfoDialog the dialog the fragment is currently attached to.
     */
    public void setmDialog(InfoDialog anInfoDialog){
        mDialog = anInfoDialog;
    }

}
