package cz.dalmenia.dynforms;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import cz.dalmenia.dynforms.logic.FormFragment;
import cz.dalmenia.dynforms.model.Item;
import cz.dalmenia.dynforms.model.Texts;
import cz.dalmenia.dynforms.view.FormElement;
import cz.dalmenia.dynforms.view.FormElementException;
import cz.dalmenia.dynforms.view.FormElementGroup;

public class FormUtils {
    /** Initializes the element with its item and appends it to the layout; an invalid item is logged and skipped. */
    public static void addElementToLayout(Activity activity, LinearLayout layout, FormElement element, FormFragment fragment, Item item, Texts texts, FormElementGroup parentGroup) {
        try {
            element.initializeElement(fragment, item, texts, parentGroup);
            layout.addView(element);
        } catch (FormElementException e) {
            Log.e("FormUtils", "Cannot add element " + item.id, e);
        }
    }

    /** Sets the list view's height to the sum of its children so it can sit inside a scroll view. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
