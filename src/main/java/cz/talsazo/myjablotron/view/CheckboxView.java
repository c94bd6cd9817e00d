/*
 * Pairs a CheckBox with a title label inflated from checkbox_view, taking the title from the
 * detailTitle attribute or from setTitle. User toggles reach the OnCheckChangeListener through the
 * internal mListener, while setValue changes the box without notifying it. isChecked reads the
 * CheckBox itself, not the stored mValue.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.jablonet.mobile.R;

public class CheckboxView extends LinearLayout {

    CheckBox mCheckbox;
    TextView mCheckTextView;
    /**
     * The last value passed to setValue, which user taps do not update.
     */
    boolean mValue;
    /**
     * Bridges the CheckBox to mOnChangeListener and is kept so that setValue can detach and
     * reattach it.
     */
    CompoundButton.OnCheckedChangeListener mListener;
    private OnCheckChangeListener mOnChangeListener;

    String mTitle;

    public CheckboxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray parameters =
                context.obtainStyledAttributes(attrs, R.styleable.CustomDetailPreference);
        // title attribute of the CustomDetailPreference styleable
        mTitle = parameters.getString(R.styleable.CustomDetailPreference_detailTitle);
        // The TypedArray must be recycled once read, and the title string has already been copied
        // out.
        parameters.recycle();

        // init needs mTitle to be read first, because it applies the title to the label.
        init();
    }

    public CheckboxView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray parameters =
                context.obtainStyledAttributes(attrs, R.styleable.CustomDetailPreference);
        // title attribute of the CustomDetailPreference styleable
        mTitle = parameters.getString(R.styleable.CustomDetailPreference_detailTitle);
        parameters.recycle();

        init();
    }

    private void init() {
        View view =
                LayoutInflater.from(getContext()).inflate(R.layout.checkbox_view, this);


        mCheckTextView = (TextView) view.findViewById(R.id.check_title);
        mListener  = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(mOnChangeListener != null) {
                    mOnChangeListener.onCheckedChange(isChecked);
                }
            }
        };
        mCheckbox = (CheckBox) view.findViewById(R.id.check);
        mCheckbox.setOnCheckedChangeListener(mListener);

        // Without a detailTitle attribute the label keeps the text from the layout.
        if(mTitle != null) {
            mCheckTextView.setText(mTitle);
        }

    }

    public void setTitle(String title) {
        mTitle = title;
        // Unlike init, a null title is applied here and clears the label.
        mCheckTextView.setText(mTitle);
    }

    public void setValue(boolean value) {
        mValue = value;
        // detach the listener so that setting the value programmatically is not reported
        mCheckbox.setOnCheckedChangeListener(null);
        mCheckbox.setChecked(mValue);
        mCheckbox.setOnCheckedChangeListener(mListener);
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        mOnChangeListener = listener;
    }

    public boolean isChecked() {
        return mCheckbox.isChecked();
    }

    public interface OnCheckChangeListener {
        void onCheckedChange(boolean isChecked);
    }
}
