/*
 * Renders a form item whose properties are PropertiesButton as a clickable button. It uses either
 * the standard button or an "input" variant inside a container, chosen once on first access from
 * the properties type. updateItem(Item) validates the item, applies the enabled state, visibility,
 * hint and label, then wires click listeners from the action string. A "submit" action reaches the
 * fragment's onSubmitRequest, and any other action goes to handleAction. When confirmation data is
 * present, a click first shows an alert dialog, and its positive button calls
 * submitConfirmationDialog with the element id.
 */
package cz.dalmenia.dynforms.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cz.dalmenia.dynforms.OnSubmitRequestListener;
import cz.dalmenia.dynforms.R;
import cz.dalmenia.dynforms.model.EventInteractionItem;
import cz.dalmenia.dynforms.model.Item;
import cz.dalmenia.dynforms.model.ItemAlignmentEnum;
import cz.dalmenia.dynforms.model.PropertiesButton;
import cz.dalmenia.dynforms.model.PropertiesButtonTypeEnum;

/**
 * Make a button from FormElementButton object.
 */

public class FormElementButton extends FormElement {

    private Button mElMain;
    private AlertDialog.Builder mDialog;
    private RelativeLayout mInputBtnContainer;
    /**
     * Shadows the base-class field of the same name. updateItem fills this typed copy, while
     * getProperties() in the base class returns the base field set by initializeElement.
     */
    protected PropertiesButton mProperties;

    public FormElementButton(Context context) {
        super(context);
    }

    public FormElementButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormElementButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates the views in the layout.
     *
     * @param context the current context for the view.
     */
    @Override
    protected void initializeViews(Context context) {
        // Called from the base constructor, before any subclass constructor body runs, so it uses
        // only the passed context. The inflated layout is attached with this view as its root.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.kswrforms_button, this, true);
    }

    /**
     * Is this Item valid for this element view?
     *
     * @return true = Item is valid; false = Item is not valid;
     */
    @Override
    public boolean itemIsValid(Item item) {
        // On top of the base checks (item, id and properties non-null), the properties must be
        // PropertiesButton, so the cast in updateItem cannot fail.
        return super.itemIsValid(item) && (item.properties instanceof PropertiesButton);
    }

    /**
     * Update this FormElementButton according to new Item data
     *
     * @param item
     */
    public void updateItem(Item item) throws FormElementException {
        if (!itemIsValid(item)) {
            throw new FormElementException("Item is not valid for this kind of form element");
        }
        // Both fields must be set before setText below, because the first call to getElementMain
        // reads mProperties.type to pick which button to show.
        mItem = item;
        mProperties = (PropertiesButton) mItem.properties;
        // Set button enabled or disabled with opacity
        setEnabled(mItem.enabled);
        // A disabled button is drawn at 40% opacity, and every click listener also checks
        // isEnabled, so clicks then do nothing.
        if (isEnabled())
            setAlpha(1f);
        else
            setAlpha(0.4f);
        // Set button visible or gone
        setVisible(mItem.visible);
        // Update button
        this.setHint(mProperties.hint);
        // The first call here triggers the lazy choice of the button view.
        this.setText(mProperties.label);
        // Set click listeners according to the button's action
        this.setOnClickAction(mProperties.action);
    }

    /**
     * Handle updating this FormElementButton due to |ItemInteraction| data.
     * Actually it updates only Item's visibility and labels according to Properties
     *
     * @param eventInteractionItem
     */
    @Override
    public void updateItem(EventInteractionItem eventInteractionItem) {
        // Interaction updates change only visibility, hint and label. The enabled state, action
        // and listeners stay as the last updateItem(Item) left them.
        if (eventInteractionItem == null)
            return;
        this.setVisible(eventInteractionItem.visible);
        if (eventInteractionItem.properties == null)
            return;
        this.setHint(eventInteractionItem.properties.hint);
        this.setText(eventInteractionItem.properties.label);
    }

