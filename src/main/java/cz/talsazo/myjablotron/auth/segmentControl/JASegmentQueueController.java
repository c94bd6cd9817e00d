/*
 * Singleton that sends segment control requests one at a time through SegmentControl, with a
 * parallel queue of views that supply the context and fragment manager for dialogs. When the
 * service asks for a code or card code, requestCode either loads a stored code behind a
 * fingerprint check or opens a code dialog. resendWithCode then either answers the service's
 * CodeNeededListener or resends the whole item. Entered codes wait in the tmp fields until a
 * successful response moves them into code and cardCode, and they may then be saved for
 * fingerprint use. Success, cancellation and most errors move on to the next item through
 * cancelCurrentItem.
 */
package cz.talsazo.myjablotron.auth.segmentControl;

import android.util.Log;

import cz.talsazo.myjablotron.auth.JAAuthorization;
import cz.talsazo.myjablotron.common.ToastLocalDebug;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.CodeDialog;
import cz.talsazo.myjablotron.fragments.dialogs.CodeDialogOld;
import cz.talsazo.myjablotron.fragments.dialogs.FingerprintDialog;
import cz.talsazo.myjablotron.fragments.dialogs.OnDialogEndListener;
import cz.talsazo.myjablotron.fragments.dialogs.ReadyToArmControlDialog;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.provider.SegmentMeta;
import cz.dalmenia.core.comm.SegmentControl;
import cz.dalmenia.libs.authorization.Authorization;
import cz.dalmenia.libs.authorization.FingerAuthInitError;
import cz.dalmenia.libs.authorization.FingerprintAuth;
import cz.dalmenia.libs.authorization.FingerprintAuthCallbacks;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

