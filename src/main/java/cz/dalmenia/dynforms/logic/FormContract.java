/*
 * Declares the contracts that connect a form screen's view, its presenter, the host that runs
 * requests, and the callback that receives response text. The view builds and updates form
 * elements and forwards user events to the presenter. The presenter turns those events into calls
 * on OnFormsListener and passes itself as PullData, so every response comes back as JSON text
 * through onPulledData.
 */
package cz.dalmenia.dynforms.logic;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import cz.dalmenia.dynforms.model.AutocompleteData;
import cz.dalmenia.dynforms.model.EventInteractionItem;
import cz.dalmenia.dynforms.model.Item;
import cz.dalmenia.dynforms.model.Messages;
import cz.dalmenia.dynforms.model.ResponseForm;
import cz.dalmenia.dynforms.model.Texts;
import cz.dalmenia.dynforms.view.FormElement;
import cz.dalmenia.dynforms.view.FormElementGroup;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface FormContract {

    /**
     * Implemented by FormFragment; the presenter calls these methods to add, update and scroll to
     * elements, and to start other activities.
     */
    interface View {

        void updateItem(String elementId, Item newItem);

        void updateItem(String elementId, EventInteractionItem newItem);

        void addItem(Item item);

        void addMessages(Messages messages);

        void scrollToElement(float position);

        void onResponseAutocomplete(JSONObject response);

        void switchActivity(Intent intentToActivity);

        void featureBarcodeReaderClick(String elementId);

        void returnBarcodeValueToElement(String elementId, String value);

        void onRequestAutocomplete(AutocompleteData data, String itemId);

        void handleAction(String action);

        void submitConfirmationDialog(String confirmationDialogTitle);

        /**
         * In FormFragment this creates the element that matches the item's type, lays it out in
         * layout under parentGroup and returns it. It returns null when the item has no id, no
         * type, or a type it does not handle.
         */
        FormElement addItem(Item item, LinearLayout layout, FormElementGroup parentGroup);
    }

    /**
     * Implemented by Presenter; it receives the view's events and passes most of them on to
     * OnFormsListener.
     */
    interface Presenter {

        Texts getTexts();

        void updateItems(List<EventInteractionItem> items);

        void valueChanged();

        void deleteSaveButtonsHide();

        void deleteSaveButtonsShow();

        void submitData(Map<String, FormElement> storedDataAsViews);

        void launchInternetBrowser(String url);

        void processRequestAutocomplete(String elementId, AutocompleteData autocompleteData);

        void resultDataToAutocomplete(JSONObject jsonObject);

        void onCreate();

        void renderForm();

        void handleAction(String action);

        void submitConfirmationDialog(String confirmationDialogTitle);
    }

    interface Data {

        void requestData(Context context, PullData listener);
    }

    /**
     * Presenter implements this callback and parses the text it receives into a ResponseForm.
     */
    interface PullData {

        void onPulledData(String textAsJson);
    }

    interface OnFormsListener {

        /**
         * Presenter.onCreate passes null data to ask for the first form. On submit,
         * isFormFinalizedOnSubmit carries the current form's behavior.finished flag.
         */
        void onRequestData(JSONObject data, PullData pullListener, boolean isFormFinalizedOnSubmit);

        /**
         * isNewPage is the response's behavior.new_page flag.
         */
        void replaceForm(ResponseForm newResponseForm, boolean isNewPage);

        void displayWaitFragment();

        void dismissWaitFragment();

        void deleteSaveButtonsHide();

        void deleteSaveButtonsShow();

        void valueChanged();

        void requestFinishFormsAfterSubmitOrBackPressed();

        void onAutocompleteRequest(String id, String request);

        void openBarcodeScanner(String id);

        void handleAction(String action);

        void submitConfirmationDialog(String confirmationDialogTitle);
    }
}
