/*
 * Shows an editable note under a title in a preference row and keeps the note text in the
 * preference. Each bind looks up the title and note views again and detaches the watcher stored on
 * the reused view. It then loads the title, note and hint, and attaches a new watcher that copies
 * every edit back into mNote. The listener is notified only when an edit leaves the text ending in
 * a newline, and focus is mirrored in mHasFocus.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.content.Context;
import android.preference.Preference;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.jablonet.mobile.R;

public class NotePreference extends Preference {

    String mTitle, mNote, mHint;
    TextView mTitleView;
    EditText mNoteView;

    OnNoteTextChanged mListener;
    private boolean mHasFocus;

    public NotePreference(Context context) {
        super(context);
    }

    public NotePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean hasFocus() {
        return mHasFocus;
    }

    /**
     * getView must have bound mNoteView first.
     */
    public void requestFocus(){
        mNoteView.requestFocus();
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        View root = convertView;
        if (root == null) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.note_preference, null);
        }
        onBindView(root);
        return root;
    }

    public void setOnNoteTextChangeListener(OnNoteTextChanged listener){
        mListener = listener;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        mTitleView = (TextView) view.findViewById(R.id.title);
        mNoteView = (EditText) view.findViewById(R.id.note);
        // The watcher is kept in the view's plain tag. Removing it before setText stops a recycled
        // view's previous watcher from writing this note into another preference.
        Object oldWatcher = mNoteView.getTag();
        if (oldWatcher instanceof TextWatcher) {
            mNoteView.removeTextChangedListener((TextWatcher) oldWatcher);
        }

        mTitleView.setText(mTitle);
        mNoteView.setText(mNote);
        mNoteView.setHint(mHint);

        mNoteView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    Log.e("CheckFocus", "gain focus");
                    mHasFocus = true;
                }
                else {
                    Log.e("CheckFocus", "lose focus");
                    mHasFocus = false;
                }
            }
        });

        TextWatcher watcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                mNote = s.toString();
                String str = s.toString();
                // The length check guards charAt on empty text. Any edit whose result ends with
                // '\n' fires the listener, for example "buy milk\n", and the newline stays in
                // mNote.
                if(str.length() > 0){

                    if( str.charAt(str.length()-1) == '\n' ){
                        if( mListener != null ){
                            mListener.onNoteTextChanged();
                        }
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        // Attached after setText, so loading the stored note does not pass through the watcher.
        mNoteView.addTextChangedListener(watcher);
        mNoteView.setTag(watcher);
    }

    public void setTitle(String title){mTitle = title;}

    public void setHint(String hint){mHint = hint;}

    public String getText(){
        // Before any text is set, the null note reads as an empty string.
        if(mNote == null)
            return  "";
        return mNote;
    }

    public void setText(String note){
        mNote = note;
    }

    public interface OnNoteTextChanged {
        void onNoteTextChanged();
    }
}
