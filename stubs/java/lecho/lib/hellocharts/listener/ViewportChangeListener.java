// Stand-in for the chart library (a modified hellocharts build, not served): told of each change of a chart's current viewport.
package lecho.lib.hellocharts.listener;

import lecho.lib.hellocharts.model.Viewport;

public interface ViewportChangeListener {
    void onViewportChanged(Viewport newViewport);
}
