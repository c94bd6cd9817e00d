package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.widget.MediaController;

/**
 * Media controller of the app's video players, with play/pause, rewind, fast forward and the seek
 * bar; no previous or next buttons.
 */
public class JAMediaController extends MediaController {

    public JAMediaController(Context context) {
        super(context);
    }
}
