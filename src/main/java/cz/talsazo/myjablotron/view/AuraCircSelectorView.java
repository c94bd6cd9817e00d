/*
 * Dropdown selector for heating circuits, built on JASelectorView, which inflates the header and
 * item layouts set in init and calls updateHeader and updateItem to bind Circuit objects to them.
 * Each item shows the circuit's mode icon, a warning mark when it has attention events, a heating
 * icon, its name, the desired temperature and the current sensor temperature. expand and collapse
 * rotate the header arrow, using the arrow view found during the latest updateHeader call.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.Utils;

import io.swagger.clientAura.model.Attention;
import io.swagger.clientAura.model.Circuit;

import java.util.List;

import net.jablonet.mobile.R;

/**
 * Konkretni implementace selectoru zony (okruhu) zarizeni Talsazo Aura.
 * Viz {@link JASelectorView}.
 */
public class AuraCircSelectorView extends JASelectorView
        implements View.OnTouchListener {

    /**
     * Set only in updateHeader, so until a header has been bound, animateArrow does nothing.
     */
    private View headerArrow;


    public AuraCircSelectorView(@NonNull Context context) {
        super(context);
        init();
    }

    public AuraCircSelectorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AuraCircSelectorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Metoda pro inicializaci popupu.
     */
    private void init() {
        // Both layouts must be set before the base class inflates header and item views, so every
        // constructor calls init right after super.
        setHeaderViewResId(R.layout.aura_selector_header);
        setItemViewResId(R.layout.aura_circuit_list_item);
    }

    @Override
    public void expand() {
        super.expand();
        // 180 degrees points the arrow the other way while the list is open; collapse turns it
        // back to 0.
        animateArrow(180);
    }

    @Override
    public void collapse() {
        super.collapse();
        animateArrow(0);
    }

    @Override
    protected void updateHeader(View headerView, int position, List<Object> items) {
        // The arrow is captured before the empty check, so it stays animatable even when there are
        // no items to show.
        headerArrow = headerView.findViewById(R.id.aura_select_header_icon_end);
        TextView headerTitle = (TextView) headerView.findViewById(R.id.aura_select_header_text);
        if (items == null || items.size() == 0) {
            return;
        }

        // The items list must hold Circuit objects, and position must be a valid index into it.
        Circuit circuit = (Circuit) items.get(position);
        headerTitle.setText(circuit.getName());
    }

    @Override
    protected void updateItem(View itemView, int position, Object itemData) {
        Circuit circuit = (Circuit) itemData;

        // Icon
        ImageView itemIcon = (ImageView) itemView.findViewById(R.id.aura_select_item_icon_program);
        // A circuit with no mode shows no icon, leaving the icon slot empty.
        if (circuit.getMode() == null) {
            itemIcon.setImageDrawable(null);
        } else {
            int imageRsid;
            switch (circuit.getMode()) {
                case STANDBY:
                    imageRsid = R.drawable.ic_circuit_mode_standby;
                    break;
                case MANUAL:
                    imageRsid = R.drawable.ic_circuit_mode_manual;
                    break;
                case SCHEDULED:
                    imageRsid = R.drawable.ic_circuit_mode_sheledued;
                    break;
                default:
                    imageRsid = 0;
            }
            itemIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), imageRsid));
        }

        // Warning
        ImageView itemIconWarn = (ImageView) itemView.findViewById(R.id.aura_select_item_icon_error);
        Attention attention = circuit.getAttention();
        // The warning is shown only for a non-empty event list; INVISIBLE rather than GONE keeps
        // its space so the row layout does not shift.
        if (attention != null && attention.getEvents() != null && attention.getEvents().size() > 0) {
            itemIconWarn.setVisibility(View.VISIBLE);
        } else {
            itemIconWarn.setVisibility(View.INVISIBLE);
        }

        // Status
        ImageView itemIconStatus = (ImageView) itemView.findViewById(R.id.aura_select_item_icon_status);
        // Only HEATING gets an icon; every other temperature mode clears it.
        if (circuit.getTempMode() == Circuit.TempModeEnum.HEATING) {
            itemIconStatus.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_circuit_status_heating));
        } else {
            itemIconStatus.setImageDrawable(null);
        }

        // Title
        TextView itemTitle = (TextView) itemView.findViewById(R.id.aura_select_item_title);
        itemTitle.setText(circuit.getName());

        // Subtitle
        TextView itemSubtitle = (TextView) itemView.findViewById(R.id.aura_select_item_subtitle);
        String formatStr = getResources().getString(R.string.devices_detail_aura_list_circuits_required_temperature);
        // With no desired temperature the subtitle shows "-" in place of the number; otherwise the
        // formatted number gets a degree sign appended before it is put into the resource format
        // string.
        String reqTemp =
                circuit.getTempDesired() != null ?
                        Utils.formatValue(circuit.getTempDesired().doubleValue(), 1) + "°" :
                        "-";
        itemSubtitle.setText(String.format(formatStr, reqTemp));

        // Temp current
        TextView itemTempCurrent = (TextView) itemView.findViewById(R.id.aura_select_item_temp_current);
        // A null sensors object and a null reading both end in "-".
        Float tempCurrent = circuit.getSensors() != null ? circuit.getSensors().getTempCurrent() : null;
        if (tempCurrent != null) {
            itemTempCurrent.setText(Utils.formatValue(circuit.getSensors().getTempCurrent().doubleValue(), 1));
        } else {
            itemTempCurrent.setText("-");
        }

    }

    /**
     * Meotda pro rotaci sipky v headeru.
     */
    private void animateArrow(int degrees) {
        if (headerArrow != null) {
            // The animation runs for 200 ms to the absolute angle, so repeated expand calls do not
            // keep turning the arrow further.
            headerArrow.animate().
                    rotation(degrees).
                    setDuration(200).
                    start();
        }
    }
}
