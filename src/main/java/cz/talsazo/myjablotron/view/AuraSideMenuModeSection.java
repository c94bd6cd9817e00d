/*
 * Horizontal row of mode buttons, one per ModeEnum, each child tagged with its mode and showing an
 * active indicator when that mode is on. update rebuilds the row from enabled and active lists and
 * saves the active modes. A call with both lists null instead restores the indicators from that
 * saved state. A click moves the indicator to the tapped mode and reports it to the listener as a
 * Mode.DesiredEnum. Several steps read children by position, so they depend on the fixed order set
 * by getModeViewIndex.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.swagger.clientAura.model.Mode;
import io.swagger.clientAura.model.ModeEnum;

import java.util.ArrayList;
import java.util.List;

import net.jablonet.mobile.R;

public class AuraSideMenuModeSection extends LinearLayout implements View.OnClickListener {
    private OnModeChangeListener onModeChangeListener;
    /**
     * Snapshot of the tags of the children whose indicators were visible after the last rebuild;
     * restorePreviousState and onClick read it.
     */
    private ArrayList<ModeEnum> lastActiveModes;


    public AuraSideMenuModeSection(Context context) {
        super(context);
        init();
    }

    public AuraSideMenuModeSection(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }


    public void setOnModeChangeListener(OnModeChangeListener onModeChangeListener) {
        this.onModeChangeListener = onModeChangeListener;
    }

    /**
     * Event listener kliku na mod.
     */
    @Override
    public void onClick(View v) {
        /* Reagujeme pouze na klik na neaktivni mod, nebo na jiny nez auto mod, kdyz je auto aktivni.
        */
        if (!isModeActive(v) || (isModeActive(ModeEnum.AUTO) && v.getTag() != ModeEnum.AUTO)) {
            // The indicator is set on the clicked view before the listener runs, so the row shows
            // the new mode at once. onModeChangeListener must be set before any click, and the
            // tag's text must be a valid DesiredEnum value.
            clearActiveStates();
            v.findViewById(R.id.aura_side_menu_item_active_indicator).setVisibility(View.VISIBLE);
            // Call callback
            onModeChangeListener.onModeChange(Mode.DesiredEnum.fromValue(v.getTag().toString()));
        }
    }

    /**
     * Update funkce.
     * Pokud jsou enabledModes a activeModes null tak budeme udavat posledni platny stav pred nez se sem dostaneme.
     */
    public void update(List<ModeEnum> enabledModes, List<ModeEnum> activeModes) {
        // Both lists null means "no new data": the current children are kept, and only their
        // indicators are reset.
        if (enabledModes == null && activeModes == null) {
            restorePreviousState();
        } else {
            // Views are rebuilt before the state is saved, because saveCurrentState reads the new
            // indicators.
            removeAllViews();
            addModeViews(enabledModes, activeModes);
            saveCurrentState();
        }
    }

    /**
     * Vraci se do pred stavu - nastavi mody na stavy jako byly pred zacatkem update.
     */
    private void restorePreviousState() {
        if (lastActiveModes != null && lastActiveModes.size() > 0) {
            clearActiveStates();
            for (ModeEnum activeMode : lastActiveModes) {
                // Child positions must match getModeViewIndex; addModeViews keeps this order, so
                // for example a saved SUMMER lights child 2.
                View activeModeView = getChildAt(getModeViewIndex(activeMode));
                View activeModeViewIndicator = activeModeView.findViewById(R.id.aura_side_menu_item_active_indicator);
                activeModeViewIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            // With no saved state, the row is rebuilt with null lists, so no mode is active and
            // every mode is drawn dimmed.
            removeAllViews();
            addModeViews(null, null);
        }
    }

    /**
     * Ulozeni posledniho nastaveni modu pro pozdejsi pouziti.
     */
    private void saveCurrentState() {
        lastActiveModes = new ArrayList<>();
        // Goes through the children in position order, so the saved list follows the AUTO, WINTER,
        // SUMMER, STANDBY order, not the order of the input list.
        for (int i = 0; i < getChildCount(); i++) {
            if (isModeActive(getChildAt(i))) {
                lastActiveModes.add((ModeEnum) getChildAt(i).getTag());
            }
        }
    }

    /**
     * Detekce toho zda je mod aktivni.
     */
    private boolean isModeActive(View modeView) {
        View viewActiveIndicator = modeView.findViewById(R.id.aura_side_menu_item_active_indicator);
        // A view without the indicator counts as inactive rather than failing.
        return viewActiveIndicator != null && viewActiveIndicator.getVisibility() == View.VISIBLE;
    }

    /**
     * Detekce toho zda je mod aktivni. Urceno pro lastActiveModes.
     */
    private boolean isModeActive(ModeEnum mode) {
        return lastActiveModes != null && lastActiveModes.contains(ModeEnum.AUTO);
    }

    /**
     * Vypne (skryje) vsechny aktivni indikatory.
     */
    private void clearActiveStates() {
        // Every child must contain the indicator view; a child without it would throw here.
        for (int i = 0; i < getChildCount(); i++) {
            View viewActiveIndicator = getChildAt(i).findViewById(R.id.aura_side_menu_item_active_indicator);
            viewActiveIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Prida mody.
     */
    private void addModeViews(List<ModeEnum> enabledModes, List<ModeEnum> activeModes) {
        ModeEnum[] moduleModes = ModeEnum.values();
        // Views are put into array slots by getModeViewIndex, not by enum order, so they are added
        // in the fixed display order.
        View[] modeViews = new View[moduleModes.length];

        boolean isActive = false;
        boolean isEnabled = false;
        for (ModeEnum mode : moduleModes) {
            if (activeModes != null && activeModes.size() > 0) {
                isActive = activeModes.contains(mode);
            }
            if (enabledModes != null && enabledModes.size() > 0) {
                isEnabled = enabledModes.contains(mode);
            }
            // For example, with activeModes [WINTER] and enabledModes [AUTO, WINTER], the WINTER
            // view goes to slot 1 and is created with its indicator on.
            modeViews[getModeViewIndex(mode)] = createModeView(mode, isActive, isEnabled);
        }

        // Zaradit k parentu - je dulezite pridat ve spravnem poradi tak aby indexy odpovidali poradi modu.
        for (View childView : modeViews) {
            addView(childView);
        }


    }

    /**
     * Vraci pozici view daneho modu.
     */
    private int getModeViewIndex(ModeEnum mode) {
        int index;
        // Fixed display order: AUTO 0, WINTER 1, SUMMER 2, STANDBY 3. The rebuild, the restore and
        // the reading of state by position all rely on this mapping.
        switch (mode) {
            case AUTO:
                index = 0;
                break;
            case WINTER:
                index = 1;
                break;
            case SUMMER:
                index = 2;
                break;
            case STANDBY:
                index = 3;
                break;
            default:
                index = 0;
        }
        return index;
    }

    /**
     * Inicializace.
     */
    private void init() {
        // The section layout is inflated into this view itself, so these are the children the row
        // has before the first update.
        inflate(getContext(), R.layout.aura_side_menu_mode_section, this);
        setOrientation(HORIZONTAL);
        // Top padding comes from a dimension in a separate views library; there is no side or
        // bottom padding.
        setPadding(0, getResources().getDimensionPixelSize(kswr.libs.views.R.dimen.App_Padding_Content_Narrow), 0, 0);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Vytvori icko modu.
     */
    private View createModeView(final ModeEnum module, boolean activeState, boolean enabled) {
        View modeView = inflate(getContext(), R.layout.aura_side_menu_mode_item, null);
        // The tag is what onClick, saveCurrentState and the listener callback read to know which
        // mode a view stands for.
        modeView.setTag(module);
        modeView.setOnClickListener(this);

        int iconRsid;
        int labelRsid;
        switch (module) {
            case WINTER:
                iconRsid = R.drawable.ic_btn_winter;
                labelRsid = R.string.devices_detail_aura_sidemenu_modes_winter_label;
                break;
            case SUMMER:
                iconRsid = R.drawable.ic_btn_summer;
                labelRsid = R.string.devices_detail_aura_sidemenu_modes_summer_label;
                break;
            case STANDBY:
                iconRsid = R.drawable.ic_btn_standby;
                labelRsid = R.string.devices_detail_aura_sidemenu_modes_standby_label;
                break;
            case AUTO:
                iconRsid = R.drawable.ic_btn_auto;
                labelRsid = R.string.devices_detail_aura_sidemenu_modes_auto_label;
                break;
            default:
                iconRsid = 0;
                labelRsid = 0;
        }

        // Icon
        ImageView icon = (ImageView) modeView.findViewById(R.id.aura_side_menu_item_icon);
        icon.setImageDrawable(ContextCompat.getDrawable(getContext(), iconRsid));

        // Label
        TextView label = (TextView) modeView.findViewById(R.id.aura_side_menu_item_label);
        label.setText(labelRsid);

        // Active sign
        View activeIndicator = modeView.findViewById(R.id.aura_side_menu_item_active_indicator);
        // The indicator is only switched on here, never off, so an inactive mode keeps the
        // visibility set in the item layout.
        if (activeState) {
            activeIndicator.setVisibility(View.VISIBLE);
        }

        if (!enabled) {
            // A disabled mode is only dimmed to 40% opacity; it still has the click listener and
            // can be selected.
            modeView.setAlpha(0.4f);
        }


        return modeView;
    }

    /**
     * Definice interface callbacku.
     */
    public interface OnModeChangeListener {
        void onModeChange(Mode.DesiredEnum module);
    }

}
