/*
 * Shows the settings screen for one camera: a collapsible list above child fragments for the
 * subscription plan and technician access. The list's header row shows the selected camera, and
 * its rows show all cameras. Camera data comes in as serialized arguments. Picking a row makes
 * that camera the selected one, and reloadData pushes it to the header, the rows and the tagged
 * child fragments. Inside the plan container the flow runs from plan summary to detail, then
 * terms, then done, and currentPage records the top page so goBack can pop the right entries and
 * restore the hidden sections. Static helpers convert server terms lists into CameraTermsData and
 * look terms up by type.
 */
package cz.talsazo.myjablotron.fragments.settings.ja100;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;

import cz.talsazo.myjablotron.activity.DeviceSettingsActivity;
import cz.talsazo.myjablotron.common.CameraSettingsItemInterface;
import cz.talsazo.myjablotron.common.CameraSubscriptionData;
import cz.talsazo.myjablotron.common.ScrollDisabledListView;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.CameraSubscriptionTermsFormatEnum;
import cz.talsazo.myjablotron.model.CameraSubscriptionTermsTextTypeEnum;
import cz.talsazo.myjablotron.model.CameraSubscriptionTermsTypeEnum;
import cz.talsazo.myjablotron.model.CameraTermsData;
import cz.talsazo.myjablotron.model.CameraTermsTextData;

import io.swagger.client.model.CameraSubscriptionTerms;
import io.swagger.client.model.CameraSubscriptionTermsList;
import io.swagger.client.model.CameraSubscriptionTermsText;
import io.swagger.client.model.CameraSubscriptionType;
import io.swagger.client.model.CamerasubscriptionresponseData;

import java.util.ArrayList;
import java.util.List;

import net.jablonet.mobile.R;

/**
 * Implements the plan summary's listener so that fragment can report the subscription it loaded
 * back here through onSubscriptionGet.
 */
public class CameraSettingsFragment extends Fragment implements CameraSettingsPlanSummaryFragment.OnSubscriptionGetListener {

    public static String TAG = "CameraSettingsFragment";

    /**
     * Argument keys; both values go in with putSerializable, so Camera has to be Serializable.
     */
    private static final String VAR_CAMERA = "camera";
    private static final String VAR_CAMERAS = "cameras";

    /**
     * Backs the list adapter; goBackFromPlanDone swaps an updated camera into it in place.
     */
    private ArrayList<Camera> cameras;
    private ScrollDisabledListView cameraList;
    private CameraListAdapter adapter;
    private View cameraListHeader;
    private FrameLayout cameraListContainer;
    /**
     * The selected camera shown in the header; row clicks replace it and onSubscriptionGet updates
     * its plan.
     */
    private Camera camera;
    /**
     * Whether the list is expanded; each click toggles it, and disableList reads it to collapse
     * first.
     */
    private boolean listExpanded;
    /**
     * The running height animation, kept so a new expand or collapse can cancel it.
     */
    private ValueAnimator listAnimator;
    /**
     * Height of one row, captured from the collapsed container on the first expand; 0 until then.
     */
    private int rowHeight;
    private ImageView cameraListArrow;
    /**
     * Top page of the plan flow, or null when only the summary is shown; goBack chooses its branch
     * by this page's type.
     */
    private Fragment currentPage;
    private SpinKitView itemLoadingIndicator;
    private View loadingIndicator;

    /**
     * Create a new CameraSettingsFragment.
     *
     * @param camera  selected camera
     * @param cameras list of cameras
     * @return A new instance of CameraSettingsFragment.
     */
    public static CameraSettingsFragment newInstance(Camera camera, ArrayList<Camera> cameras) {
        // Arguments are read back in onCreateView, so they survive fragment re-creation.
        CameraSettingsFragment fragment = new CameraSettingsFragment();
        // save params to arguments
        Bundle args = new Bundle();
        args.putSerializable(VAR_CAMERA, camera);
        args.putSerializable(VAR_CAMERAS, cameras);
        fragment.setArguments(args);
        return fragment;
    }

    // data converters ---------------------------------------------------------------------------

