/*
 * A vertical compound view that shows a headline message with a list of item strings beneath it.
 * It inflates its own layout, and setData binds a Messages object to it. A null Messages hides the
 * whole area. Otherwise the view fills in the headline and gives the list an adapter. After the
 * next layout pass it calls FormUtils.setListViewHeightBasedOnChildren once, so the list takes its
 * height from its rows.
 */
package cz.dalmenia.dynforms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cz.dalmenia.dynforms.FormUtils;
import cz.dalmenia.dynforms.R;
import cz.dalmenia.dynforms.model.Messages;

import java.util.List;

public class MessageView extends LinearLayout {

    /**
     * Root container of the inflated layout; hiding or showing it hides or shows the whole message
     * area.
     */
    private ViewGroup mLayout;
    private TextView mMainMessageView;
    private ListView mListView;
    /**
     * Last data passed to setData; null means the view is hidden.
     */
    private Messages mMessages;

    public MessageView(Context context) {
        super(context);
        initializeViews();
    }

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews();
    }

    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews();
    }

    /**
     * All three constructors call this, so the child fields are set whichever inflation path
     * created the view. inflate attaches the layout to this view and returns this, so findViewById
     * searches the new children.
     */
    private void initializeViews() {
        setOrientation(LinearLayout.VERTICAL);
        mLayout = (ViewGroup) inflate(getContext(), R.layout.message_view, this).findViewById(R.id.message_view);
        mMainMessageView = (TextView) mLayout.findViewById(R.id.main_message);
        mListView = (ListView) mLayout.findViewById(R.id.list);
    }

    /**
     * Binding data to view.
     * @param messages
     */
    public void setData(Messages messages) {
        this.mMessages = messages;
        updateVisibilityAndViews();
    }

    /**
     * A null value collapses the area with GONE; a non-null value shows it and rebinds both the
     * headline and the list.
     */
    private void updateVisibilityAndViews() {
        if (mMessages == null) {
            mLayout.setVisibility(View.GONE);
        } else {
            mLayout.setVisibility(View.VISIBLE);
            createAndUpdateViews();
        }
    }

    private void createAndUpdateViews() {
        updateMainMessageView();
        createItemViews();
    }

    /**
     * When message is null the text is not touched, so text from an earlier setData call stays on
     * screen.
     */
    private void updateMainMessageView() {
        if (mMessages.message != null) {
            mMainMessageView.setText(mMessages.message);
        }
    }

    private void createItemViews() {
        // With no items the method returns early, and the list keeps whatever adapter it had
        // before.
        if (mMessages.items == null || mMessages.items.size() < 1) {
            return;
        }
        MessageAdapter adapter = new MessageAdapter(getContext(), R.layout.message_text_view_item, mMessages.items);
        mListView.setAdapter(adapter);
        // Row heights can only be measured after layout, so the height is set from a global layout
        // listener. The listener removes itself on its first call, so it runs once for each call
        // of this method.
        ViewTreeObserver vto = mListView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                /* Set list view height */
                FormUtils.setListViewHeightBasedOnChildren(mListView);
                /* Just once needed (remove listener) */
                mListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Inflates message_text_view_item rows and writes each string into the row's R.id.message
     * TextView.
     */
    private class MessageAdapter extends ArrayAdapter<String> {

        List<String> items;

        public MessageAdapter(Context context, int resource, List<String> items) {
            super(context, resource, items);
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // Reuses the recycled row when the list offers one and inflates a new row only when
            // convertView is null.
            if (convertView == null) {
                view = View.inflate(getContext(), R.layout.message_text_view_item, null);
            } else {
                view = convertView;
            }

            final TextView message = (TextView) view.findViewById(R.id.message);

            message.setText(items.get(position));

            return view;
        }

        /**
         * Counts the same list that was given to the superclass constructor.
         */
        @Override
        public int getCount() {
            return items.size();
        }
    }
}
