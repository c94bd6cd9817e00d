package cz.talsazo.myjablotron.view.preferences;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Preference row holding an expandable list of access rights. Its layout must contain an
 * ExpandableListView with id android.R.id.list. The list does not scroll: it is as tall as its
 * visible groups and children.
 */
public class ExpandableAccessListPreference extends Preference {

    private BaseExpandableListAdapter mAdapter;
    private boolean mExpanded;
    private boolean mLocked;

    public ExpandableAccessListPreference(Context context) {
        super(context);
    }

    public void setAdapter(BaseExpandableListAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * expanded opens every group when bound; locked keeps groups from being collapsed or expanded
     * by a tap on their header.
     */
    public void setParameters(boolean expanded, boolean locked) {
        mExpanded = expanded;
        mLocked = locked;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        final ExpandableListView list = (ExpandableListView) view.findViewById(android.R.id.list);
        list.setAdapter(mAdapter);
        list.setGroupIndicator(null);
        if (mExpanded) {
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                list.expandGroup(i);
            }
        }
        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (mLocked) {
                    return true;
                }
                // The row is resized after the list has toggled the group.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        updateHeight(list);
                    }
                });
                return false;
            }
        });
        updateHeight(list);
    }

    private void updateHeight(ExpandableListView list) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(getContext().getResources().getDisplayMetrics().widthPixels,
                View.MeasureSpec.AT_MOST);
        int height = 0;
        int rows = 0;
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            height += measure(mAdapter.getGroupView(i, list.isGroupExpanded(i), null, list), widthSpec);
            rows++;
            if (list.isGroupExpanded(i)) {
                int count = mAdapter.getChildrenCount(i);
                for (int j = 0; j < count; j++) {
                    height += measure(mAdapter.getChildView(i, j, j == count - 1, null, list), widthSpec);
                    rows++;
                }
            }
        }
        ViewGroup.LayoutParams params = list.getLayoutParams();
        params.height = height + list.getDividerHeight() * Math.max(rows - 1, 0);
        list.setLayoutParams(params);
    }

    private static int measure(View view, int widthSpec) {
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
}
