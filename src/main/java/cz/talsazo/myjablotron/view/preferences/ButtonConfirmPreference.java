/*
 * Shows one button from the button_confirm_preference layout. It carries the label given at
 * construction and the click listener set before binding, and a recycled view is bound again
 * rather than inflated anew.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.content.Context;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import net.jablonet.mobile.R;

/**
 * Preference showing a single confirm button.
 */
public class ButtonConfirmPreference extends Preference {

  private View.OnClickListener mListener;

  private String text;

  public ButtonConfirmPreference(String text, Context context) {
    super(context);
    this.text = text;
  }


  @Override
  public View getView(View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(
          R.layout.button_confirm_preference, parent, false);
    }
    onBindView(convertView);
    return convertView;

  }

  @Override
  protected void onBindView(View view) {

    LinearLayout layout = (LinearLayout) view;
    Button button = (Button) layout.findViewById(R.id.prefButton);
    button.setText(text);
    button.setOnClickListener(mListener);
  }

  public void setOnClickListener(View.OnClickListener listener) {
    this.mListener = listener;
  }

}
