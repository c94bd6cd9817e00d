/*
 * A radio group that keeps a baseline checked id and the current one. A form can ask whether the
 * choice changed, read the value of the checked KSWRRadioButton, and accept the current choice as
 * the new baseline.
 */
package kswr.libs.forms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

@SuppressWarnings("unused")
public class KSWRRadioGroup extends RadioGroup implements KSWRFormInputView {

	/**
	 * Outside code should subscribe through setListener, because calling
	 * setOnCheckedChangeListener would replace the tracking listener set in the constructor.
	 */
	private OnCheckedChangeListener listener;

	private int initialCheckedId;
	private int currentCheckedId;

	public KSWRRadioGroup(Context context) {
		this(context, null);
	}

	public KSWRRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both constructors track the checked id through this listener.
		setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				currentCheckedId = checkedId;
				if(listener != null) listener.onCheckedChanged(group, checkedId);
			}
		});
	}

	public void init(int checkedId){
		initialCheckedId = checkedId;
	}

	public void setListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isSomethingChanged() {
		return initialCheckedId != currentCheckedId;
	}

	@Override
	public Object getChangedValue() {
		for(int i = 0; i < getChildCount(); i++){
			// Every child must be a KSWRRadioButton; if none is checked, a RuntimeException is
			// thrown.
			KSWRRadioButton radioButton = (KSWRRadioButton)getChildAt(i);
			if(radioButton.isChecked()){
				return radioButton.getValue();
			}
		}
		throw new RuntimeException("unexpected bahaviour");
	}

	@Override
	public void commitChanges() {
		initialCheckedId = currentCheckedId;
	}
}
