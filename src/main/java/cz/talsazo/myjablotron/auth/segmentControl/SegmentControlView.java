/*
 * Host contract providing a context, a fragment manager for dialogs, a message display and an end
 * listener.
 */
package cz.talsazo.myjablotron.auth.segmentControl;

import android.content.Context;
import android.support.v4.app.FragmentManager;

public interface SegmentControlView
{
    public Context getContext();
    public FragmentManager getFragManager();
    public void setSegmentControlViewListener(SegmentControlViewListener listener);
    public void showMessage(String message);
}
