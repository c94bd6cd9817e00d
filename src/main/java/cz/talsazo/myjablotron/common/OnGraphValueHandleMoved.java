/*
 * Callback fired when a graph value handle moves, passing the point and its segment index.
 */
package cz.talsazo.myjablotron.common;

import cz.talsazo.myjablotron.model.GraphPoint;

public interface OnGraphValueHandleMoved {
    void updateValues(GraphPoint segment, int segmentIndex);
}