    public static ArrayList<CameraTermsData> convertTerms(CameraSubscriptionTermsList terms) {

        // Null or empty input yields null, not an empty list, so callers must check for null.
        if (terms == null || terms.size() == 0) {
            return null;
        }

        // Copies the server list into an ArrayList so entries can be read by index.
        ArrayList<CameraSubscriptionTerms> listTerms = new ArrayList<>();
        listTerms.addAll(terms);
        ArrayList<CameraTermsData> data = new ArrayList<>();

        int index = 0;
        while (index < listTerms.size()) {
            try {
                CameraSubscriptionTerms item = listTerms.get(index);
                CameraTermsData dataItem = new CameraTermsData();
                // Enum.valueOf throws NullPointerException on a null name, which the catch below
                // turns into a null result; a name matching no constant throws
                // IllegalArgumentException, which is not caught here.
                dataItem.generalFormat = CameraSubscriptionTermsFormatEnum.valueOf(item.getGeneralTermsFormat());
                dataItem.cameraFormat = CameraSubscriptionTermsFormatEnum.valueOf(item.getCameraTermsFormat());
                dataItem.generalLink = item.getGeneralTermsLink();
                dataItem.cameraLink = item.getCameraTermsLink();
                // A missing confirmRequired counts as false.
                dataItem.confirmRequired = item.getConfirmRequired() != null && item.getConfirmRequired();
                dataItem.type = CameraSubscriptionTermsTypeEnum.valueOf(item.getTermsType());
                dataItem.textData = new ArrayList<>();
                for (CameraSubscriptionTermsText text : item.getTermsTextList()) {
                    CameraTermsTextData textItem = new CameraTermsTextData();
                    textItem.type = CameraSubscriptionTermsTextTypeEnum.valueOf(text.getType());
                    textItem.content = text.getContent();
                    dataItem.textData.add(textItem);
                }
                data.add(dataItem);
            } catch (NullPointerException npe) {
                return null;
            }
            index++;
        }

        return data;
    }

    /**
     * Helper method to return terms of provided type.
     *
     * @param terms term data
     * @param type  type of terms we want
     * @return prepared terms
     */
    public static CameraTermsData getTermsDataByType(CameraSubscriptionTermsList terms, CameraSubscriptionTermsTypeEnum type) {

        // Converts the whole list first, so a null field in an unrelated entry also makes this
        // return null; otherwise the first entry of the wanted type is returned.
        ArrayList<CameraTermsData> termsData = convertTerms(terms);
        if (termsData == null) {
            return null;
        }

        for (CameraTermsData item : termsData) {

            if (item.type == type) {
                return item;
            }
        }

        return null;
    }

    /**
     * Another helper method, to get the terms we want.
     *
     * @param terms term data
     * @param type  type of terms we want
     * @return prepared terms, but in server form
     */
    public static CameraSubscriptionTerms getTermsByType(CameraSubscriptionTermsList terms, CameraSubscriptionTermsTypeEnum type) {

        // Works on the raw server objects and returns the first match by type; a null list throws,
        // since it is iterated directly.
        for (CameraSubscriptionTerms cst : terms) {

            if (CameraSubscriptionTermsTypeEnum.valueOf(cst.getTermsType()) == type) {
                return cst;
            }
        }

        return null;
    }

    // creation and setup ------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // get payload from args
        Bundle args = getArguments();
        // Unchecked casts of the arguments stored by newInstance.
        cameras = (ArrayList<Camera>) args.getSerializable(VAR_CAMERAS);
        camera = (Camera) args.getSerializable(VAR_CAMERA);

        // inflate and find views
        View view = inflater.inflate(R.layout.fragment_camera_settings, null);
        cameraListContainer = (FrameLayout) view.findViewById(R.id.camera_list_container);
        cameraList = (ScrollDisabledListView) view.findViewById(R.id.camera_list);
        cameraListArrow = (ImageView) view.findViewById(R.id.camera_list_arrow);
        itemLoadingIndicator = (SpinKitView) view.findViewById(R.id.item_loading_indicator);
        loadingIndicator = view.findViewById(R.id.loading_indicator);

