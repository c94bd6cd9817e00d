/*
 * Builds the Aura detail side drawer by stacking a mode section and two menu groups, graphs and
 * other options, in one vertical container, and passes mode changes and item clicks on to the
 * presenter. setUp must receive the DrawerLayout before any item click or setEnabled call, and
 * setPresenter must run before a mode change or click arrives, because both fields start out null.
 * updateModeSection does nothing until onCreateView has built the mode section.
 */
package cz.talsazo.myjablotron.fragments.aura;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.JAFragment;
import cz.talsazo.myjablotron.mvp.presenter.aura.AuraDetailPresenter;
import cz.talsazo.myjablotron.view.AuraSideMenuModeSection;
import cz.talsazo.myjablotron.view.SideMenuGroup;

import io.swagger.clientAura.model.Mode;
import io.swagger.clientAura.model.ModeEnum;

import java.util.List;

import net.jablonet.mobile.R;

/**
 * Fragment of Navigation Menu on Aura Detail Screen.
 */
public class AuraNavigationMenuFragment extends JAFragment
        implements SideMenuGroup.OnItemClickListener, AuraSideMenuModeSection.OnModeChangeListener {
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private AuraDetailPresenter presenter;
    private AuraSideMenuModeSection modeSection;

    public AuraNavigationMenuFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is passed only for layout parameters (attachToRoot is false), so the
        // fragment attaches the returned root itself.
        View root = inflater.inflate(R.layout.fragment_aura_navigation_menu, container, false);
        LinearLayout drawerLinearLayout = (LinearLayout) root.findViewById(R.id.aura_navigation_menu_container);
        // Kept as a field so updateModeSection can refresh it later with new mode lists.
        modeSection = new AuraSideMenuModeSection(getContext());
        modeSection.setOnModeChangeListener(this);

        SideMenuGroup graphGroup = new SideMenuGroup(R.string.devices_detail_aura_sidemenu_graphs_label, getContext());
        graphGroup.setOnItemClickListener(this);
        graphGroup.addItem(R.string.devices_detail_aura_sidemenu_graphs_heat_source_text);
        graphGroup.addItem(R.string.devices_detail_aura_sidemenu_graphs_circuits_text);

        SideMenuGroup otherGroup = new SideMenuGroup(R.string.devices_detail_aura_sidemenu_other_options_label, getContext());
        otherGroup.setOnItemClickListener(this);
        otherGroup.addItem(R.string.devices_detail_aura_sidemenu_other_options_device_information_text);
        otherGroup.addItem(R.string.devices_detail_aura_sidemenu_other_options_circuits_information_text);

        // The order of the addView calls sets the order on screen: mode section on top, then
        // graphs, then other options.
        drawerLinearLayout.addView(modeSection);
        drawerLinearLayout.addView(graphGroup);
        drawerLinearLayout.addView(otherGroup);

        return root;
    }

    @Override
    public void onModeChange(Mode.DesiredEnum desiredMode) {
        presenter.onModeChange(desiredMode);
    }

    @Override
    public void onItemClick(int groupIndex, int menuItemIndex) {
        // Index 0 only shows a not-implemented toast and leaves the drawer open. Any other index
        // closes the drawer first and then hands both indices to the presenter.
        if (groupIndex == 0) {
            Utils.showNoImplementedToast();
        } else {
            // Closes the drawer on the end side, the same edge that setUp gives the shadow.
            drawerLayout.closeDrawer(Gravity.END);
            presenter.onMenuItemClick(groupIndex, menuItemIndex);
        }
    }

    /**
     * Sets up a simple navigation drawer.
     * <p>
     * {@param drawerLayout} is a DrawerLayout component container of the navigation drawer.
     *
     * @param fragmentId   Fragment id, not used.
     * @param drawerLayout DrawerLayout of Fragment.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.END);

        // Passes 0 for both content-description string resources, so no open or close descriptions
        // are set.
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, R.drawable.ic_drawer, 0, 0);

        // Defer code dependent on restoration of previous instance state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the pending layout pass, so the toggle indicator matches the drawer's
                // restored open or closed state.
                drawerToggle.syncState();
            }
        });

        // Registering the toggle as the listener lets it follow open and close events and keep its
        // indicator in step.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Locking closed shuts an open drawer and blocks the user from opening it. Unlocking brings
     * back normal gestures. Needs setUp to have run first.
     */
    public void setEnabled(boolean enabled) {
        if (enabled) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public void updateModeSection(List<ModeEnum> modes, List<ModeEnum> defaultModes) {
        // This may be called before onCreateView has created the section, and then the update is
        // skipped.
        if (modeSection != null) {
            modeSection.update(modes, defaultModes);
        }
    }

    public void setPresenter(AuraDetailPresenter presenter) {
        this.presenter = presenter;
    }
}
