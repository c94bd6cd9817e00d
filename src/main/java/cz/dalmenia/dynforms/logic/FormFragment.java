/*
 * Shows one dynamic form: it builds an Android view for each form item, keeps each view by item
 * id, and forwards user events to a Presenter that it creates in onCreate. The host activity must
 * implement FormContract.OnFormsListener, which onAttach captures, because the presenter sends its
 * requests there. The lifecycle order matters: onAttach sets the listener, onCreate builds the
 * presenter, and onCreateView inflates the layout before it asks the presenter to render, since
 * addItem skips items while mLayout is null. Input values are saved when the view is destroyed,
 * and each one is restored once when an element with the same id is added again.
 */
package cz.dalmenia.dynforms.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;

import cz.dalmenia.dynforms.FormUtils;
import cz.dalmenia.dynforms.OnFormItemValueChangeListener;
import cz.dalmenia.dynforms.OnOpenBrowserRequestListener;
import cz.dalmenia.dynforms.OnSubmitRequestListener;
import cz.dalmenia.dynforms.R;
import cz.dalmenia.dynforms.StringUtils;
import cz.dalmenia.dynforms.Utils;
import cz.dalmenia.dynforms.model.AutocompleteData;
import cz.dalmenia.dynforms.model.EventInteractionItem;
import cz.dalmenia.dynforms.model.Item;
import cz.dalmenia.dynforms.model.Messages;
import cz.dalmenia.dynforms.model.ResponseForm;
import cz.dalmenia.dynforms.view.FormElement;
import cz.dalmenia.dynforms.view.FormElementButton;
import cz.dalmenia.dynforms.view.FormElementException;
import cz.dalmenia.dynforms.view.FormElementGroup;
import cz.dalmenia.dynforms.view.FormElementHeadline;
import cz.dalmenia.dynforms.view.FormElementInput;
import cz.dalmenia.dynforms.view.FormElementInputAutocomplete;
import cz.dalmenia.dynforms.view.FormElementInputCheckbox;
import cz.dalmenia.dynforms.view.FormElementInputConfirmationList;
import cz.dalmenia.dynforms.view.FormElementInputDualSlider;
import cz.dalmenia.dynforms.view.FormElementInputList;
import cz.dalmenia.dynforms.view.FormElementInputRadio;
import cz.dalmenia.dynforms.view.FormElementInputSelect;
import cz.dalmenia.dynforms.view.FormElementInputSlider;
import cz.dalmenia.dynforms.view.FormElementInputText;
import cz.dalmenia.dynforms.view.FormElementLabel;
import cz.dalmenia.dynforms.view.FormElementLink;
import cz.dalmenia.dynforms.view.MessageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FormFragment extends Fragment implements FormContract.View, OnFormItemValueChangeListener,
        OnSubmitRequestListener, OnOpenBrowserRequestListener {

    /**
     * Bundle key under which newInstance stores the serialized ResponseForm.
     */
    private static final String FORM = "cz.dalmenia.dynforms.logic.FormFragment.FORM";
    LinearLayout mLayout;
    FormContract.Presenter mPresenter;
    FormContract.OnFormsListener mFormsListener;
    /**
     * Values of input elements captured in onDestroyView, keyed by item id. addItem removes each
     * entry as it restores it.
     */
    HashMap<String, Object> mStoredValues;
    /**
     * Read and written only through getResponseForm and setResponseForm. The presenter takes its
     * form from the fragment arguments instead.
     */
    private ResponseForm responseForm;
    private OnFragmentShownListener fragmentShownListener;
    /**
     * Every element created by addItem, keyed by item id. Submit, updates, autocomplete results
     * and barcode results all look elements up here, and a repeated id replaces the earlier entry.
     */
    Map<String, FormElement> mLayoutsByIDs;
    /**
     * Passed to slider elements together with mScrollView. mScrollView is also the view that
     * scrollToElement moves.
     */
    FrameLayout mFormFrameLayout;
    ScrollView mScrollView;

    public interface OnFragmentShownListener {
        void onFragmentShown();
    }

    /**
     * With a null form the bundle stays empty, so the presenter starts without a form and requests
     * one in its onCreate.
     */
    public static FormFragment newInstance(ResponseForm responseForm) {
        FormFragment formFragment = new FormFragment();
        Bundle arguments = new Bundle();
        if (responseForm != null) {
            arguments.putSerializable(FORM, responseForm);
        }
        formFragment.setArguments(arguments);
        return formFragment;
    }

    public void setOnFragmentShownListener(OnFragmentShownListener listener) {
        fragmentShownListener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast fails when the activity does not implement the listener. It is rethrown with a
        // message that names the required interface.
        try {
            mFormsListener = (FormContract.OnFormsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement FormContract.OnFormsListener!!!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutsByIDs = new HashMap<>();
        // Runs after onAttach, so mFormsListener is already set for the presenter. getArguments() is
        // non-null only for instances made by newInstance.
        ResponseForm argumentForm = (ResponseForm) getArguments().getSerializable(FORM);
        // The presenter gets the activity as its context and this fragment as its view. Its
        // requests go to mFormsListener.
        mPresenter = new cz.dalmenia.dynforms.logic.Presenter(
                getActivity(),
                this,
                mFormsListener,
                argumentForm
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.kswrforms_form_layout, container,
                false);
        mLayout = (LinearLayout) parentView.findViewById(R.id.form_container);
        mFormFrameLayout = (FrameLayout) parentView.findViewById(R.id.frame);
        mScrollView = (ScrollView) parentView.findViewById(R.id.scrollView);
        // Called only after mLayout is found, so renderForm can add items. When there is no form,
        // the presenter instead shows the wait screen and requests data.
        mPresenter.onCreate();
        return parentView;
    }

    @Override
    public void onDestroyView() {
        // Starts a fresh map, so values that were never restored are discarded. It then saves the
        // current value of every FormElementInput under its id; elements of other types are not
        // saved.
        mStoredValues = null;
        mStoredValues = new HashMap<>();
        for (Map.Entry pair : mLayoutsByIDs.entrySet()) {
            FormElement view = (FormElement) pair.getValue();
            String id = (String) pair.getKey();
            if (view instanceof FormElementInput) {
                Log.e("mStoredValues", "save id: " + id);
                mStoredValues.put(id, ((FormElementInput) view).getValue());
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires on every resume, not only the first time the fragment is shown.
        if (fragmentShownListener != null) {
            fragmentShownListener.onFragmentShown();
        }
    }

    @Override
    public void onResponseAutocomplete(JSONObject jsonObject) {
        Gson gson = new Gson();
        // The response is parsed into AutocompleteData, and search.item names the id of the
        // autocomplete element that receives the data.
        AutocompleteData autocompleteData = gson.fromJson(jsonObject.toString(), AutocompleteData.class);

        String itemId = autocompleteData.search.item;
        FormElementInputAutocomplete element = (FormElementInputAutocomplete) mLayoutsByIDs.get(itemId);
        element.setAutocompleteData(autocompleteData);
    }

    @Override
    public void scrollToElement(float position) {
        // position is a screen y coordinate taken from getLocationOnScreen. Adding the current
        // scrollY and subtracting 35 converted to pixels sets the target. Example: position 400,
        // scrollY 1000 and a converted value of 70 give 400 + 1000 − 70 = 1330.
        int scrollY = mScrollView.getScrollY();

        int correctionValue = (int) Utils.convertToPx(getContext(), 35);
        int y = (int) position + scrollY - correctionValue;
        Log.e("ScrollToElement", "position y: " + y);
        mScrollView.smoothScrollTo(0, y);
    }

    @Override
    public void addItem(Item item) {
        // Items that arrive before onCreateView has set mLayout are dropped.
        if (mLayout == null) {
            return;
        }
        addItem(item, mLayout, null);
    }

    @Override
    public void addMessages(Messages messages) {
        // The message view is inserted at index 0, at the top of the form. renderForm calls this
        // before it adds items, and it can pass null messages.
        MessageView messageView = new MessageView(getActivity());
        messageView.setData(messages);

        mLayout.addView(messageView, 0);
    }

    @Override
    public FormElement addItem(Item item, LinearLayout layout, FormElementGroup parentGroup) {
        // Items without an id or a type produce nothing and are not registered.
        if (item == null || item.id == null) {
            return null;
        }

        if (item.type == null) {
            return null;
        }

        final FormElement element;

        // Each item type maps to one element class. Sliders also receive the frame and scroll
        // view, and any other type yields null, so nothing is registered or laid out.
        switch (item.type) {
            case HEADLINE:
                element = new FormElementHeadline(getActivity());
                break;
            case BUTTON:
                element = new FormElementButton(getActivity());
                break;
            case CHECKBOX:
                element = new FormElementInputCheckbox(getActivity());
                break;
            case CONFIRMATIONLIST:
                element = new FormElementInputConfirmationList(getActivity());
                break;
            case GROUP:
                element = new FormElementGroup(getActivity());
                break;
            case LABEL:
                element = new FormElementLabel(getActivity());
                break;
            case LINK:
                element = new FormElementLink(getActivity());
                break;
            case LIST:
                element = new FormElementInputList(getActivity());
                break;
            case RADIO:
                element = new FormElementInputRadio(getActivity());
                break;
            case TEXT:
                element = new FormElementInputText(getActivity());
                break;
            case SELECT:
                element = new FormElementInputSelect(getActivity());
                break;
            case AUTOCOMPLETE:
                element = new FormElementInputAutocomplete(getActivity());
                break;
            case SLIDER:
                element = new FormElementInputSlider(getActivity(), mFormFrameLayout, mScrollView);
                break;
            case DUALSLIDER:
                element = new FormElementInputDualSlider(getActivity(), mFormFrameLayout, mScrollView);
                break;
            default:
                element = null;
                break;
        }

        if (element == null) {
            return null;
        }

        // The element is registered by id whichever layout or parent group it is placed in.
        mLayoutsByIDs.put(item.id, element);

        // FormUtils receives this fragment as the element's listener and the presenter's texts,
        // which come from the current form.
        FormUtils.addElementToLayout(getActivity(), layout, element, this, item, mPresenter.getTexts(), parentGroup);

        if (mStoredValues != null) {
            Log.e("mStoredValues", "contains id? " + item.id);
        }
        // restore the value saved in onDestroyView once the element is laid out
        if (mStoredValues != null && mStoredValues.containsKey(item.id) && element instanceof FormElementInput) {
            final FormElement inputElement = element;
            // Each saved value is taken out of the map when restored, so it is applied only once.
            final Object storedValue = mStoredValues.remove(item.id);
            // new Handler() binds to the calling thread's looper. setValue runs 100 ms later, and
            // the value was already removed from the map.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((FormElementInput) inputElement).setValue(storedValue);
                }
            }, 100);
        }
        return element;
    }

    /**
     * A null, empty or unknown id returns null, and the update methods then do nothing.
     */
    public FormElement getElementById(final String id) {
        if (StringUtils.isNullOrEmpty(id)) {
            return null;
        }

        FormElement element = mLayoutsByIDs.get(id);
        if (element == null) {
            Log.e("processOnChange", "mLayoutsByIDs.get(id) == null");
            return null;
        }

        return element;
    }

    @Override
    public void updateItem(String elementId, Item newItem) {
        if (newItem == null) {
            return;
        }
        final FormElement formFormElement = getElementById(elementId);
        if (formFormElement == null) {
            return;
        }

        // A FormElementException from the element is logged and otherwise ignored.
        try {
            formFormElement.updateItem(newItem);
        } catch (FormElementException e) {
            Log.e("FormFragment", "updateItem", e);
        }
    }

    @Override
    public void updateItem(String elementId, EventInteractionItem newItem) {
        if (newItem == null) {
            return;
        }
        final FormElement formFormElement = getElementById(elementId);
        if (formFormElement == null) {
            return;
        }

        // Unlike the Item overload, this call has no exception handling.
        formFormElement.updateItem(newItem);
    }

    @Override
    public void onFormItemValueChange(final List<EventInteractionItem> changedItems) {
        // The presenter sends each changed item back to updateItem by its id.
        mPresenter.updateItems(changedItems);
    }

    @Override
    public void valueChanged() {
        mPresenter.valueChanged();
    }

    @Override
    public void deleteSaveButtonsHide() {
        mPresenter.deleteSaveButtonsHide();
    }

    @Override
    public void deleteSaveButtonsShow() {
        mPresenter.deleteSaveButtonsShow();
    }

    @Override
    public void onSubmitRequest() {
        // The presenter validates every registered element and sends the request only when all
        // inputs are valid.
        mPresenter.submitData(mLayoutsByIDs);
    }

    @Override
    public void onOpenBrowserRequest(String url) {
        mPresenter.launchInternetBrowser(url);
    }

    @Override
    public void switchActivity(Intent intentToActivity) {
        // A null intent is ignored.
        if (intentToActivity == null) {
            return;
        }
        startActivity(intentToActivity);
    }

    @Override
    public void featureBarcodeReaderClick(String elementId) {
        // The activity performs the scan, and its result comes back through
        // returnBarcodeValueToElement.
        mFormsListener.openBarcodeScanner(elementId);
    }

    @Override
    public void returnBarcodeValueToElement(String elementId, String value) {
        // The id must belong to a text input. When the element is found, its value is set and the
        // whole form is submitted at once; an unknown id only logs the map's size and entries.
        FormElementInputText element = (FormElementInputText) mLayoutsByIDs.get(elementId);
        if (element != null) {
            element.setValue(value);
            mPresenter.submitData(mLayoutsByIDs);
        } else {
            Log.e("returnBarcodeValueToElement", mLayoutsByIDs.size() + ", entrySet: " + mLayoutsByIDs.entrySet().toString());
        }
    }

    @Override
    public void onRequestAutocomplete(AutocompleteData autocompleteData, String elementId) {
        mPresenter.processRequestAutocomplete(elementId, autocompleteData);
    }

    @Override
    public void handleAction(String action) {
        mPresenter.handleAction(action);
    }

    @Override
    public void submitConfirmationDialog(String confirmationDialogTitle) {
        mPresenter.submitConfirmationDialog(confirmationDialogTitle);
    }

    /**
     * Returns the live map, not a copy, so a caller's changes affect submits and lookups.
     */
    public Map<String, FormElement> getLayoutsByIDs() {
        return mLayoutsByIDs;
    }

    public ResponseForm getResponseForm() {
        return responseForm;
    }

    public void setResponseForm(ResponseForm responseForm) {
        this.responseForm = responseForm;
    }
}
