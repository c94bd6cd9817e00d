/*
 * A titled row that shows free text and edits it through an alert dialog. Tapping the row inflates
 * a fresh edit field and prefills it with the last stored text. On OK it copies the entered text
 * into the summary, and setValue does the same from code. The current text lives in mValueSummary,
 * which getValue returns.
 */
package cz.talsazo.myjablotron.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.jablonet.mobile.R;

public class SummaryTextString extends LinearLayout {

    LinearLayout mLayout;
    TextView mSummaryTextView;
    TextView mSummaryTitleView;
    Dialog mDialog;
    View mDialogView;
    EditText mDialogEditText;
    String mTitle;
    private OnChangeListener mOnChangeListener;
    private int mDecimalPlaces;
    /**
     * Last non-empty text shown; getValue returns it and each dialog is prefilled with it.
     */
    private String mValueSummary;

    public SummaryTextString(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomDetailPreference);
        mTitle = a.getString(R.styleable.CustomDetailPreference_detailTitle);
        a.recycle();

        init();
        // Building the edit field now lets setValue reach mDialogEditText before the first tap.
        initEditField();
    }

    public SummaryTextString(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomDetailPreference);
        mTitle = a.getString(R.styleable.CustomDetailPreference_detailTitle);
        a.recycle();

        init();
        initEditField();
    }

    private void initEditField() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mDialogView = inflater.inflate(R.layout.dialog_summary_text, null, false);

        mDialogEditText =(EditText) mDialogView.findViewById(R.id.dialog_edit_text);
        mDialogEditText.setSelectAllOnFocus(true);
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View c = inflater.inflate(R.layout.summary_text, this);
        mLayout = (LinearLayout)c;
        // A new edit field per tap gives each dialog a view with no parent left from a previous
        // dialog.
        mLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initEditField();
                final String value = mValueSummary;
                final String title = mSummaryTitleView.getText().toString();

                mDialogEditText.setText(value);
                final Dialog dialog = new AlertDialog.Builder(SummaryTextString.this.getContext()).setView(mDialogView).setTitle(title)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                String value = mDialogEditText.getText().toString();

                                // An empty entry blanks the display but leaves mValueSummary as it
                                // was, so getValue still returns the old text.
                                setTextSummary(mDialogEditText.getText().toString());
                            }
                        }).setNegativeButton("Cancel", null).create();

                dialog.show();

                // Set after show, so the dialog window exists; any focus change asks it to keep
                // the soft keyboard visible.
                mDialogEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                });
            }
        });

        mSummaryTextView = (TextView)c.findViewById(R.id.summary_text);
        mSummaryTitleView= (TextView)c.findViewById(R.id.summary_title);
        if (mTitle != null) {
            mSummaryTitleView.setText(mTitle);
        }
    }

    public void setTitle(String title) {
        mTitle = title;
        mSummaryTitleView.setText(mTitle);
    }

    /**
     * Calls equals on the argument, so the argument must not be null.
     */
    private void setTextSummary(String value) {
        if (value.equals("")) {
            mSummaryTextView.setText("");
        } else {
            mValueSummary = value;
            mSummaryTextView.setText(mValueSummary);
        }
    }

    public interface OnChangeListener {
        void onChangeListener(double value);
    }

    public String getValue() {
        return mValueSummary;
    }

    /**
     * The value must not be null, since setTextSummary calls equals on it. For example,
     * setValue("abc") followed by an empty OK leaves the row blank while getValue still returns
     * "abc".
     */
    public void setValue(String value) {
        mValueSummary = value;

        mDialogEditText.setText(mValueSummary);
        setTextSummary(mValueSummary);
    }

    /**
     * Only the display is cleared; getValue keeps returning the last text.
     */
    public void setEmptyValue() {
        setTextSummary("");
    }
}
