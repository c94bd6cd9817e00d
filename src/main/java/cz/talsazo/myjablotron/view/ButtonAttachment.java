/*
 * A LinearLayout that inflates the button_attachment layout into itself and lets callers replace
 * the arrow image through switchArrow. Every constructor runs init, so both image references are
 * set before any public call.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.jablonet.mobile.R;

public class ButtonAttachment extends LinearLayout {

    private ImageView imageAttachment, arrow;

    public ButtonAttachment(Context context) {
        super(context);
        init();
    }

    public ButtonAttachment(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonAttachment(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout's views as children, so findViewById on
        // the returned view finds them.
        View view = inflate(getContext(), R.layout.button_attachment, this);
        imageAttachment = (ImageView) view.findViewById(R.id.image_attachment);
        arrow = (ImageView) view.findViewById(R.id.image_arrow);
    }

    public void switchArrow(Drawable drawable) {
        arrow.setImageDrawable(drawable);
    }
}
