/*
 * A titled group of side-menu entries: a header text above a list whose rows show the item titles.
 * The constructors that take a title call init, which inflates the layout, stores the group id as
 * the view tag and backs the list with an adapter that mirrors the items list. addItem and
 * removeItem change that list and then rebuild the adapter from it. A row click is reported to the
 * listener as the group id paired with the clicked item's id.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cz.talsazo.myjablotron.model.SideMenuItem;

import java.util.ArrayList;
import java.util.List;

import net.jablonet.mobile.R;

public class SideMenuGroup extends LinearLayout implements AdapterView.OnItemClickListener {
    private TextView groupTitle;
    private ListView itemList;
    private SideMenuItemAdapter adapter;
    private List<SideMenuItem> items;
    private OnItemClickListener onItemClickListener;

    /**
     * Does not run init, so the title, list, adapter, items and tag stay unset and the other
     * methods cannot be used on a group built this way.
     */
    public SideMenuGroup(Context context) {
        super(context);
    }

    /**
     * The string resource id also serves as the group id.
     */
    public SideMenuGroup(int titleId, Context context) {
        super(context);

        init(getResources().getString(titleId), titleId);
    }

    /**
     * A null title is shown as an empty string.
     */
    public SideMenuGroup(String titleText, int groupId, Context context) {
        super(context);

        if (titleText == null) {
            titleText = "";
        }

        init(titleText, groupId);
    }

    public void setGroupTitle(int textId) {
        groupTitle.setText(textId);
    }

    public void setGroupTitle(String text) {
        groupTitle.setText(text);
    }

    public void addItem(String text, int id) {
        if (text == null) {
            text = "";
        }

        add(text, id);
    }

    /**
     * The string resource id also serves as the item id.
     */
    public void addItem(int textId) {
        addItem(getResources().getString(textId), textId);
    }

    /**
     * Removes only the first item with the given id; an unknown id changes nothing. The adapter is
     * then refilled so its positions keep matching the list.
     */
    public void removeItem(int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == id) {
                items.remove(i);

                adapter.clear();
                adapter.addAll(items);

                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (onItemClickListener != null) {
            // position indexes items directly, which works because the adapter holds the same
            // items in the same order.
            onItemClickListener.onItemClick((Integer) getTag(), items.get(position).id);
        }
    }

    /**
     * Reads the group id that init stored as the tag.
     */
    public int getGroupId() {
        return (Integer) getTag();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void add(String text, int id) {
        SideMenuItem item = new SideMenuItem();
        item.id = id;
        item.title = text;

        items.add(item);

        // Clearing and re-adding the whole list keeps the adapter's order identical to items.
        adapter.clear();
        adapter.addAll(items);
    }

    private void init(String titleText, int groupId) {
        LinearLayout content = (LinearLayout) inflate(getContext(), R.layout.side_menu_group, this);

        groupTitle = (TextView) content.findViewById(R.id.side_menu_group_title);
        groupTitle.setText(titleText);
        setTag(groupId); // Group ID stored as tag

        itemList = (ListView) content.findViewById(R.id.side_menu_group_item_list);
        itemList.setOnItemClickListener(this);

        // The resource is 0 because getView inflates its own row layout.
        adapter = new SideMenuItemAdapter(getContext(), 0);
        items = new ArrayList<>();
        adapter.addAll(items);

        itemList.setAdapter(adapter);
    }

    //region Side menu item adapter

    private class SideMenuItemAdapter extends ArrayAdapter<SideMenuItem> {
        public SideMenuItemAdapter(@NonNull Context context, int resource) {
            super(context, resource);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                convertView = inflate(getContext(), R.layout.side_menu_group_item, null);
            }

            TextView title = (TextView) convertView.findViewById(R.id.side_menu_group_item_title);
            title.setText(getItem(position).title);

            View divider = convertView.findViewById(R.id.side_menu_group_item_divider);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) divider.getLayoutParams();
            // Every row but the last gets an indented divider: with three items, rows 0 and 1 are
            // indented and row 2's divider starts at the edge. The divider's layout params must be
            // FrameLayout params for this cast.
            layoutParams.setMarginStart(position != getCount() - 1 ? getResources().getDimensionPixelSize(kswr.libs.views.R.dimen.App_Padding_Content_Narrow) : 0);
            divider.setLayoutParams(layoutParams);

            return convertView;
        }

        @Nullable
        @Override
        public SideMenuItem getItem(int position) {
            return super.getItem(position);
        }
    }
    //endregion

    //region Listeners
    public interface OnItemClickListener {
        void onItemClick(int groupId, int itemId);
    }
    //endregion
}
