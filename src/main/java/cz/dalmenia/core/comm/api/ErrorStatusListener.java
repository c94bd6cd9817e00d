/*
 * Callback that receives a server error status, type, message and receiver.
 */
package cz.dalmenia.core.comm.api;

import android.os.ResultReceiver;

public interface ErrorStatusListener {
    void onErrorStatus(String status, String type, String message, ResultReceiver receiver);
}
