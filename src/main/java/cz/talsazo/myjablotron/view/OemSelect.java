/*
 * Shows up to three tappable texts (a title, a hint and the current choice) and, when any shown
 * one is tapped, opens a single-choice AlertDialog listing the options. Values come from XML
 * attributes in setup or from the setters, and the dialog texts and options are read anew on each
 * showDialog. When neither OK nor Cancel text is set, tapping an item commits it at once.
 * Otherwise a tap only records the item, and the OK button commits it. Committing writes the
 * choice to the displayed text and reports its index to OptionSelectedInterface, if one is set.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.jablonet.mobile.R;

public class OemSelect extends LinearLayout {

    /**
     * Kept from the constructor for inflating, for styled attribute lookup and for building
     * dialogs.
     */
    private Context context;

    // Views
    private TextView textViewTitle;
    private TextView textViewHint;
    private TextView textViewSelectedOption;

    // Values from XML
    private String dialogTitle;
    private String dialogHint;
    private String[] options;
    private String textOk;
    private String textCancel;

    /**
     * Optional listener; while it is null, a commit only updates the displayed text.
     */
    private OptionSelectedInterface selectInterface;

    // selected option string
    private String selectedOption;

    // selected option index
    private int selectedOptionIndex;

    public OemSelect(Context context) {
        super(context);
        this.context = context;
        setup(null);
    }

    public OemSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setup(attrs);
    }

    public OemSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setup(attrs);
    }

    // initialize view and styled attributes
    // styleable indices: 0 = options, 1 = dialog hint, 2 = dialog title, 3 = hint,
    // 4 = selected option, 5 = cancel button, 6 = ok button, 7 = title
    private void setup(@Nullable AttributeSet attrs) {
        // Inflating with this as root adds the title, hint and selected-option views as children
        // of this layout.
        View view = inflate(context, R.layout.oem_select, this);

        this.textViewTitle = view.findViewById(R.id.oem_text_select_title);
        this.textViewHint = view.findViewById(R.id.oem_text_select_hint);
        this.textViewSelectedOption = view.findViewById(R.id.oem_text_select_selected_option);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OemSelect);

        // The finally block recycles the TypedArray even if a read throws.
        try {
            // The title, hint and selected option are shown and made to open the dialog only when
            // their attribute is non-empty; otherwise they keep the state the layout gives them.
            if (typedArray.getString(R.styleable.OemSelect_selectTitle) != null && !typedArray.getString(R.styleable.OemSelect_selectTitle).equals("")) {
                textViewTitle.setText(typedArray.getString(R.styleable.OemSelect_selectTitle));
                textViewTitle.setVisibility(VISIBLE);
                textViewTitle.setOnClickListener(selectClickListener);
            }

            if (typedArray.getString(R.styleable.OemSelect_selectHint) != null && !typedArray.getString(R.styleable.OemSelect_selectHint).equals("")) {
                textViewHint.setText(typedArray.getString(R.styleable.OemSelect_selectHint));
                textViewHint.setVisibility(VISIBLE);
                textViewHint.setOnClickListener(selectClickListener);
            }

            if (typedArray.getString(R.styleable.OemSelect_selectSelectedOption) != null && !typedArray.getString(R.styleable.OemSelect_selectSelectedOption).equals("")) {
                selectedOption = typedArray.getString(R.styleable.OemSelect_selectSelectedOption);
                textViewSelectedOption.setText(typedArray.getString(R.styleable.OemSelect_selectSelectedOption));
                textViewSelectedOption.setVisibility(VISIBLE);
                textViewSelectedOption.setOnClickListener(selectClickListener);
                selectedOption = typedArray.getString(R.styleable.OemSelect_selectSelectedOption);
            }
            // Dialog texts are stored as read and may be null. showDialog checks them on each
            // call, and a null OK text together with a null Cancel text selects the close-on-tap
            // mode.
            dialogTitle = typedArray.getString(R.styleable.OemSelect_selectDialogTitle);
            dialogHint = typedArray.getString(R.styleable.OemSelect_selectDialogHint);
            textOk = typedArray.getString(R.styleable.OemSelect_selectTextOk);
            textCancel = typedArray.getString(R.styleable.OemSelect_selectTextCancel);

            // Converts the CharSequence array from the options resource to Strings one entry at a
            // time; with no options attribute, options stays null.
            if (typedArray.getTextArray(R.styleable.OemSelect_selectOptions) != null) {

                this.options = new String[typedArray.getTextArray(R.styleable.OemSelect_selectOptions).length];

                for (int i = 0; i < typedArray.getTextArray(R.styleable.OemSelect_selectOptions).length; i++){
                    options[i] = typedArray.getTextArray(R.styleable.OemSelect_selectOptions)[i].toString();
                }
            }

        } finally {
            typedArray.recycle();
        }

    }

    // create and show dialog with selecting
    public void showDialog(){
        // A fresh dialog is built on each call, so changes made through the setters take effect
        // the next time it opens.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Vertical container that stacks the optional dialog title above the optional hint, used
        // in place of the standard dialog title.
        LinearLayout customTitle = new LinearLayout(context);
        customTitle.setOrientation(VERTICAL);

        if (dialogTitle != null && !dialogTitle.equals("")) {
            TextView dialogTitleTV = new TextView(context);

            // setTextAppearance(int) exists only from API 23; older versions need the Context
            // overload.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                dialogTitleTV.setTextAppearance(context, R.style.App_SelectTitleDialog);
            } else {
                dialogTitleTV.setTextAppearance(R.style.App_SelectTitleDialog);
            }

            // Bottom padding is 0 so the hint, which has its own vertical padding, sits right
            // under the title.
            dialogTitleTV.setPadding(
                    getResources().getDimensionPixelSize(R.dimen.oem_select_dialog_title_padding_horizontal),
                    getResources().getDimensionPixelSize(R.dimen.oem_select_dialog_title_padding_top),
                    getResources().getDimensionPixelSize(R.dimen.oem_select_dialog_title_padding_horizontal),
                    0);
            dialogTitleTV.setText(dialogTitle);
            dialogTitleTV.setTextColor(ContextCompat.getColor(context, android.R.color.primary_text_light));

            customTitle.addView(dialogTitleTV);
        }

        if (dialogHint != null && !dialogHint.equals("")){
            TextView dialogHintTV = new TextView(context);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                dialogHintTV.setTextAppearance(context, R.style.App_SelectHintDialog);
            } else {
                dialogHintTV.setTextAppearance(R.style.App_SelectHintDialog);
            }
            dialogHintTV.setPadding(
                    getResources().getDimensionPixelSize(R.dimen.oem_select_dialog_hint_padding_horizontal),
                    getResources().getDimensionPixelSize(R.dimen.oem_select_dialog_hint_padding_vertical),
                    getResources().getDimensionPixelSize(R.dimen.oem_select_dialog_hint_padding_horizontal),
                    getResources().getDimensionPixelSize(R.dimen.oem_select_dialog_hint_padding_vertical));
            dialogHintTV.setText(dialogHint);

            customTitle.addView(dialogHintTV);
        }

        builder.setCustomTitle(customTitle);

        // find out checked option and assign to index variable
        int checkedOptionIndex = -1;
        if(options != null) {
            for (int i = 0; i < options.length; i++) {
                if (options[i].equals(selectedOption)) {
                    checkedOptionIndex = i;
                    selectedOptionIndex = i;
                }
            }
        }

        builder.setSingleChoiceItems(options, checkedOptionIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // save selected option
                selectedOption = options[which];
                selectedOptionIndex = which;

                // With an OK or Cancel button present, tapping an item only records it, and the OK
                // button commits it later.
                if (textOk == null && textCancel == null){
                    // if neither textOk nor textCancel is set, dialog closes right after selecting
                    textViewSelectedOption.setText(selectedOption);

                    if (selectInterface != null) {
                        selectInterface.onOptionSelected(selectedOptionIndex);
                    }

                    // A dismiss call is needed here because tapping a single-choice item does not
                    // close the dialog by itself.
                    dialog.dismiss();
                }
            }
        });

        if (textOk != null) {
            // Dialog buttons dismiss the dialog on their own, so this only updates the displayed
            // text and notifies the listener, using the last tapped or pre-checked option.
            builder.setPositiveButton(textOk, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    textViewSelectedOption.setText(selectedOption);

                    if (selectInterface != null) {
                        selectInterface.onOptionSelected(selectedOptionIndex);
                    }
                }
            });
        }

        if (textCancel != null) {
            builder.setNegativeButton(textCancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        builder.show();
    }

    /**
     * Field initializers run after the super constructor but before setup is called, so this
     * listener already exists when setup attaches it.
     */
    private View.OnClickListener selectClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showDialog();
        }
    };

    // getters and setters

    public String getTitle() {
        return textViewTitle.getText().toString();
    }

    /**
     * text must be non-null. Empty text hides the title, while non-empty text shows it and makes
     * it open the dialog.
     */
    public void setTitle(String text) {
        this.textViewTitle.setText(text);
        if(!text.equals("")){
            this.textViewTitle.setVisibility(VISIBLE);
            this.textViewTitle.setOnClickListener(selectClickListener);
        }
        else {
            this.textViewTitle.setVisibility(GONE);
        }
    }

    public String getHint() {
        return textViewHint.getText().toString();
    }

    public void setHint(String text) {
        this.textViewHint.setText(text);
        if(!text.equals("")){
            this.textViewHint.setVisibility(VISIBLE);
            this.textViewHint.setOnClickListener(selectClickListener);
        }
        else {
            this.textViewHint.setVisibility(GONE);
        }
    }

    /**
     * Returns the displayed text, which changes only on a commit or on setSelectedOption, not on a
     * pending tap.
     */
    public String getSelectedOption() {
        return textViewSelectedOption.getText().toString();
    }

    /**
     * Updates both the displayed text and the value showDialog uses to pre-check an item; empty
     * text hides the view, and text must be non-null.
     */
    public void setSelectedOption(String text) {

        this.textViewSelectedOption.setText(text);
        if(!text.equals("")){
            this.selectedOption = text;
            this.textViewSelectedOption.setVisibility(VISIBLE);
            this.textViewSelectedOption.setOnClickListener(selectClickListener);
        }
        else {
            this.selectedOption = text;
            this.textViewSelectedOption.setVisibility(GONE);
        }
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getDialogHint() {
        return dialogHint;
    }

    public void setDialogHint(String dialogHint) {
        this.dialogHint = dialogHint;
    }

    public String[] getOptions() {
        return options;
    }

    /**
     * Stores the array itself, which is read only when showDialog builds the next dialog.
     */
    public void setOptions(String[] options) {
        this.options = options;
    }

    public String getTextOk() {
        return textOk;
    }

    public void setTextOk(String textOk) {
        this.textOk = textOk;
    }

    public String getTextCancel() {
        return textCancel;
    }

    public void setTextCancel(String textCancel) {
        this.textCancel = textCancel;
    }

    public void setInterface(OptionSelectedInterface selectInterface){
        this.selectInterface = selectInterface;
    }

    /**
     * Receives the position of the committed option within options.
     */
    public interface OptionSelectedInterface {
        void onOptionSelected(int selectedOptionIndex);
    }

}
