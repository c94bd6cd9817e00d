/*
 * Wraps an EditText with an optional title, a hint label, a warning line and a tappable icon on
 * the right, all set from optional XML attributes or the setters. The warning opens and closes by
 * animating its height: showErrorMessage measures the text and expands to fit it, and
 * hideErrorMessage collapses it to zero. Every edit of the field and every icon click call
 * hideErrorMessage, and an icon click then notifies the DrawableButtonInterface if one is set. The
 * inputKind attribute or setType picks the keyboard and any masking.
 */
package cz.talsazo.myjablotron.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.Utils;

import net.jablonet.mobile.R;

public class OemTextInput extends LinearLayout{

    // View class to create OEM Text Input edit text styled
    // all XML styled attributes are optional

    private Context context;

    // Views
    private TextView textViewTitle;
    private TextView textViewHint;
    private TextView textViewWarning;
    private EditText editTextEdit;
    private ImageView imageViewRight;

    private int height;

    // type of input field
    private Type type;

    /**
     * Optional callback for the right-hand icon; while it is null, a click only collapses the
     * warning.
     */
    private DrawableButtonInterface buttonInterface;

    public OemTextInput(Context context) {
        super(context);
        this.context = context;
        setup(null);
    }

    public OemTextInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setup(attrs);
    }

    public OemTextInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setup(attrs);
    }

    // initialize view and styled attributes
    // styleable indices: 0 = drawable right, 1 = drawable right color, 2 = input type,
    // 3 = warning message, 4 = hint, 5 = input hint, 6 = input text, 7 = title
    private void setup(@Nullable AttributeSet attrs) {

        // Inflating with this as root adds the child views to this layout, and they are looked up
        // right after.
        View view = inflate(context, R.layout.oem_text_input, this);

        this.textViewTitle = (TextView) view.findViewById(R.id.oem_text_input_title);
        this.textViewHint = (TextView) view.findViewById(R.id.oem_text_input_hint);
        this.textViewWarning = (TextView) view.findViewById(R.id.oem_text_input_warning);
        this.editTextEdit = (EditText) view.findViewById(R.id.oem_text_input_edit);
        this.imageViewRight = (ImageView)view.findViewById(R.id.oem_text_input_image);

        // listener for removing warning message after changing edit text value
        editTextEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every change, including setText calls from code such as the
                // inputText attribute below, so any edit starts collapsing the warning.
                hideErrorMessage();
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OemTextInput);

        try {
            // The title and label appear only for non-empty attributes; otherwise they keep the
            // layout's state.
            if(typedArray.getString(R.styleable.OemTextInput_inputTitle) != null && !typedArray.getString(R.styleable.OemTextInput_inputTitle).equals("")) {
                textViewTitle.setText(typedArray.getString(R.styleable.OemTextInput_inputTitle));
                textViewTitle.setVisibility(VISIBLE);
            }

            if(typedArray.getString(R.styleable.OemTextInput_inputLabel) != null && !typedArray.getString(R.styleable.OemTextInput_inputLabel).equals("")) {
                textViewHint.setText(typedArray.getString(R.styleable.OemTextInput_inputLabel));
                textViewHint.setVisibility(VISIBLE);
            }

            // These three calls take null and then show nothing when the attribute is missing.
            editTextEdit.setHint(typedArray.getString(R.styleable.OemTextInput_inputHint));
            editTextEdit.setText(typedArray.getString(R.styleable.OemTextInput_inputText));
            textViewWarning.setText(typedArray.getString(R.styleable.OemTextInput_inputWarning));

            imageViewRight.setImageDrawable(typedArray.getDrawable(R.styleable.OemTextInput_inputIcon));
            // The icon container appears only when XML supplies an icon. mutate() gives this view
            // its own drawable state, so the tint (red unless inputIconTint is set) does not
            // spread to other users of the same drawable. The 55 dp right padding keeps text from
            // running under the icon, and it also sets the other paddings to 0.
            if(imageViewRight.getDrawable() != null) {
                Log.i("test", "test - visible");
                FrameLayout fl = view.findViewById(R.id.oem_text_input_image_container);
                int color = typedArray.getColor(R.styleable.OemTextInput_inputIconTint, Color.RED);
                imageViewRight.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                fl.setVisibility(VISIBLE);
                editTextEdit.setPadding(0, 0, (int) Utils.convertDpToPx(getContext(), 55), 0);
            }

            // The listener is attached even without an icon; the image is then empty and its
            // container stays as the layout sets it.
            imageViewRight.setOnClickListener(clickListener);

            // inputKind defaults to 2, plain text. Values 0 to 4 follow the order of Type: email,
            // password, text, phone, and phone with masked characters. Any other value keeps the
            // layout's input type.
            switch (typedArray.getInteger(R.styleable.OemTextInput_inputKind, 2)){
                case 0:
                    editTextEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
                    break;

                case 1:
                    editTextEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    break;

                case 2:
                    editTextEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;

                case 3:
                    editTextEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                    break;

                case 4:
                    editTextEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                    editTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    break;
            }

            // A password input type switches the EditText to a monospace font, so the default
            // typeface is set again after the switch.
            editTextEdit.setTypeface(Typeface.DEFAULT);

        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Animates the layout height of v from 0 to targetHeight with deceleration, writing the value
     * into its LayoutParams and requesting layout on each frame. v must have LayoutParams, so it
     * has to be attached to a parent, and it ends with a fixed pixel height rather than
     * wrap_content.
     */
    public static void expand(final View v, int duration, int targetHeight) {
        // set start and end height of animation and set duration

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, targetHeight);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int)animation.getAnimatedValue();
                v.getLayoutParams().height = value;
                v.requestLayout();
            }
        });

        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Works like expand but starts from the view's current height, so calling it on an already
     * collapsed view animates from 0 to 0.
     */
    public static void collapse(final View v, int duration, int targetHeight) {
        // set start and end height of animation and set duration

        ValueAnimator valueAnimator = ValueAnimator.ofInt(v.getHeight(), targetHeight);

        valueAnimator.setInterpolator(new DecelerateInterpolator());

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                v.getLayoutParams().height = value;
                v.requestLayout();
            }
        });

        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    // method for showing error message
    public void showErrorMessage(String message){
        textViewWarning.setText(message);

        // Measures the height the new text needs at the current width before animating, because
        // the view may be collapsed to 0 height at this point.
        int height = getHeight(textViewWarning.getWidth());

        // expand animation
        expand(textViewWarning, 300, height);
    }

    // method for hiding error message
    public void hideErrorMessage(){
        // Collapses to height 0 in 100 ms, faster than the 300 ms expand.
        collapse(textViewWarning, 100, 0);
    }

    // return height of warning text view
    private int getHeight(int width){
        // AT_MOST caps the width at the view's current width so the text wraps; UNSPECIFIED lets
        // the height grow to fit every line, and its size argument is ignored.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED);
        textViewWarning.measure(widthMeasureSpec, heightMeasureSpec);
        return textViewWarning.getMeasuredHeight();
    }

    // listener for the drawable button on the right side of edit text
    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The warning collapses on every icon click, whether or not a callback is set.
            hideErrorMessage();
            if (buttonInterface != null) {
                buttonInterface.onButtonClicked();
            }
        }
    };


    // getters & setters

    public String getTitle() {
        return textViewTitle.getText().toString();
    }

    /**
     * text must be non-null; empty text hides the title.
     */
    public void setTitle(String text) {
        textViewTitle.setText(text);
        if(!text.equals("")) {
            textViewTitle.setVisibility(VISIBLE);
        }
        else {
            textViewTitle.setVisibility(GONE);
        }
    }

    public String getHint() {
        return textViewHint.getText().toString();
    }

    public void setHint(String text) {
        textViewHint.setText(text);
        if(!text.equals("")) {
            textViewHint.setVisibility(VISIBLE);
        }
        else {
            textViewHint.setVisibility(GONE);
        }
    }

    public String getText() {
        return editTextEdit.getText().toString();
    }

    /**
     * This fires the TextWatcher, so setting text from code also collapses the warning.
     */
    public void setText(String text) {
        editTextEdit.setText(text);
    }

    public String getInputHint() {
        // getHint() returns null when no hint was set, so this requires a hint.
        return editTextEdit.getHint().toString();
    }

    public void setInputHint(String text) {
        editTextEdit.setHint(text);
    }

    public void setDrawableRight(Drawable drawableRight){
        // A null drawable is ignored and the previous icon stays. The icon container's visibility
        // and the tint are not touched here; setup sets them only for an icon given in XML.
        if(drawableRight != null){
            imageViewRight.setImageDrawable(drawableRight);
            imageViewRight.setOnClickListener(clickListener);
        }
    }

    public Type getType() {
        return type;
    }

    /**
     * type must be non-null. The kind is stored for getType, and the same input types as the
     * inputKind mapping in setup are applied.
     */
    public void setType(Type type) {
        this.type = type;

        switch (type) {
            case EMAIL:
                editTextEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
                break;

            case PASSWORD:
                editTextEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                break;

            case TEXT:
                editTextEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                break;

            case PHONE:
                editTextEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                break;

            case CODE:
                editTextEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                editTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                break;
        }
    }

    public DrawableButtonInterface getButtonInterface() {
        return buttonInterface;
    }

    public void setButtonInterface(DrawableButtonInterface buttonInterface) {
        this.buttonInterface = buttonInterface;
    }

    // type of input - email, password, text, phone or code
    public enum Type{
        /**
         * Declared in the same order as the inputKind values 0 to 4 read in setup.
         */
        EMAIL, PASSWORD, TEXT, PHONE, CODE
    }

    // interface for the button on the right side of edit text
    public interface DrawableButtonInterface {
        void onButtonClicked();
    }
}
