/*
 * Lists segments and marks the one currently chosen in the hosting GraphActivity with a checked
 * row layout. useType selects which choice is compared: 0 compares against the primary segment and
 * 1 against the comparison segment, which may be null. Each row records whether it was built
 * checked as a Boolean view tag. A recycled row is reused only when its tag matches the state it
 * now needs; otherwise a fresh row is inflated. The context must be the GraphActivity, because
 * selection is read by casting it.
 */
package cz.talsazo.myjablotron.fragments.graph;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.talsazo.myjablotron.activity.GraphActivity;
import cz.talsazo.myjablotron.model.Segment;

import java.util.List;

import net.jablonet.mobile.R;

public class GraphOptionsAdapter extends BaseAdapter {

    private List<Segment> listSegments;
    private Context context;

    /**
     * Any value other than 0 or 1 leaves every row unselected, since isItemSelected then keeps its
     * default of false.
     */
    private int useType = 0; // 0 primary, 1 compare

    public GraphOptionsAdapter(List<Segment> listSegments, Context context, int useType) {
        this.listSegments = listSegments;
        this.context = context;
        this.useType = useType;
    }

    @Override
    public int getCount() {
        return listSegments.size();
    }

    @Override
    public Segment getItem(int position) {
        return listSegments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow a segment if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Segment segment = listSegments.get(position);
        boolean isItemSelected = isItemSelected(useType, segment);

        if (convertView == null) {
            convertView =
                    setConvertView(
                            isItemSelected,
                            (LayoutInflater) context
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                    );
        } else {
            Boolean tag = (Boolean) convertView.getTag();
            // The two states use different layouts, so a row is reused only when the state
            // matches. For example, a plain row recycled for the selected segment is dropped and a
            // checked row is inflated instead.
            if (isItemSelected != tag) {
                convertView =
                        setConvertView(
                                isItemSelected,
                                (LayoutInflater) context
                                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                        );
            }
        }

        // Both row layouts must contain a TextView with id text1.
        TextView name = (TextView) convertView.findViewById(R.id.text1);
        name.setText(segment.name);
        return convertView;
    }

    private View setConvertView(boolean isItemSelected, LayoutInflater inflater) {
        View convertView;
        if (isItemSelected) {
            //noinspection InflateParams
            convertView =
                    inflater.inflate(
                            R.layout.simple_list_view_checked,
                            null
                    );
        } else {
            //noinspection InflateParams
            convertView =
                    inflater.inflate(
                            R.layout.simple_list_view,
                            null
                    );
        }
        // getView reads this tag to decide whether a recycled row has the right layout.
        convertView.setTag(isItemSelected);
        return convertView;
    }

    /**
     * Segments match by serverId equality. Only the comparison segment is checked for null; the
     * primary segment is read directly.
     */
    private boolean isItemSelected(int useType, Segment segment) {
        boolean result = false;
        switch (useType) {
            case 0:
                result = segment.serverId.equals(((GraphActivity) context).getSegment().serverId);
                break;
            case 1:
                result = ((GraphActivity) context).getSegmentCompare() != null && segment.serverId.equals(((GraphActivity) context).getSegmentCompare().serverId);
                break;
        }
        return result;
    }

}
