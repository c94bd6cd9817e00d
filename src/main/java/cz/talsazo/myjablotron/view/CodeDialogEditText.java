package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Code field of the code dialogs. It offers no cut, copy or paste, so an access code can only be
 * typed and never leaves the field through the clipboard.
 */
public class CodeDialogEditText extends EditText {

    public CodeDialogEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLongClickable(false);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        return id != android.R.id.cut && id != android.R.id.copy && id != android.R.id.paste
                && super.onTextContextMenuItem(id);
    }
}
