/*
 * Drives one form screen: it holds the current Form and server data, renders the form's messages
 * and items into the view, validates and serializes the inputs on submit, and parses responses.
 * Every request goes out through OnFormsListener.onRequestData with this presenter as the PullData
 * callback, so each response arrives in onPulledData. A response is not rendered here; it is
 * handed to replaceForm. Value changes, button visibility, actions and confirmation dialogs are
 * passed through to the listener unchanged.
 */
package cz.dalmenia.dynforms.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import cz.dalmenia.dynforms.gson.EnumAdapterFactory;
import cz.dalmenia.dynforms.gson.FormDeserializer;
import cz.dalmenia.dynforms.model.AutocompleteData;
import cz.dalmenia.dynforms.model.Behavior;
import cz.dalmenia.dynforms.model.EventInteractionItem;
import cz.dalmenia.dynforms.model.Form;
import cz.dalmenia.dynforms.model.Item;
import cz.dalmenia.dynforms.model.Messages;
import cz.dalmenia.dynforms.model.ResponseForm;
import cz.dalmenia.dynforms.model.Texts;
import cz.dalmenia.dynforms.view.FormElement;
import cz.dalmenia.dynforms.view.FormElementInput;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Presenter implements FormContract.Presenter, FormContract.PullData {

    /**
     * The form being shown. It is null when the constructor gets no form, and onCreate then
     * requests one.
     */
    Form mForm;
    /**
     * The response's server_data. submitData sends it back with the form data.
     */
    Object mServerData;

    /**
     * Filled by renderForm with each non-null item under its id; for a duplicate id, the later
     * item wins.
     */
    Map<String, Item> mMapIDToItems;
    Context mApplicationContext;
    FormContract.View mView;
    FormContract.OnFormsListener mActivityListener;

    /**
     * mForm stays null when responseForm or its form is null, while mServerData is still taken
     * from a non-null responseForm.
     */
    public Presenter(Context applContext, FormContract.View formFragment, FormContract.OnFormsListener formActivity, ResponseForm responseForm) {
        mApplicationContext = applContext;
        mView = formFragment;
        mActivityListener = formActivity;
        mMapIDToItems = new HashMap<>();
        if (responseForm != null) {
            mServerData = responseForm.server_data;
            if (responseForm.form != null) {
                mForm = responseForm.form;
            }
        }
    }

    @Override
    public void onCreate() {
        Log.e("Presenter", "onCreate");
        // Without a form, the wait screen is shown and a request with null data is sent. The
        // result arrives in onPulledData.
        if (mForm == null) {
            mActivityListener.displayWaitFragment();
            mActivityListener.onRequestData(null, this, false);
            return;
        }

        renderForm();
    }

    protected void addItem(Item item) {
        mView.addItem(item);
    }

    protected void addMessages(Messages messages) {
        mView.addMessages(messages);
    }

    @Override
    public void updateItems(List<EventInteractionItem> items) {
        // Each changed item goes to the view element with the same id. FormFragment ignores ids it
        // does not know.
        for (EventInteractionItem item : items) {
            Log.e("updateItems", "entry id: " + item.id);
            mView.updateItem(item.id, item);
        }
    }

    @Override
    public void valueChanged() {
        mActivityListener.valueChanged();
    }

    @Override
    public void deleteSaveButtonsHide() {
        mActivityListener.deleteSaveButtonsHide();
    }

    @Override
    public void deleteSaveButtonsShow() {
        mActivityListener.deleteSaveButtonsShow();
    }

    @Override
    public void submitData(Map<String, FormElement> mLayoutsByIDs) {
        Log.e("submitData", "data size: " + mLayoutsByIDs.size());
        try {
            JSONObject jsonForm = new JSONObject();
            JSONObject formProperties = new JSONObject();
            JSONObject data = new JSONObject();

            // Defaults to false when the form or its behavior is missing.
            boolean isFormFinalizedAfterSubmit = false;
            if (mForm != null && mForm.behavior != null) {
                isFormFinalizedAfterSubmit = mForm.behavior.finished;
            }

            Iterator<Map.Entry<String, FormElement>> iterator = mLayoutsByIDs.entrySet().iterator();
            Integer y = null;
            boolean anyError = false;
            while (iterator.hasNext()) {
                Map.Entry<String, FormElement> entry = iterator.next();
                FormElement value = entry.getValue();
                if (value == null) {
                    continue;
                }
                if (value instanceof FormElementInput) {
                    if (((FormElementInput) value).isValid()) {
                        data.put(entry.getKey(), ((FormElementInput) value).getValue());
                        ((FormElementInput) value).cancelAlert();
                    } else {
                        anyError = true;
                        ((FormElementInput) value).processValidationErrorAfterSubmit();

                        int[] position = new int[2];
                        value.getLocationOnScreen(position);
                        int y1 = position[1];
                        Log.e("ScrollToPosition", "value: " + y1 + ", id: " + ((FormElementInput) value).getElementLabel().getText());
                        // remember the topmost invalid element
                        if (y == null || y > y1) {
                            Log.e("ScrollToPositionActual", "value: " + y1 + ", id: " + ((FormElementInput) value).getElementLabel().getText());
                            y = y1;
                        }
                    }
                }
            }
            // Any invalid input stops the submit. The scroll runs 200 ms later, after the error
            // states set above.
            if (anyError) {
                if (y != null) {
                    final int posY = y;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mView != null) {
                                mView.scrollToElement(posY);
                            }
                        }
                    }, 200);
                }
                return;
            }

            // The request has the shape {"form":{"id":…, "data":{…}}, "server_data":…}.
            // server_data is added only when it serializes to a non-empty array or to an object;
            // an empty array or a primitive is left out.
            formProperties.put("id", mForm.id);
            formProperties.put("data", data);
            jsonForm.put("form", formProperties);

            Gson gson = new Gson();
            if (mServerData != null) {
                JsonElement element = gson.toJsonTree(mServerData);
                if (element != null && element.isJsonArray() && element.getAsJsonArray().size() > 0) {
                    jsonForm.put("server_data", new JSONArray(element.toString()));
                }
                if (element != null && element.isJsonObject()) {
                    jsonForm.put("server_data", new JSONObject(element.toString()));
                }
            }

            Log.e("form request", jsonForm.toString());
            // The wait screen is shown first. The response returns to onPulledData, and the
            // finished flag goes along with the request.
            mActivityListener.displayWaitFragment();
            mActivityListener.onRequestData(jsonForm, this, isFormFinalizedAfterSubmit);
        } catch (JSONException e) {
            Log.e("submitData", "error", e);
        }
    }

    @Override
    public void launchInternetBrowser(String url) {
        Log.e("openLink", "href: " + url);
        // Builds an ACTION_VIEW intent from the parsed URL and lets the view start it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mView.switchActivity(intent);
    }

    @Override
    public void processRequestAutocomplete(String elementId, AutocompleteData autocompleteData) {
        // Missing data or a missing element id is ignored. Otherwise a new Form holding only the
        // current form id is attached, and the request is serialized with plain Gson and sent
        // together with the element id.
        if (autocompleteData == null || elementId == null) {
            return;
        }
        autocompleteData.form = new Form();
        autocompleteData.form.id = mForm.id;

        Gson gson = new Gson();
        String request = gson.toJson(autocompleteData);
        Log.e("onAutocompleteRequest", "request: " + request);
        mActivityListener.onAutocompleteRequest(elementId, request);
    }

    @Override
    public void resultDataToAutocomplete(JSONObject jsonObject) {
    }

    @Override
    public Texts getTexts() {
        return mForm.texts;
    }

    @Override
    public void handleAction(String action) {
        mActivityListener.handleAction(action);
    }

    @Override
    public void submitConfirmationDialog(String confirmationDialogTitle) {
        mActivityListener.submitConfirmationDialog(confirmationDialogTitle);
    }

    @Override
    public void renderForm() {
        Log.e("renderForm", "render");
        // With no form or an empty configuration, nothing is rendered, not even the message view.
        if (mForm == null || mForm.configuration == null || mForm.configuration.size() < 1) {
            return;
        }
        Log.e("renderForm", "render fakt");

        // Both branches add a message view. When there are no messages it receives null.
        if (mForm.messages != null) {
            addMessages(mForm.messages);
        } else {
            addMessages(null);
        }

        // Null items are skipped. Every other item is recorded by id and then added to the view in
        // configuration order.
        for (Item item : mForm.configuration) {
            if (item == null) {
                continue;
            }
            mMapIDToItems.put(item.id, item);
            addItem(item);
        }
    }

    protected String prepareRequest() {
        try {
            JSONObject jsonForm = new JSONObject();
            jsonForm.put("", "");
        } catch (JSONException e) {
            Log.e("Scan", "Error", e);
        }
        return null;
    }

    @Override
    public void onPulledData(String textAsJson) {
        // Null text is logged and ignored.
        if (textAsJson == null) {
            Log.e("sendRequest", "ResponseForm JSON is empty");
            return;
        }
        Log.e("sendRequest", "ResponseForm");

        // Items are read through FormDeserializer and enums through EnumAdapterFactory, unlike the
        // plain Gson used for requests.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Item.class, new FormDeserializer())
                .registerTypeAdapterFactory(new EnumAdapterFactory())
                .create();
        ResponseForm responseForm = gson.fromJson(textAsJson, ResponseForm.class);

        // A response without a form dismisses the wait screen and returns here.
        if (responseForm == null || responseForm.form == null) {
            mActivityListener.dismissWaitFragment();
            return;
        }

        // A missing behavior is replaced by a default Behavior, so finished and new_page can be
        // read below.
        if (responseForm.form.behavior == null) {
            responseForm.form.behavior = new Behavior();
        }

        // A finished form asks the activity to finish the forms, then still dismisses the wait
        // screen and passes the response to replaceForm.
        if (responseForm.form.behavior.finished) {
            mActivityListener.requestFinishFormsAfterSubmitOrBackPressed();
        }

        mActivityListener.dismissWaitFragment();
        mActivityListener.replaceForm(responseForm, responseForm.form.behavior.new_page);
    }
}
