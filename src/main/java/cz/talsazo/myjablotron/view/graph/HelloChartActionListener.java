/*
 * Callback through which a chart passes raw touch events to a listener.
 */
package cz.talsazo.myjablotron.view.graph;

import android.view.MotionEvent;

public interface HelloChartActionListener {
    void onGraphTouchEvent(MotionEvent motionEvent);
}
