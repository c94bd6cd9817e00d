/*
 * A compound view with a title and a BackAwareEditText, filled at construction from the
 * detailTitle and detailValue attributes of the CustomDetailPreference styleable. IME back and
 * enter events from the edit text, and any editor action, are forwarded to one BackPressedListener
 * set through setOnPressedListener; with none set, they are ignored.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.jablonet.mobile.R;

public class NoteView extends LinearLayout
{
    TextView mNoteTitleView;
    BackAwareEditText mNoteTextView;

    String mTitle;
    String mValue;

    BackAwareEditText.BackPressedListener mPressedListener;

    public NoteView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // The attributes are read before init because init copies mTitle and mValue into the
        // inflated views; recycle releases the TypedArray once both strings are taken.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomDetailPreference);
        mTitle = a.getString(R.styleable.CustomDetailPreference_detailTitle);
        mValue = a.getString(R.styleable.CustomDetailPreference_detailValue);
        a.recycle();

        init();
    }

    public NoteView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomDetailPreference);
        mTitle = a.getString(R.styleable.CustomDetailPreference_detailTitle);
        mValue = a.getString(R.styleable.CustomDetailPreference_detailValue);
        a.recycle();

        init();
    }

    private void init()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.note_view, this);

        mNoteTextView = (BackAwareEditText) rootView.findViewById(R.id.note_text);

        mNoteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            // Every editor action, whatever its actionId, is reported as onImeEnter with this
            // view's edit text, and returning true consumes it so the platform's default handling
            // of that action does not run.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (mPressedListener != null)
                    mPressedListener.onImeEnter(getEditText());

                return true;
            }
        });

        mNoteTextView.setBackPressedListener(new BackAwareEditText.BackPressedListener()
        {
            @Override
            public void onImeBack(BackAwareEditText ctrl)
            {
                if (mPressedListener != null)
                    mPressedListener.onImeBack(ctrl);
            }

            @Override
            public void onImeEnter(BackAwareEditText ctrl)
            {
                if (mPressedListener != null)
                    mPressedListener.onImeEnter(ctrl);
            }
        });

        mNoteTitleView = (TextView) rootView.findViewById(R.id.note_title);

        // A missing attribute leaves the text from the note_view layout in place.
        if (mValue != null)
            mNoteTextView.setText(mValue);

        if (mTitle != null)
            mNoteTitleView.setText(mTitle);
    }

    public void setTitle(String title)
    {
        mTitle = title;
        mNoteTitleView.setText(mTitle);
    }

    /**
     * Reads the live content of the field, so the user's edits are included, while mValue only
     * holds what was last set.
     */
    public String getText()
    {
        return mNoteTextView.getText().toString();
    }

    public void setText(String text)
    {
        mValue = text;
        mNoteTextView.setText(mValue);
    }

    public BackAwareEditText getEditText()
    {
        return mNoteTextView;
    }

    public void requestFoc()
    {
        if (mNoteTextView != null)
            mNoteTextView.requestFocus();
    }

    public void setOnPressedListener(BackAwareEditText.BackPressedListener listener)
    {
        mPressedListener = listener;
    }
}