enum JASegmentQueueController implements SegmentControlViewListener, SegmentControl.SegmentControlListener, FingerprintDialog.OnCloseBtnClickListener,
        FingerprintAuthCallbacks, OnDialogEndListener, ReadyToArmControlDialog.ReadyToArmDialogListener
{
    INSTANCE;

    /**
     * Codes that were entered or sent but not yet confirmed by a successful response.
     */
    private String tmpCode;
    private String tmpCardCode;
    /**
     * Starts false. While it is true, cancelCurrentItem and reset leave the current item and view
     * in place.
     */
    private boolean communicationInProgress = false;

    /**
     * The item being processed; while it is null, addItem starts the next item immediately.
     */
    private SegmentQueueItem currentItem;
    private SegmentControlView currentView;
    /**
     * Codes confirmed by an earlier success, reused for later items until they are reset.
     */
    private String code;
    private String cardCode;

    private final String TAG = "JASegmentQueueCtrl";

    /**
     * Both queues advance together in cancelCurrentItem, one view for each item.
     */
    private LinkedList<SegmentControlView> controlViews = new LinkedList<>();
    private LinkedList<SegmentQueueItem> queue = new LinkedList<>();
    /**
     * Lock held by addItem and isInQueue.
     */
    private final Object sync = new Object();

    /**
     * Called on success. Pending codes are now known to be right, so they are promoted. When
     * fingerprint control applies and its last option is on, the code is saved under an id built
     * from service, segment and a card flag, with the card code taking precedence over the PIN.
     * Loader and segment state are then updated and the queue moves on without stopping the
     * loader.
     */
    @Override
    public void onSegmentControlSuccess(JSONObject response)
    {
        communicationInProgress = false;

        // communication sent with success so the code is correct
        if(tmpCode != null)
        {
            code = tmpCode;
        }

        if(tmpCardCode != null)
        {
            cardCode = tmpCardCode;
        }

        tmpCode = null;
        tmpCardCode = null;

        if(code != null && JAAuthorization.isFingerprintControlCheckRequired() && JAAuthorization.getFingerprintControlLastOption())
        {
            String codeId;
            String codeValue;

            if(cardCode != null)
            {
                codeId = JAAuthorization.createCodeId(currentItem.serviceId, currentItem.segmentId, true);
                codeValue = cardCode;
            }
            else
            {
                codeId = JAAuthorization.createCodeId(currentItem.serviceId, currentItem.segmentId, false);
                codeValue = code;
            }

            JAAuthorization.saveCode(codeId, codeValue);
        }

        updateState(response);

        cancelCurrentItem(false);
    }

    /**
     * Any error status ends the outstanding request first. WRONG_CODE clears every code and
     * deletes the stored PIN, while WRONG_CARD_CODE clears only the card code and its stored copy.
     * Neither advances the queue, so the current item stays. Bypass statuses open the ready-to-arm
     * dialog, whose listener decides what happens next. ERROR_DIALOG and unexpected statuses
     * cancel the item and stop its loader.
     */
    @Override
    public void onSegmentControlError(SegmentControl.SegmentControlErrorStatusEnum status){

        communicationInProgress = false;

        switch (status){
            case CODE_NEEDED:
                break;
            case CARD_CODE_NEEDED:
                break;
            case NOT_LOGGED_IN:
                reset(true);
                break;
            case WRONG_CODE:
                resetCodes();

                JAAuthorization.deleteCode(JAAuthorization.createCodeId(currentItem.serviceId, currentItem.segmentId, false));
                break;
            case WRONG_CARD_CODE:
                tmpCardCode = null;
                cardCode = null;

                JAAuthorization.deleteCode(JAAuthorization.createCodeId(currentItem.serviceId, currentItem.segmentId, true));
                break;
            case BYPASS_DIALOG_DEFAULT:
            case BYPASS_DIALOG_TIMED:
            case BYPASS_DIALOG_BLOCKED:
                showReadyToArmDialog(status);
                break;
            case ERROR_DIALOG:
                cancelCurrentItem(true);
                break;
            default:
                cancelCurrentItem(true);
                Utils.logError(getClass().getSimpleName(), "onSegmentControlError, unexpected error status");
        }
    }

    /**
     * The service needs a PIN. Its listener is kept so that the entered code answers this same
     * request.
     */
    @Override
    public void onCodeNeeded(SegmentControl.CodeNeededListener codeNeededListener)
    {
        communicationInProgress = false;

        requestCode(false, codeNeededListener);
    }

    /**
     * A card code is asked for after the PIN was accepted. A pending PIN is therefore promoted to
     * code, so showCodeDialog chooses the CARD_CODE type. The PIN is saved for fingerprint use
     * before the card code is requested.
     */
    @Override
    public void onCardCodeNeeded(SegmentControl.CodeNeededListener codeNeededListener)
    {
        communicationInProgress = false;

        if(code == null)
        {
            code = tmpCode;
        }

        if(JAAuthorization.isFingerprintControlCheckRequired() && JAAuthorization.getFingerprintControlLastOption())
        {
            String codeId = JAAuthorization.createCodeId(currentItem.serviceId, currentItem.segmentId, false);
            JAAuthorization.saveCode(codeId, code);
        }

        requestCode(true, codeNeededListener);
    }

    /**
     * The user declined the ready-to-arm prompt, so the item is cancelled and its loader stopped.
     */
    @Override
    public void onCancelled() {
        readyToArmDialog = null;
        cancelCurrentItem(true);
    }

    /**
     * The user chose to force. set becomes setForced and partialSet becomes partialSetForced;
     * other states are resent unchanged. The codes are restored from the pending fields, so a null
     * tmpCode leaves code null, and the item is then sent without a code unless it always requires
     * one.
     */
    @Override
    public void onForced() {
        readyToArmDialog = null;
        if(currentItem.requestedState == Segment.SegmentState.set)
        {
            currentItem.requestedState = Segment.SegmentState.setForced;
        }
        else if(currentItem.requestedState == Segment.SegmentState.partialSet)
        {
            currentItem.requestedState = Segment.SegmentState.partialSetForced;
        }

        code = tmpCode;
        cardCode = tmpCardCode;
        sendItem(currentItem);
    }

    private CodeDialog codeDialog;

    /**
     * The first view becomes current at once when none is active; later views wait for
     * cancelCurrentItem. The listener lets the view report its end through onViewEnd.
     */
    void addSegmentControlView(SegmentControlView controlView)
    {
        controlViews.add(controlView);

        if(currentView == null)
        {
            currentView = controlViews.pollFirst();
            currentView.setSegmentControlViewListener(this);
        }
    }

    /**
     * Adds the item under the lock and registers this object as the SegmentControl listener if
     * none is set. When the controller is idle, it takes the head of the queue and either asks for
     * a code first, when one is always required and none is cached, or sends the item.
     */
    void addItem(SegmentQueueItem item)
    {
        synchronized (sync)
        {
            queue.add(item);

            if(!SegmentControl.INSTANCE.isSegmentControlListenerSet())
            {
                SegmentControl.INSTANCE.setSegmentControlListener(this);
            }

            if(currentItem == null)
            {
                currentItem = queue.pollFirst();

                if(currentItem.codeAlwaysRequired && code == null)
                {
                    requestCode(false, null);
                }
                else
                {
                    sendItem(currentItem);
                }
            }
        }
    }

    /**
     * True when the segment is either the current item or still waiting in the queue.
     */
    boolean isInQueue(String segmentId)
    {
        synchronized(sync)
        {
            if(currentItem != null && currentItem.segmentId.equals(segmentId))
            {
                return true;
            }

            if(queue != null)
            {
                for(SegmentQueueItem item : queue)
                {
                    if(item.segmentId.equals(segmentId))
                    {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * The host view ended. All codes are cleared and any open dialogs are dismissed. The current
     * item is cancelled directly only when no code dialog is open.
     */
    @Override
    public void onViewEnd()
    {
        resetCodes();

        if(fingerprintDialog != null)
        {
            fingerprintDialog.dismissAllowingStateLoss();
        }

        if(readyToArmDialog != null && currentItem != null)
        {
            readyToArmDialog.dismissAllowingStateLoss();
        }

        if(codeDialog != null)
        {
            codeDialog.dismissAllowingStateLoss();
        }
        else
        {
            cancelCurrentItem(true);
        }
    }

    /**
     * Applies the response's segment_actions, stopping or starting loaders per target under the
     * current item's service, then applies segment_updates. A JSONException, such as a missing
     * key, is swallowed, so the state is left as it was.
     */
    private void updateState(JSONObject response)
    {
        try
        {
            Segment.SegmentAction[] actions = SegmentMeta.parseActions(response.getString("segment_actions"));

            if(actions != null)
            {
                for(Segment.SegmentAction action : actions)
                {
                    if(currentItem == null)
                    {
                        currentItem = queue.pollFirst();
                    }

                    if(action.action.equals("stop_loader") && currentItem != null)
                    {
                        SegmentMeta.updateIsLoading(false, action.target, currentItem.serviceId);
                    }
                    else if(action.action.equals("start_loader") && currentItem != null)
                    {
                        SegmentMeta.updateIsLoading(true, action.target, currentItem.serviceId);
                    }
                }

                if(currentItem != null)
                {
                    SegmentMeta.updateState(response.getJSONArray("segment_updates"), currentItem.serviceId);
                }
            }
        }
        catch(JSONException e)
        {
        }
    }

    /**
     * Stops the segment's loader when asked. While a request is outstanding, it returns straight
     * after that, so the current item stays in place. Otherwise it takes the next item and view. A
     * missing view logs, toasts and fully resets. A required but missing code triggers a code
     * request, and any other case sends the item. An empty queue calls reset(false), which keeps
     * the confirmed codes.
     */
    private void cancelCurrentItem(boolean cancelLoading)
    {
        if(cancelLoading && currentItem != null)
        {
            // serviceId was stored as String.valueOf of the device id, so "12" parses back to 12
            // here.
            SegmentMeta.updateIsLoading(false, currentItem.segmentId, Integer.parseInt(currentItem.serviceId));
        }

        if(communicationInProgress)
        {
            return;
        }

        currentItem = queue.pollFirst();
        currentView = controlViews.pollFirst();

        if(currentItem != null)
        {
            if(currentView == null)
            {
                Log.e(TAG, "No SegmentControlView set");
                ToastLocalDebug.showLong("No SegmentControlView set");
                reset(true);
            }
            else if(currentItem.codeAlwaysRequired && code == null)
            {
                requestCode(false, null);
            }
            else
            {
                // send the next queued item
                sendItem(currentItem);
            }
        }
        else
        {
            reset(false);
        }
    }

    /**
     * Marks a request as outstanding, then picks a SegmentControl overload. An item that always
     * needs a code takes any pending codes, asks for a PIN if it still has none, or sends both
     * codes and clears them so the next item asks again. Other items send with no code, with the
     * PIN only, or with both codes, depending on which ones are cached.
     */
    private void sendItem(SegmentQueueItem item)
    {
        if(item == null)
        {
            reset(true);
            return;
        }

        communicationInProgress = true;

        if(item.codeAlwaysRequired)
        {
            if(code == null)
            {
                code = tmpCode;
            }

            if(cardCode == null)
            {
                cardCode = tmpCardCode;
            }

            if(code == null)
            {
                requestCode(false, null);
                return;
            }
            else
            {
                SegmentControl.INSTANCE.controlSegment(
                        item.serviceId, item.serviceType, item.segmentId, item.segmentKey,
                        item.information, item.requestedState.toString(), item.controlTime,
                        code, cardCode, null);

                // code will probably be correct
                resetCodes();
            }
        }
        else if(code == null)
        {
            // code is null in this branch, so both pending codes are cleared.
            tmpCardCode = code;
            tmpCode = code;
            SegmentControl.INSTANCE.controlSegment(
                    item.serviceId, item.serviceType, item.segmentId, item.segmentKey,
                    item.information, item.requestedState.toString(), item.controlTime);
        }
        else if(cardCode == null)
        {
            tmpCode = code;
            SegmentControl.INSTANCE.controlSegment(
                    item.serviceId, item.serviceType, item.segmentId, item.segmentKey,
                    item.information, item.requestedState.toString(), code, item.controlTime);
        }
        else
        {
            tmpCode = code;
            tmpCardCode = cardCode;
            SegmentControl.INSTANCE.controlSegment(
                    item.serviceId, item.serviceType, item.segmentId, item.segmentKey,
                    item.information, item.requestedState.toString(), item.controlTime,
                    code, cardCode, null);
        }
    }

    /**
     * Callback from the service for the current code request. A null value means the request
     * started locally, so resendWithCode resends the whole item instead.
     */
    private SegmentControl.CodeNeededListener codeNeededListener;

    /**
     * Does nothing without a current view. If fingerprint checking is available and required and a
     * code is stored for this service, segment and code kind, the stored code is loaded into the
     * pending field and fingerprint authentication starts. The dialog and auth objects are created
     * once and reused. Otherwise the code dialog is shown.
     */
    private void requestCode(boolean cardCode, SegmentControl.CodeNeededListener listener)
    {
        if(currentView == null)
        {
            return;
        }

        codeNeededListener = listener;

        if(Authorization.isFingerprintCheckAvailable(currentView.getContext())
                && JAAuthorization.isFingerprintControlCheckRequired())
        {
            String codeId = JAAuthorization.createCodeId(currentItem.serviceId, currentItem.segmentId, cardCode);

            if(JAAuthorization.isCodeStored(codeId))
            {
                if(cardCode)
                {
                    isCardCode = true;
                    tmpCardCode = JAAuthorization.getCode(codeId);
                }
                else
                {
                    isCardCode = false;
                    tmpCode = JAAuthorization.getCode(codeId);
                }

                if(fingerprintDialog == null)
                {
                    fingerprintDialog = FingerprintDialog.newInstance(FingerprintDialog.FingerprintDialogType.SEGMENT_CONTROL);
                    fingerprintDialog.setOnCloseBtnClickListener(this);
                }

                if(fingerprintAuth == null)
                {
                    fingerprintAuth = new FingerprintAuth(currentView.getContext(), this);
                    fingerprintAuth.addFingerprintAuthCallbacks(fingerprintDialog);
                }

                fingerprintAuth.start();
                return;
            }
        }

        showCodeDialog();
    }

    private FingerprintAuth fingerprintAuth;
    private ReadyToArmControlDialog readyToArmDialog;
    private FingerprintDialog fingerprintDialog;
    /**
     * Records which kind of code the fingerprint flow loaded, so onAuthError clears only that
     * kind.
     */
    private boolean isCardCode;

    /**
     * The fingerprint dialog's close button cancels authentication.
     */
    @Override
    public void onClose() {
        if(fingerprintAuth != null)
        {
            fingerprintAuth.cancel();
        }
    }

    /**
     * Shows the fingerprint dialog once scanning begins, creating it if needed.
     */
    @Override
    public void onAuthStarted() {
        if(fingerprintDialog == null)
        {
            fingerprintDialog = FingerprintDialog.newInstance(FingerprintDialog.FingerprintDialogType.SEGMENT_CONTROL);
            fingerprintDialog.setOnCloseBtnClickListener(this);
        }
        fingerprintDialog.show(currentView.getFragManager(), "FingerprintDialog");
    }

    @Override
    public void onAuthFailed() {

    }

    /**
     * Falls back to manual entry. fingerprintAuth is cleared so the next request builds a new one.
     */
    @Override
    public void onAuthCancelled() {

        if(fingerprintDialog != null)
        {
            fingerprintDialog.dismissAllowingStateLoss();
        }
        fingerprintAuth = null;
        showCodeDialog();
    }

    @Override
    public void onAuthHelp(String s) {

    }

    /**
     * The stored code is already in the pending field, so the request can be resent straight away.
     */
    @Override
    public void onAuthSucceeded() {
        if(fingerprintDialog != null)
        {
            fingerprintDialog.dismissAllowingStateLoss();
        }
        fingerprintAuth = null;
        resendWithCode();
    }

    /**
     * Drops the code the fingerprint flow loaded, cancels scanning and shows the error on the
     * view.
     */
    @Override
    public void onAuthError(String s) {
        if(isCardCode)
        {
            tmpCardCode = null;
            cardCode = null;
        }
        else
        {
            resetCodes();
        }

        if(fingerprintAuth != null)
        {
            fingerprintAuth.cancel();
        }

        if(currentView != null)
        {
            currentView.showMessage(s);
        }
    }

    @Override
    public void onInitError(FingerAuthInitError fingerAuthInitError) {
        if(fingerprintAuth != null)
        {
            fingerprintAuth.cancel();
        }
    }

    /**
     * A non-blank result becomes the PIN if none is pending; otherwise it becomes the card code. A
     * null or blank result cancels the item and stops its loader.
     */
    @Override
    public void onDialogEnd(Object result)
    {
        codeDialog = null;

        if(result != null && !((String)result).trim().isEmpty())
        {
            if(tmpCode == null)
            {
                tmpCode = (String) result;
            }
            else
            {
                tmpCardCode = (String) result;
            }
            resendWithCode();
        }
        else
        {
            cancelCurrentItem(true);
        }
    }

    /**
     * The card code takes precedence. For example, with tmpCode "1234" and tmpCardCode "5678", the
     * listener receives "5678". The listener answers a single request, so it is cleared after use.
     */
    private void resendWithCode()
    {
        communicationInProgress = true;
        String currentCode = tmpCardCode == null ? tmpCode : tmpCardCode;

        if(codeNeededListener == null)
        {
            sendItem(currentItem);
        }
        else
        {
            codeNeededListener.callbackCall(currentCode);
            codeNeededListener = null;
        }
    }

    /**
     * Asks for a card code once a confirmed PIN exists, and for a PIN otherwise.
     */
    private void showCodeDialog()
    {
        CodeDialog.Type codeType = code == null ? CodeDialog.Type.CODE : CodeDialog.Type.CARD_CODE;
        codeDialog = CodeDialog.newInstance(codeType, currentItem);
        codeDialog.setOnDialogEndListener(this);
        codeDialog.show(currentView.getFragManager(), CodeDialogOld.TAG);
    }

    @Override
    public void onDialogCancel() {
    }

    /**
     * show throws IllegalStateException after the host has saved its state, so it is retried
     * allowing state loss. The dialog is shown only while there is a current item.
     */
    private void showReadyToArmDialog(SegmentControl.SegmentControlErrorStatusEnum errorStatus) {
        readyToArmDialog = ReadyToArmControlDialog.newInstance(currentItem, errorStatus);
        readyToArmDialog.setReadyToArmDialogListener(this);

        if(currentItem != null)
        {
            try
            {
                readyToArmDialog.show(currentView.getFragManager(), "ReadyToArmDialog");
            }
            catch (IllegalStateException e)
            {
                readyToArmDialog.showAllowingStateLoss(currentView.getFragManager(), "ReadyToArmDialog");
            }

        }
    }

    /**
     * Clears both queues, the fingerprint objects and the pending code callback, and clears the
     * codes only when asked. While a request is outstanding, the current item and view are kept.
     */
    private void reset(boolean resetCode)
    {
        if(resetCode)
        {
            resetCodes();
        }

        fingerprintAuth = null;
        fingerprintDialog = null;
        codeNeededListener = null;
        queue.clear();
        controlViews.clear();

        if(!communicationInProgress)
        {
            currentItem = null;
            currentView = null;
        }
    }

    private void resetCodes()
    {
        tmpCode = null;
        tmpCardCode = null;
        code = null;
        cardCode = null;
    }
}
