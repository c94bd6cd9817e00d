/*
 * A radio button that carries an integer value read from the initValue XML attribute, which
 * KSWRRadioGroup reads back when this button is checked.
 */
package kswr.libs.forms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import kswr.libs.views.R;

public class KSWRRadioButton extends AppCompatRadioButton {

	private int value;

	/**
	 * Built from code, the value stays 0, since no attributes are read.
	 */
	public KSWRRadioButton(Context context) {
		super(context);
	}

	public KSWRRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KSWRRadioButton);
			if (a.hasValue(R.styleable.KSWRRadioButton_initValue)) {
				value = a.getInt(R.styleable.KSWRRadioButton_initValue, 0);
			}
			a.recycle();
		}
	}

	public int getValue() {
		return value;
	}

}