    /**
     * Build and create Alert dialog according to given dialog properties
     */
    private void buildDialog() {
        // Rebuilt on every open, so the dialog shows the current label and confirmation texts. It
        // reads mProperties.confirmation without a null check, and both click paths check it
        // before calling.
        mDialog = new AlertDialog.Builder(getContext())
                .setTitle(mProperties.label)
                .setPositiveButton(mProperties.confirmation.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Confirming reports this element's id to the fragment instead of
                        // submitting or handling the action directly.
                        getBaseFragment().submitConfirmationDialog(getElementementId());
                    }
                })
                .setNegativeButton(mProperties.confirmation.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        return;
                    }
                });
        mDialog.setMessage(mProperties.confirmation.text);

        mDialog.create();
    }

    /**
     * Open dialog if any buttton with specific action was pressed.
     */
    private void openDialog() {
        // Guards against opening a dialog for a button that was disabled after the click was
        // queued.
        if (!isEnabled())
            return;
        buildDialog();
        mDialog.show();
    }

    /**
     * Lazy init button view object.
     */
    public Button getElementMain() {
        // The choice is cached in mElMain, so a later change of mProperties.type does not switch
        // between the input and standard button.
        if (mElMain == null) {
            if (mProperties.type == PropertiesButtonTypeEnum.INPUT) {
                mInputBtnContainer = getInputBtnContainer();
                // For INPUT the container holding the input button is made visible as well.
                mInputBtnContainer.setVisibility(View.VISIBLE);
                mElMain = (Button) findViewById(R.id.buttonInput);
                mElMain.setVisibility(View.VISIBLE);
            } else {
                mElMain = (Button) findViewById(R.id.button);
                mElMain.setVisibility(View.VISIBLE);
                // For the standard button, the shadow view from the layout is hidden.
                findViewById(R.id.buttonShadow).setVisibility(View.GONE);
            }
        }
        return mElMain;
    }

    private RelativeLayout getInputBtnContainer() {
        if (mInputBtnContainer == null) {
            mInputBtnContainer = (RelativeLayout) findViewById(R.id.buttonInputContainer);
        }
        return mInputBtnContainer;
    }

    /**
     * Set button's text value
     *
     * @param text Text for button
     */
    public <T extends FormElement> T setText(String text) {
        if (getElementMain() != null)
            getElementMain().setText(text);
        return (T) this;
    }

    /**
     * Set button's text alignment.
     */
    public void setAlignment(ItemAlignmentEnum alignment) {
        if (getElementMain() == null)
            return;
        switch (alignment) {
            case LEFT:
                getElementMain().setGravity(Gravity.LEFT);
                break;
            case CENTER:
                getElementMain().setGravity(Gravity.CENTER);
                break;
            case RIGHT:
                getElementMain().setGravity(Gravity.RIGHT);
                break;
            default:
                getElementMain().setGravity(Gravity.CENTER_HORIZONTAL);
                break;
        }
    }

    /**
     * Set button's action string
     *
     * @param action Event for submit button
     */
    private void setOnClickAction(String action) {
        if (getElementMain() == null || getBaseFragment() == null)
            return;
        // Old listeners are cleared first, so re-running updateItem with a null or different
        // action leaves no earlier handler attached.
        getInputBtnContainer().setOnClickListener(null);
        getElementMain().setOnClickListener(null);
        if (action == null)
            return;
        if (action.equals("submit")) {
            // When the fragment does not implement OnSubmitRequestListener, a "submit" button is
            // left with no listener at all.
            if (getBaseFragment() != null && getBaseFragment() instanceof OnSubmitRequestListener) {
                OnActionSubmitClickListener onclick = new OnActionSubmitClickListener();
                getElementMain().setOnClickListener(onclick);
                switch (mProperties.type) {
                    case INPUT:
                        // For INPUT buttons the container also gets the listener, so taps on its
                        // area act like taps on the button.
                        getInputBtnContainer().setOnClickListener(onclick);
                        break;
                }
            }
        } else {
            View.OnClickListener onclick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isEnabled())
                        return;
                    if (mProperties.confirmation != null) {
                        openDialog();
                    } else {
                        // Reads mProperties.action at click time rather than the argument captured
                        // at wiring time; updateItem(Item) sets both from the same properties.
                        getBaseFragment().handleAction(mProperties.action);
                    }
                }
            };
            getElementMain().setOnClickListener(onclick);
            switch (mProperties.type) {
                case INPUT:
                    getInputBtnContainer().setOnClickListener(onclick);
                    break;
            }
        }
    }

    /**
     * Class for handling onClick event when any button with Submit action was clicked.
     */
    private class OnActionSubmitClickListener implements OnClickListener {

        public OnActionSubmitClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Enabled state is checked at click time, because setEnabled on this layout may not
            // stop its child button from receiving clicks.
            if (!isEnabled())
                return;
            if (getBaseFragment() != null && getBaseFragment() instanceof OnSubmitRequestListener) {
                if (mProperties.confirmation != null) {
                    openDialog();
                } else {
                    getBaseFragment().onSubmitRequest();
                }
            }
        }
    }
}
