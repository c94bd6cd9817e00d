/*
 * Static entry point for switching a segment to a requested state. It walks the segment's action
 * list in order. start_loader marks its target as loading, code_dialog sets a code-required flag,
 * and each control action becomes a queue item that is handed, together with the view, to the
 * JASegmentQueueController singleton, which does the sending. isInQueue asks the same singleton
 * whether a segment is still pending.
 */
package cz.talsazo.myjablotron.auth.segmentControl;

import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.provider.SegmentMeta;

public class JASegmentController
{
    private static final String TAG = "JASegmentController";

    /**
     * Uses a control time of 0 when the caller gives none.
     */
    public static void startControl(final Segment segment, Segment.SegmentState requestedState, SegmentControlView controlView)
    {
        startControl(segment, requestedState, 0, controlView);
    }

    public static void startControl(final Segment segment, Segment.SegmentState requestedState, long time, SegmentControlView controlView)
    {
        handleAction(segment, requestedState, time, controlView);
    }

    /**
     * @return if segment control is in queue and is awaiting response
     */
    public static boolean isInQueue(String segmentId)
    {
        return JASegmentQueueController.INSTANCE.isInQueue(segmentId);
    }

    private static void handleAction(final Segment segment, Segment.SegmentState requestedState, long time, SegmentControlView controlView)
    {
        // A request for the none state is ignored, so no loader is started and nothing is queued.
        if(requestedState == Segment.SegmentState.none)
        {
            return;
        }

        boolean isCodeRequired = false;

        // Order matters because the code_dialog flag only affects control actions that come after
        // it. For example, [control, code_dialog, control] gives a first item without
        // codeAlwaysRequired and a second item with it.
        for(Segment.SegmentAction action : segment.actions)
        {
            if(action.action.equals("start_loader"))
            {
                SegmentMeta.updateIsLoading(true, action.target, segment.deviceId);
            }
            else if(action.action.equals("code_dialog"))
            {
                isCodeRequired = true;
            }
            else if(action.action.equals("control"))
            {
                // Each control action registers the view again, so views and items are queued one
                // for one and advance together.
                addQueueItem(createQueueItem(segment, action, requestedState, time, isCodeRequired), controlView);
            }
        }
    }

    /**
     * Copies the device and action identifiers into a new item. Segment information is joined into
     * a query-style string with each entry prefixed by "&". For a thermostat mode, value 0 becomes
     * "economic" and any other value becomes "comfortable"; other types append the raw value. With
     * no entries, item.information is left unassigned.
     */
    private static SegmentQueueItem createQueueItem(Segment segment, Segment.SegmentAction action, Segment.SegmentState requestedState, long time, boolean isCodeRequired)
    {
        SegmentQueueItem item = new SegmentQueueItem();

        item.serviceId = String.valueOf(segment.deviceId);
        item.serviceType = segment.deviceType;
        item.segmentId = action.target;
        item.segmentKey = action.segment;
        item.segmentName = segment.name;
        item.requestedState = requestedState;
        item.segmentType = segment.type;
        item.controlTime = time;
        item.codeAlwaysRequired = isCodeRequired;

        String information = "";

        if(segment.information != null)
        {
            for(Segment.SegmentInformation segmentInformation : segment.information)
            {
                if(segmentInformation.type == Segment.SegmentInformation.SegInformationType.thermostatSelectedMode)
                {
                    information += "&" + segmentInformation.type.stringValue + "=" + (segmentInformation.value == 0 ? "economic" : "comfortable");
                }
                else
                {
                    information += "&" + segmentInformation.type.stringValue + "=" + segmentInformation.value;
                }
            }
        }

        if(!information.isEmpty())
        {
            item.information = information;
        }

        return item;
    }

    /**
     * The view is registered before the item because addItem may ask for a code at once, and
     * requestCode does nothing without a current view.
     */
    private static void addQueueItem(SegmentQueueItem item, SegmentControlView controlView)
    {
        JASegmentQueueController.INSTANCE.addSegmentControlView(controlView);
        JASegmentQueueController.INSTANCE.addItem(item);
    }
}
