/*
 * List row for a preference screen that shows a title, an optional summary, and a delete button
 * revealed by swiping the row from the right edge. getView inflates swipe_to_delete_pref, or
 * reuses a recycled view, and then binds it. Binding caches the text views and the swipe layout,
 * so setEnabled, openSwipeLayout and closeSwipeLayout act on the last bound row. When a swipe
 * starts opening, the row reports its key to a shared TouchToSwipeListener, which can then close
 * the row opened before. Delete clicks go straight to the listener set with setOnDeleteListener.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.content.Context;
import android.preference.Preference;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import cz.talsazo.myjablotron.common.TouchToSwipeListener;

import net.jablonet.mobile.R;

public class SwipeToDeletePreference extends Preference {

    private TouchToSwipeListener mTouchToSwipeListener;
    private TextView textView;
    private TextView textSummary;
    /**
     * Copy of the preference key, read inside the swipe callback.
     */
    protected String key;
    protected View.OnClickListener mListener;
    protected View.OnClickListener mDeleteListener;
    private SwipeLayout swipeLayout;
    private String text;
    /**
     * Controls the text colour and whether swiping is allowed. It is read again on every bind.
     */
    private boolean isEnabled = true;
    /**
     * Needed for the colour lookups in onBindView and setEnabled. The single-argument constructor
     * leaves it null, so a subclass that uses that constructor must assign it itself.
     */
    protected Context context;
    private String summary;

    public SwipeToDeletePreference(String text, String key, Context context) {
        super(context);
        this.text = text;
        setKey(key);
        this.key = key;
        this.context = context;
    }

    public SwipeToDeletePreference(String text, String summary, String key, Context context) {
        super(context);
        this.text = text;
        setKey(key);
        this.summary = summary;
        this.key = key;
        this.context = context;
    }

    /**
     * Leaves text, summary, key and context unset, for subclasses that fill the protected fields
     * themselves.
     */
    public SwipeToDeletePreference(Context context) {
        super(context);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        final View view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.swipe_to_delete_pref, parent, false);
        } else {
            view = convertView;
        }
        onBindView(view);
        return view;
    }

    @Override
    protected void onBindView(View view) {
        textView = ((TextView)view.findViewById(R.id.text));
        textView.setText(text);
        textView.setTextColor(isEnabled ? ContextCompat.getColor(context, kswr.libs.views.R.color.App_Fe) :
                ContextCompat.getColor(context, kswr.libs.views.R.color.App_Fe_Subtle));

        // The summary view is touched only when a summary was given; otherwise the layout's own
        // visibility is left unchanged.
        if(summary != null) {
            textSummary = ((TextView) view.findViewById(R.id.summary));
            textSummary.setText(summary);
            textSummary.setVisibility(View.VISIBLE);
            textSummary.setTextColor(isEnabled ? ContextCompat.getColor(context, kswr.libs.views.R.color.App_Fe):
                    ContextCompat.getColor(context, kswr.libs.views.R.color.App_Fe_Subtle));
        }

        setupSwipeLayout(view);

        ImageView del = (ImageView) view.findViewById(R.id.delete);
        del.setOnClickListener(mDeleteListener);
    }

    protected void setupSwipeLayout(View view) {
        swipeLayout = (SwipeLayout) view.findViewById(R.id.swipeLayout);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // Swipe permission is fixed at bind time. Later setEnabled calls change the layout's
        // enabled flag, not this setting.
        swipeLayout.setSwipeEnabled(isEnabled);
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);

        // A recycled view still holds the listener from its previous bind under this tag. Removing
        // it first keeps one listener per view, so a swipe never reports a key from a row bound
        // earlier.
        SwipeLayout.SwipeListener oldListener = (SwipeLayout.SwipeListener) swipeLayout.getTag(R.id.swipeLayout);
        if (oldListener != null) {
            swipeLayout.removeSwipeListener(oldListener);
        }

        SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {

            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {
                // setOnTouchToSwipeListener must be called before the user swipes, because the
                // field is used here without a null check. The key is passed to closeOld first and
                // is then recorded as the latest opened row.
                mTouchToSwipeListener.closeOld(key);
                mTouchToSwipeListener.setOldTouchPreference(key);
            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {
            }

            @Override
            public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {
            }

            @Override
            public void onOpen(SwipeLayout swipeLayout) {
            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {
            }

            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {
            }
        };
        swipeLayout.setTag(R.id.swipeLayout, swipeListener);
        swipeLayout.addSwipeListener(swipeListener);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    public void setOnDeleteListener(View.OnClickListener listener) {
        mDeleteListener = listener;
    }

    public void setOnTouchToSwipeListener(TouchToSwipeListener listener) {
        mTouchToSwipeListener = listener;
    }

    public void openSwipeLayout() {
        // Opening is ignored while the row is disabled; closing works in either state.
        if (swipeLayout != null && isEnabled) {
            swipeLayout.open(true);
        }
    }

    public void closeSwipeLayout() {
        if(swipeLayout != null) {
            swipeLayout.close(true);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        isEnabled = enabled;

        if(textView != null) textView.setTextColor(isEnabled ? ContextCompat.getColor(context, kswr.libs.views.R.color.App_Fe) :
                    ContextCompat.getColor(context, kswr.libs.views.R.color.App_Fe_Subtle));
        if(textSummary != null) textSummary.setTextColor(isEnabled ? ContextCompat.getColor(context, kswr.libs.views.R.color.App_Fe) :
                    ContextCompat.getColor(context, kswr.libs.views.R.color.App_Fe_Subtle));
        if(swipeLayout != null) swipeLayout.setEnabled(enabled);
    }
}
