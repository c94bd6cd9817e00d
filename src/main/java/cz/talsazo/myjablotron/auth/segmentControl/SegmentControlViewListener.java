/*
 * Callback through which a control view reports its end to the queue controller.
 */
package cz.talsazo.myjablotron.auth.segmentControl;

public interface SegmentControlViewListener
{
    public void onViewEnd();
}