        // fill data
        createListHeader();
        // The header is created first, so it is added before setAdapter; ListView required that
        // order before API 19.
        setupCameraList();

        // setup fragments
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        CameraSettingsPlanSummaryFragment fragment = CameraSettingsPlanSummaryFragment.newInstance(camera);
        fragment.setOnSubscriptionGetListener(this);
        // This tag is what reloadData uses to find the summary again; the technician fragment is
        // found by its TAG.
        transaction.replace(R.id.plan_container, fragment, "CamSettPlanSumFrag");
        transaction.replace(R.id.technician_access_container,
                CameraSettingsTechnicianAccessFragment.newInstance(camera), CameraSettingsTechnicianAccessFragment.TAG);
        transaction.commitAllowingStateLoss();

        return view;
    }

    /**
     * Called by the plan summary. The isAdded check skips rebuilding the header when the fragment
     * is no longer attached, and the adapter check covers a call before setupCameraList.
     */
    @Override
    public void onSubscriptionGet(String subscription) {

        // set new subscription
        if (camera != null && subscription != null) {
            // The plan summary reports the subscription it loaded, and the header and rows show
            // that plan, so both are refreshed. Null (no plan known) keeps the camera's plan.
            camera.setSubscriptionType(subscription);
        }

        // recreate list header
        if (isAdded()) {
            createListHeader();
        }

        // update adapter
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // transitions ---------------------------------------------------------------------------

    public void showPlanDetailFragment(CamerasubscriptionresponseData data) {

        // hide technician access fragment
        hideOtherFragments();

        // show plan detail fragment
        currentPage = CameraSettingsPlanDetailFragment.newInstance(camera);
        ((CameraSettingsPlanDetailFragment) currentPage).setData(data);
        // Hides the technician section first; goBackFromPlanDetail shows it again. The activity
        // flag set below routes back presses to this fragment.
        Utils.replaceFragmentWithAnimation(getChildFragmentManager(), currentPage, R.id.plan_container,
                "CamSettPlanDetailFrag", true,
                R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

        ((DeviceSettingsActivity) getActivity()).backOverrideCamSettings = true;
    }

    /**
     * With terms, shows the regular done page; without terms, hides the camera list and shows the
     * alternative page. Both are added under the same tag.
     */
    public void showPlanDoneFragment(CameraSubscriptionData data, CameraTermsData terms) {

        if (terms != null) {
            currentPage = CameraSettingsPlanDoneFragment.newInstance(terms, camera);
        } else {
            // Hidden only in the no-terms case; goBackFromPlanDone makes it visible again on a
            // successful return.
            if (getView() != null) {
                getView().findViewById(R.id.camera_list_container).setVisibility(View.GONE);
            }
            currentPage = CameraSettingsPlanDoneAltFragment.newInstance(data, camera);
        }

        // show plan done fragment
        Utils.replaceFragmentWithAnimation(getChildFragmentManager(), currentPage, R.id.plan_container,
                CameraSettingsPlanDoneAltFragment.TAG, true,
                R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

        ((DeviceSettingsActivity) getActivity()).backOverrideCamSettings = true;
    }

    /**
     * The list stays disabled while terms are shown; the terms branch of goBack and a successful
     * goBackFromPlanDone re-enable it.
     */
    public void showTermsFragment(CameraSubscriptionType type, CameraTermsData terms) {

        // disable camera list
        disableList();

        // show terms fragment
        currentPage = CameraSettingsTermsFragment.newInstance(type, terms, camera);
        // goBackFromPlanDone looks up this tag after a failed payment.
        Utils.replaceFragmentWithAnimation(getChildFragmentManager(), currentPage, R.id.plan_container,
                "CamSettTermsFrag", true,
                R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
    }

    // go back methods
    private void goBackFromPlanDetail() {

        FragmentManager fragmentManager = getChildFragmentManager();
        // Pops the plan detail entry, back to the summary.
        fragmentManager.popBackStack();

        // show technician access fragment
        Fragment tech = fragmentManager.findFragmentByTag(CameraSettingsTechnicianAccessFragment.TAG);
        if (tech != null) {
            fragmentManager.beginTransaction()
                    .show(tech)
                    .commitAllowingStateLoss();
        }

        // A null currentPage marks the root state, so the next goBack leaves this screen; the data
        // and title are then refreshed for the selected camera.
        currentPage = null;
        reloadData(camera);
        setupActionBar();
    }

    private void goBackFromPlanDone(boolean paymentFailed) {

        // A failed payment returns to the terms page only; the list stays disabled and the
        // technician section stays hidden.
        if (paymentFailed) {
            // just go back to terms
            FragmentManager fragmentManager = getChildFragmentManager();
            fragmentManager.popBackStack();
            // popBackStack is asynchronous, so this looks up the terms fragment by its tag rather
            // than relying on the stack having already changed.
            currentPage = fragmentManager.findFragmentByTag("CamSettTermsFrag");
        } else {
            // Undoes the hiding that showPlanDoneFragment does when it has no terms.
            if (getView() != null) {
                getView().findViewById(R.id.camera_list_container).setVisibility(View.VISIBLE);
            }

            // clear back stack
            FragmentManager fragmentManager = getChildFragmentManager();
            // Three pops unwind the detail, terms and done pages, which were opened in that order.
            fragmentManager.popBackStack();
            fragmentManager.popBackStack();
            fragmentManager.popBackStack();

            // show technician access fragment
            Fragment tech = fragmentManager.findFragmentByTag(CameraSettingsTechnicianAccessFragment.TAG);
            if (tech != null) {
                fragmentManager.beginTransaction()
                        .show(tech)
                        .commitAllowingStateLoss();
            }

            currentPage = null;
            setupActionBar();

            // apply new camera data to list
            for (Camera item : cameras) {
                // Matches by id and puts the updated camera object at the same index, so the row
                // order stays the same and the rows show the new plan.
                if (item.id.equals(camera.id)) {
                    int index = cameras.indexOf(item);
                    cameras.remove(item);
                    cameras.add(index, camera);
                    break;
                }
            }

            // The activity's refreshCameras flag is set below so the activity knows camera data
            // changed.
            reloadData(camera);

            ((DeviceSettingsActivity) getActivity()).refreshCameras = true;
            enableList();
        }
    }

    /**
     * Handles back presses while the flag set by the show methods is on.
     */
    public void goBack() {

        // At the root, clears the activity's override flag and hands the back press to the
        // activity.
        if (currentPage == null) {
            ((DeviceSettingsActivity) getActivity()).backOverrideCamSettings = false;
            getActivity().onBackPressed();
            return;
        }

        // The two done page types take different paths: the alternative page always counts as
        // success, while the regular page asks its terms data whether payment failed.
        if (currentPage instanceof CameraSettingsPlanDetailFragment) {

            // go back from plan detail
            goBackFromPlanDetail();

        } else if (currentPage instanceof CameraSettingsTermsFragment) {

            // go back from terms
            FragmentManager fragmentManager = getChildFragmentManager();
            // Leaving terms pops back to the plan detail, re-enables the list and makes the detail
            // page current again.
            fragmentManager.popBackStack();
            enableList();
            currentPage = fragmentManager.findFragmentByTag("CamSettPlanDetailFrag");

        } else if (currentPage instanceof CameraSettingsPlanDoneAltFragment) {

            // go back from plan done
            goBackFromPlanDone(false);

        } else if (currentPage instanceof CameraSettingsPlanDoneFragment) {

            // go back from plan done
            goBackFromPlanDone(((CameraSettingsPlanDoneFragment) currentPage).getTermsData().paymentFailed);
        }
    }

    // loaders -----------------------------------------------------------------------------------

    public void showLoader() {
        // Full-screen loader, separate from the icon loader next to the list.
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    public void hideLoader() {
        loadingIndicator.setVisibility(View.GONE);
    }

    // ui helpers --------------------------------------------------------------------------------

    /**
     * Request all fragments to reload provided camera data.
     *
     * @param camera camera data
     */
    private void reloadData(Camera camera) {

        // Requires onCreateView to have run, because the adapter and list are used without null
        // checks.
        createListHeader();
        // Each child fragment below is optional and is looked up by its tag, then cast to the
        // shared reload interface.
        adapter.notifyDataSetChanged();

        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("CamSettPlanSumFrag");
        if (fragment != null) {
            ((CameraSettingsItemInterface) fragment).reloadData(camera);
        }
        fragment = fragmentManager.findFragmentByTag("CamSettPlanDetailFrag");
        if (fragment != null) {
            ((CameraSettingsItemInterface) fragment).reloadData(camera);
        }
        fragment = fragmentManager.findFragmentByTag(CameraSettingsTechnicianAccessFragment.TAG);
        if (fragment != null) {
            ((CameraSettingsItemInterface) fragment).reloadData(camera);
        }
    }

    /**
     * Hide all fragments except plan summary.
     */
    private void hideOtherFragments() {

        // Only the technician section is hidden; the plan container keeps showing the flow.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // technician access
        Fragment fragment = fragmentManager.findFragmentByTag(CameraSettingsTechnicianAccessFragment.TAG);
        if (fragment != null) {
            transaction.hide(fragment);
        }

        transaction.commitAllowingStateLoss();
    }

    /**
     * Rebuilds the header from scratch each time, so the selected camera's name and plan are
     * always current.
     */
    private void createListHeader() {

        // remove header if already exists
        if (cameraListHeader != null) {
            // The old header is removed before the context check, so with no context the list ends
            // up without a header.
            cameraList.removeHeaderView(cameraListHeader);
        }

        if (getContext() == null) {
            return;
        }

        // create new header
        cameraListHeader = LayoutInflater.from(getContext()).inflate(R.layout.camera_list_item, null, false);
        // The header's color differs from the rows' App_Be color, which sets it apart from the
        // rows.
        cameraListHeader.setBackgroundColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Alt_Be));

        // fill data
        ((ImageView) cameraListHeader.findViewById(R.id.icon))
                .setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_item_videocamera));
        ((TextView) cameraListHeader.findViewById(R.id.title))
                .setText(camera.name);
        // Subtitle is the plan title, a comma and a space, then the quality, matching the adapter
        // rows.
        String submessage = Camera.getPlanTypeTitle(camera.getSubscriptionType(), null, true) + ", " + camera.getQuality();
        ((TextView) cameraListHeader.findViewById(R.id.subtitle)).setText(submessage);

        // set header
        cameraList.addHeaderView(cameraListHeader);
    }

    /**
     * Setups the cameras list with custom adapter and expands/collapses it on click.
     */
    private void setupCameraList() {

        // create and set adapter
        adapter = new CameraListAdapter(getContext(), R.id.camera_list, cameras);
        // The adapter wraps the cameras list itself, so changes to that list show after
        // notifyDataSetChanged.
        cameraList.setAdapter(adapter);

        // set list on click listener
        cameraList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Any click toggles the list, so tapping the header just opens or closes it.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // expand/collapse list
                if (!listExpanded) {
                    expandList();
                } else {
                    collapseList();
                }

                // Position 0 is the header view, so list position n maps to adapter item n - 1;
                // picking a camera also collapses the list.
                if (position > 0) {
                    // select camera
                    camera = adapter.getItem(position - 1);
                    reloadData(camera);
                }
            }
        });
    }

    /**
     * Expands the camera list with an animation.
     */
    private void expandList() {

        // The arrow turns to 180 degrees while expanded and back to 0 when collapsed.
        listExpanded = true;
        cameraListArrow.animate().rotation(180).setDuration(200).start();

        if (listAnimator != null) {
            // Cancelling first means the new animation starts from whatever height the previous
            // one reached.
            listAnimator.cancel();
        }
        // On the first expand the container is collapsed, so its height is one row and becomes
        // rowHeight.
        final int defHeight = cameraListContainer.getHeight();
        if (rowHeight == 0) {
            rowHeight = defHeight;
        }
        // Room for the header plus one row per camera: with 2 cameras and 72 px rows, 72 × 3 = 216
        // px.
        final int fullHeight = (cameras.size() * rowHeight) + rowHeight;
        ValueAnimator animOpen = ValueAnimator.ofInt(defHeight, fullHeight);
        listAnimator = animOpen;

        animOpen.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the animated height into the layout params and asks for a new
                // layout.
                cameraListContainer.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                cameraListContainer.requestLayout();
            }
        });
        animOpen.setInterpolator(new DecelerateInterpolator());
        animOpen.setDuration(300);
        animOpen.start();
    }

    /**
     * Collapses the camera list with an animation.
     */
    private void collapseList() {

        listExpanded = false;
        cameraListArrow.animate().rotation(0).setDuration(200).start();

        if (listAnimator != null) {
            listAnimator.cancel();
        }
        // The current height is read after the cancel, so a collapse during an expand starts from
        // where that expand stopped.
        final int defHeight = cameraListContainer.getHeight();
        // This is the inverse of expandList: it returns to the one-row height recorded there, or
        // otherwise 240 px / (3 + 1) = 60 px from the full expanded height.
        final int fullHeight = rowHeight > 0 ? rowHeight : Math.round((float) defHeight / (cameras.size() + 1));
        ValueAnimator animOpen = ValueAnimator.ofInt(defHeight, fullHeight);
        listAnimator = animOpen;

        animOpen.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                cameraListContainer.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                cameraListContainer.requestLayout();
            }
        });
        animOpen.setInterpolator(new DecelerateInterpolator());
        animOpen.setDuration(300);
        animOpen.start();
    }

    /**
     * Allows the user to interact with the list (expand, collapse).
     */
    private void enableList() {
        // Makes the list clickable again and shows the arrow that signals it can be expanded.
        cameraListArrow.setVisibility(View.VISIBLE);
        cameraList.setEnabled(true);
    }

    /**
     * disallow user to interact with the list (expand, collapse).
     */
    private void disableList() {
        // Collapses an open list first, so it is never left expanded while clicks are blocked.
        if (listExpanded) {
            collapseList();
        }
        cameraListArrow.setVisibility(View.INVISIBLE);
        cameraList.setEnabled(false);
    }

    /**
     * Helper method to set action bar up.
     */
    private void setupActionBar() {

        // Restores the screen's title and clears the subtitle when the flow returns to the root.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.devices_sets_videoverification_devices);
            actionBar.setSubtitle("");
        }
    }

    /**
     * Loader beside the list item; its counterpart below hides it again.
     */
    private void showIconLoader() {
        itemLoadingIndicator.setVisibility(View.VISIBLE);
    }

    private void hideIconLoader() {
        itemLoadingIndicator.setVisibility(View.GONE);
    }

    // helpers -----------------------------------------------------------------------------------

    public int getCameraListHeight() {
        // The container's current height plus 1 dp converted to pixels.
        return cameraListContainer.getHeight() + Utils.getPixelsFromDips(1);
    }

    // list adapter ------------------------------------------------------------------------------

    private class CameraListAdapter extends ArrayAdapter<Camera> {

        /**
         * getView inflates its own row layout instead of using the resource passed here.
         */
        CameraListAdapter(Context context, int resource, List<Camera> objects) {
            super(context, resource, objects);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            // Reuses a recycled row when one is given, so everything below is set again on every
            // bind.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.camera_list_item, parent, false);
            }

            // set background
            if (position > 0) {
                view.setBackgroundColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Be));
            } else {
                view.setBackground(null);
            }

            // fill with data
            Camera item = getItem(position);
            ((ImageView) view.findViewById(R.id.icon))
                    .setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_item_videocamera));
            ((TextView) view.findViewById(R.id.title)).setText(item.name);
            // Same subtitle format as the header, so a row and the header read alike for the same
            // camera.
            String submessage = Camera.getPlanTypeTitle(item.getSubscriptionType(), null, true) + ", " + item.getQuality();
            ((TextView) view.findViewById(R.id.subtitle)).setText(submessage);

            return view;
        }
    }
}
