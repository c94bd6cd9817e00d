/*
 * Shows a preference row as a single-line inline text field whose value is kept in the preference
 * and reported through a listener. getView inflates or reuses a row and hides its title and
 * summary. bindEditText then wires the row's field: it detaches the watcher left on that view,
 * loads the hint, stored text, colours and optional password mode, and attaches a new watcher.
 * That watcher copies each edit into mText and passes it, with mTag, to the listener. setText only
 * stores a value for the next bind, while getText and requestFocus use the bound field, so getView
 * must have run before they are called.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cz.talsazo.myjablotron.view.BackAwareEditText;

import kswr.libs.views.R;

public class InlineEditTextPreference extends Preference {

    /**
     * Last known text. setText writes it for the next bind, and the watcher keeps it equal to the
     * field after each edit.
     */
    private String mText;
    private String mHint;
    private BackAwareEditText mEditText;
    private OnTextChangedListener mListener;
    /**
     * Opaque value handed back with each change, so one listener can tell several preferences
     * apart.
     */
    private Object mTag;
    protected int mHeight;
    /**
     * Mirrors the bound field's focus as its focus listener reports it, and is false until the
     * field first gains focus.
     */
    private boolean mHasFocus;
    /**
     * When true, the field uses password input with hidden characters, and its text is left out of
     * the debug logs.
     */
    private boolean mSecured;

    /**
     * Field initializers run after the Preference super constructor, so getContext already returns
     * the context here.
     */
    private int mTextColor = ContextCompat.getColor(getContext(), R.color.App_Forms_Input_Fe);
    private int mHintColor = ContextCompat.getColor(getContext(), R.color.App_Forms_Input_Fe_Placeholder);

    public interface OnTextChangedListener{
        void onTextChanged(Object tag, String text);
    }

    public InlineEditTextPreference(Context context) {
        super(context);
    }

    public InlineEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads the XML attributes and installs the click listener. The
        // one-argument form leaves the hint null, mSecured false and mHeight 0.
        TypedArray a = context.obtainStyledAttributes(attrs, net.jablonet.mobile.R.styleable.InlineEditTextPreference);
        mHint = a.getString(net.jablonet.mobile.R.styleable.InlineEditTextPreference_inlineHint);
        mSecured = a.getBoolean(net.jablonet.mobile.R.styleable.InlineEditTextPreference_inlineSecured, false);
        mHeight = a.getDimensionPixelSize(net.jablonet.mobile.R.styleable.InlineEditTextPreference_inlineHeight,0);
        a.recycle();
        setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Puts the cursor after the last character before focusing; for example, text
                // "abc" gives selection 3. The field must already be bound, or getEditText returns
                // null.
                int sel = getEditText().getText().length();
                getEditText().setSelection(sel);
                getEditText().requestFocus();
                return true;
            }
        });
    }

    public void setOnTextChangedListener(OnTextChangedListener listener){
        mListener = listener;
    }

    public void setHeight(int height){
        mHeight = height;
    }

    public void setTag(Object object){
        mTag = object;
    }

    public void setHint(String hint){mHint = hint;}

    public EditText getEditText(){
        return mEditText;
    }

    public boolean hasFocus() {
        return mHasFocus;
    }

    public void requestFocus(){
        mEditText.requestFocus();

    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        View root = convertView;
        if (root == null) {

            // Title and summary are hidden only at inflation, because a reused convertView already
            // has them hidden.
            root = LayoutInflater.from(getContext()).inflate(net.jablonet.mobile.R.layout.ja_preference_screen,null);
            root.findViewById(android.R.id.title).setVisibility(View.GONE);
            root.findViewById(android.R.id.summary).setVisibility(View.GONE);
        }

        onBindView(root);
        return root;
    }

    @Override
    protected void onBindView(View view) {
        // Does not call super, so the standard title, summary and icon binding is skipped.
        bindEditText(view);
    }

    protected EditText bindEditText(View root) {
        mEditText = (BackAwareEditText) root.findViewById(net.jablonet.mobile.R.id.inline_text_field);
        // The watcher is stored on the view under the field's id. Removing it before setText stops
        // a recycled row's earlier watcher from copying this text into another preference or
        // notifying twice.
        Object previousWatcher = mEditText.getTag(net.jablonet.mobile.R.id.inline_text_field);
        if (previousWatcher instanceof TextWatcher)
            mEditText.removeTextChangedListener((TextWatcher) previousWatcher);
        mEditText.setVisibility(View.VISIBLE);

        mEditText.setHint(mHint);

        // auxiliary names are limited to 15 characters
        Intent intent = ((Activity)getContext()).getIntent();
        // setFilters replaces the whole filter list, so the 15-character length filter becomes the
        // only filter on the field.
        if( intent != null && intent.getAction() != null ){
            if( intent.getAction().contains( "NAME_AUX" ) ){
                InputFilter[] arrayOfFilters = new InputFilter[1];
                arrayOfFilters[0] = new InputFilter.LengthFilter(15);
                mEditText.setFilters(arrayOfFilters);
            }
        }
        if (!mSecured)
            Log.d("InlineEditTxtPreference", "bindEditText mText: "+mText);
        // Runs before the new watcher is attached, so loading the stored text does not call the
        // listener.
        mEditText.setText(mText);
        mEditText.setTextColor(mTextColor);
        mEditText.setHintTextColor(mHintColor);
        mEditText.setSingleLine(true);
        if(mSecured) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEditText.setTransformationMethod(new PasswordTransformationMethod());
        }
        // Resource id 0 clears the background drawable.
        mEditText.setBackgroundResource(0);

        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    Log.d("CheckFocusBind" + getKey(), "gain focus");
                    mHasFocus = true;
                }
                else {
                    Log.d("CheckFocusBind" + getKey(), "lose focus");
                    mHasFocus = false;
                }
            }
        });
        TextWatcher watcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (!mSecured)
                    Log.d("InlineEditTXTPreference", "afterTextChanged: "+s.toString());
                mText = s.toString();
                if (mListener != null)
                    mListener.onTextChanged(mTag, s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        mEditText.addTextChangedListener(watcher);
        // Stored on the view so the next bind of this view can detach it.
        mEditText.setTag(net.jablonet.mobile.R.id.inline_text_field, watcher);
        return mEditText;
    }

    public void setTextColor(int color){
        mTextColor = color;
    }

    public String getText(){
        if (!mSecured)
            Log.d("InlineEditTXTPreference", "mEditText.getText().toString(): "+mEditText.getText().toString());
        // Reads the live field rather than mText, so the preference must already be bound.
        return mEditText.getText().toString();
    }

    public void setText(String text){
        mText = text;
    }
}
