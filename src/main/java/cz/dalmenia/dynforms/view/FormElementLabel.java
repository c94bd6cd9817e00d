/*
 * Displays a static text whose content, text appearance and alignment come from PropertiesLabel.
 * updateItem(Item) checks and stores the item, then applies visibility, text, style and gravity to
 * the title view, which is found once and cached. An EventInteractionItem can later change only
 * the visibility and the text.
 */
package cz.dalmenia.dynforms.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import cz.dalmenia.dynforms.R;
import cz.dalmenia.dynforms.model.EventInteractionItem;
import cz.dalmenia.dynforms.model.Item;
import cz.dalmenia.dynforms.model.ItemAlignmentEnum;
import cz.dalmenia.dynforms.model.PropertiesLabel;

public class FormElementLabel extends FormElement {


    private TextView mElMain;
    protected PropertiesLabel mProperties;

    public FormElementLabel(Context context) {
        super(context);
    }

    public FormElementLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FormElementLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.kswrforms_label, this, true);
    }

    public boolean itemIsValid(Item item) {
        // The properties must be label properties, which the cast in updateItem relies on.
        return super.itemIsValid(item) && item.properties instanceof PropertiesLabel;
    }

    @Override
    public void updateItem(Item item) throws FormElementException {

        if (!itemIsValid(item)) {
            throw new FormElementException("Item is not valid for this kind of form element");
        }

        mItem = item;

        mProperties = (PropertiesLabel) item.properties;

        setVisible(mItem.visible);

        setText(mProperties.text);
        setTextAppearance(mProperties.text_color);
        setAlignment(mProperties.alignment);
    }

    public void updateItem(EventInteractionItem item) {
        if (item == null)
            return;

        setVisible(item.visible);

        // Visibility changes even when the event carries no properties.
        if (item.properties == null)
            return;

        setText(item.properties.text);
    }

    public TextView getElementMain() {
        // Found once and cached; the setters below do nothing while it is null.
        if (mElMain == null) {
            mElMain = (TextView) findViewById(R.id.title);
        }
        return mElMain;
    }

    @SuppressWarnings("unchecked")
    public <T extends FormElement> T setText(String value) {
        if (getElementMain() != null) {
            getElementMain().setText(value);
        }

        return (T) this;
    }

    @SuppressWarnings("deprecation")
    public void setTextAppearance(Integer textColorId) {
        // A null id leaves the current appearance. The id is applied as a text appearance style
        // resource.
        if (getElementMain() == null || textColorId == null)
            return;

        // Below API 23 the older overload that takes a Context is used, because the
        // single-argument form exists only from that level on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getElementMain().setTextAppearance(this.context, textColorId);
        } else {
            getElementMain().setTextAppearance(textColorId);
        }
    }

    public void setAlignment(ItemAlignmentEnum alignment) {
        if (getElementMain() == null)
            return;

        // A null alignment, like any value not listed below, centres the text horizontally.
        if (alignment == null) {
            getElementMain().setGravity(Gravity.CENTER_HORIZONTAL);
            return;
        }

        switch (alignment) {
            case CENTER:
                getElementMain().setGravity(Gravity.CENTER);
                break;
            case LEFT:
                getElementMain().setGravity(Gravity.LEFT);
                break;
            case RIGHT:
                getElementMain().setGravity(Gravity.RIGHT);
                break;
            default:
                getElementMain().setGravity(Gravity.CENTER_HORIZONTAL);
                break;
        }
    }
}
