/*
 * A Handler that passes messages to processMessage only while an activity is attached. Messages
 * that arrive after pause are copied into a buffer and sent again, in arrival order, on resume.
 */
package cz.talsazo.myjablotron.common;

import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class PauseHandler extends Handler {
    /**
     * A message handler which allows for pausing. Messages received while paused are buffered
     * and sent again on resume.
     */
    private final List<Message> messageQueueBuffer = Collections.synchronizedList(new ArrayList<Message>());
    private AppCompatActivity activity;

    public final synchronized void resume(AppCompatActivity activity) {
        this.activity = activity;
        // Buffered messages go back through the queue, so if pause comes first they are buffered
        // again instead of lost.
        while (messageQueueBuffer.size() > 0) {
            final Message msg = messageQueueBuffer.get(0);
            messageQueueBuffer.remove(0);
            sendMessage(msg);
        }
    }

    public final synchronized void pause() {
        activity = null;
    }

    @Override
    public final synchronized void handleMessage(Message msg) {
        if (activity == null) {
            // The copy is needed because the looper recycles the original message once
            // handleMessage returns.
            final Message msgCopy = new Message();
            msgCopy.copyFrom(msg);
            messageQueueBuffer.add(msgCopy);
        } else {
            processMessage(msg);
        }
    }

    protected abstract void processMessage(Message msg);
}
