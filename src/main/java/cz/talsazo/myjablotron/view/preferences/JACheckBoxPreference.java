/*
 * Styles the standard checkbox preference row after the superclass has bound it. The title gets
 * the app foreground colour and the checkbox gets a tint list. Both views are looked up by their
 * platform ids, and each step is skipped when the layout lacks that view.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.content.Context;
import android.content.res.ColorStateList;
import android.preference.CheckBoxPreference;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import kswr.libs.views.R;

public class JACheckBoxPreference extends CheckBoxPreference{

    public JACheckBoxPreference(Context context) {
        super(context);
    }

    public JACheckBoxPreference(Context context, AttributeSet set){
        super(context, set);
    }

    public JACheckBoxPreference(Context context, AttributeSet set, int defStyle){
        super(context, set, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        TextView title = (TextView) view.findViewById(android.R.id.title);

        if(title != null)
            title.setTextColor(ContextCompat.getColor(view.getContext(), R.color.App_Fe));


        CheckBox checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);

        if( checkBox != null ) {
            // The first matching state set wins, and the empty set matches any state, so it covers
            // the unchecked case. Both entries use the same highlight colour, so the tint is the
            // same whether the box is checked or not.
            int[][] states = new int[][] {
                    new int[] { android.R.attr.state_checked},
                    new int[] {}
            };

            int[] colors = new int[] {
                    ContextCompat.getColor(view.getContext(), net.jablonet.mobile.R.color.App_Forms_Input_Highlight),
                    ContextCompat.getColor(view.getContext(), net.jablonet.mobile.R.color.App_Forms_Input_Highlight)
            };

            ColorStateList s = new ColorStateList(states, colors);
            CompoundButtonCompat.setButtonTintList(checkBox, s);
        }
    }
}
