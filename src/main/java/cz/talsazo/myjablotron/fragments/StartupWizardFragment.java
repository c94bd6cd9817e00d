/*
 * Shows a what's-new wizard as a dialog. The ShowcaseWizard passed to newInstance is read back in
 * onCreateView, and its pages are handed to a banner scroller. A page indicator, title,
 * description and play icon are kept in step with the current page. The index thePage is shared by
 * the next button (nextScreen), the scroller's page callback (onPageChanged) and image clicks
 * (onImageClicked), and the first two both update it. On a resume with no saved state, the dialog
 * is sized to 90% of the visible width and, unless a confirmation is already stored locally, the
 * server is told the wizard was viewed.
 */
package cz.talsazo.myjablotron.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.PlayVideoYoutubeActivity;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.model.GAAction;
import cz.talsazo.myjablotron.model.GAScreen;
import cz.talsazo.myjablotron.model.ShowcaseWizard;
import cz.talsazo.myjablotron.model.ShowcaseWizardPageTarget;
import cz.talsazo.myjablotron.view.IconPager;
import cz.talsazo.myjablotron.view.ShowcaseBannerScrollView;
import cz.dalmenia.core.comm.api.Request;

import java.util.HashMap;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class StartupWizardFragment extends DialogFragment implements ShowcaseBannerScrollView.PageListener, View.OnClickListener, ShowcaseBannerScrollView.ClickListener {
    private IconPager mIconPager;
    private TextView tvTitle;
    private TextView tvDescription;
    private TextView btnNext;
    /**
     * Number of wizard pages, taken from the wizard in onCreateView; a page is the last one when
     * its index plus one equals this.
     */
    private int newsCount;
    /**
     * Set only in onSaveInstanceState; while it is non-null, onResume skips resizing the dialog
     * and confirming the view.
     */
    private Bundle savedState;
    private ShowcaseBannerScrollView bannerScrollView;
    private ImageView ivPlayVideo;
    private ImageView wizardBackground;
    private ImageView btnClose;

    /**
     * Zero-based index of the page on screen, starting at 0; both the next button and scroll
     * callbacks move it.
     */
    private int thePage;
    private ShowcaseWizard wizard;
    /**
     * Width in pixels of the visible display frame, measured in onCreateView and used by
     * setDialogSize.
     */
    private int screenWidth;
    /**
     * Makes sure the WhatsNewActionsSeen action is sent at most once per fragment instance.
     */
    private boolean WhatsNewActionsSeenSent=false;

    /**
     * The wizard travels as a Serializable argument under "wizard", so it survives recreation and
     * is read back in onCreateView.
     */
    public static StartupWizardFragment newInstance(ShowcaseWizard wizard) {
        StartupWizardFragment f = new StartupWizardFragment();
        Bundle args = new Bundle();
        args.putSerializable("wizard", wizard);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GoogleAnalyticsHelper.sendScreenName(GAScreen.WhatsNew);

        // The layout root must be a GridLayout, or this cast throws.
        GridLayout rootView = (GridLayout) inflater.inflate(R.layout.showcase_wizard, container, false);
        Rect rectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        screenWidth = rectangle.width();

        wizard = (ShowcaseWizard) getArguments().getSerializable("wizard");

        wizardBackground = (ImageView) rootView.findViewById(R.id.background);

        newsCount = wizard.getPageCount();

        mIconPager = (IconPager) rootView.findViewById(R.id.iconPager);
        mIconPager.setPagesCount(newsCount, 0);

        bannerScrollView = (ShowcaseBannerScrollView) rootView.findViewById(R.id.pager);
        btnNext = (TextView) rootView.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        ivPlayVideo = (ImageView) rootView.findViewById(R.id.ivPlayVideo);
        btnClose = (ImageView) rootView.findViewById(R.id.btnCloseDialog);
        btnClose.setOnClickListener(this);
        btnClose.bringToFront();
        tvTitle = (TextView) rootView.findViewById(R.id.tvDescriptionTitle);
        // Reading page 0 needs at least one page; an empty page list throws
        // IndexOutOfBoundsException here.
        tvTitle.setText(wizard.pages.get(0).getTitle());
        tvDescription = (TextView) rootView.findViewById(R.id.tvDescription);
        tvDescription.setText(wizard.pages.get(0).getDescription());

        // With a single page the indicator is hidden, and the button shows the close label from
        // the start, since nextScreen will dismiss at once.
        if (newsCount == 1) {
            mIconPager.setVisibility(View.INVISIBLE);
            btnNext.setText(R.string.app_welcome_wizard_btn_close);
        }
        bannerScrollView.setPageListener(this);
        bannerScrollView.setClickListener(this);
        // This runs before DialogFragment sets the dialog's content view, which matters because
        // requestFeature must be called before content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is not shown as a dialog, so there is no window
        // to style.
        if (getDialog() == null) {
            return;
        }
        getDialog().getWindow().getAttributes().windowAnimations = R.style.App_NewsDialogAnimation;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A null savedState means no state has been saved since creation, so sizing and
        // confirmation happen only on those resumes.
        if (savedState == null) {
            setDialogSize();

            // This skips the request once a successful confirmation has been stored locally.
            if (StoreHelper.INSTANCE.getBoolean("WIZARD_VIEWED") == false) {
                confirmWizardViewed();
            }
        }
    }

    /**
     * Posts wizard_viewed=true and stores WIZARD_VIEWED only when the response has status true.
     * Errors are ignored, so a later qualifying resume sends the request again.
     */
    private void confirmWizardViewed() {
        Request.INSTANCE.makeRequest("updateGlobalSettings.json",
                "wizard_viewed=true",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getBoolean("status")) {
                                StoreHelper.INSTANCE.saveBoolean("WIZARD_VIEWED", true);
                            }
                        } catch (JSONException e) {
                            // A missing or non-boolean status leaves the local flag unset.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });
    }

    private void setDialogSize() {
        // For example, a 1080 px frame gives a dialog 972 px wide; the height wraps its content.
        int width = (int) (screenWidth * 0.9f);

        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        // Page setup is deferred to a later turn of the UI message queue rather than run inside
        // this call.
        bannerScrollView.post(new Runnable() {
            @Override
            public void run() {
                bannerScrollView.setFeatureItems(wizard.pages);
                // Restores the play icon for whichever page was current.
                showPlayImage(thePage);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void playYouTubeVideo(String videoId) {
        Intent i = new Intent(getActivity(), PlayVideoYoutubeActivity.class);
        i.putExtra("video_id", videoId);
        startActivity(i);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedState = outState;
    }

    @Override
    public void onPageChanged(int page) {
        // The page is reported as its zero-based index under the "{Page}" key.
        HashMap<String, String > map = new HashMap();
        map.put("{Page}", String.valueOf(page));

        GoogleAnalyticsHelper.sendScreenName(GAScreen.WhatsNewStepPage, map);

        mIconPager.setActivePage(page);
        tvTitle.setText(wizard.pages.get(page).getTitle());
        tvDescription.setText(wizard.pages.get(page).getDescription());
        // On reaching the last page, the button switches to close.
        if (page + 1 == newsCount) {
            btnNext.setText(R.string.app_welcome_wizard_btn_close);
            if (!WhatsNewActionsSeenSent)
            {
                WhatsNewActionsSeenSent=true;
                GoogleAnalyticsHelper.sendAction(GAAction.WhatsNewActionsSeen);
            }
        } else if (page == newsCount - 2 && thePage + 1 == newsCount) {
            btnNext.setText(R.string.app_welcome_wizard_btn_next);
        }
        showPlayImage(page);
        // Updated only after the branches above, because the else-if compares against the previous
        // page.
        thePage = page;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                nextScreen();
                break;
            case R.id.btnCloseDialog:
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Sent on every destroy of this fragment, not only when the user closes the dialog.
        GoogleAnalyticsHelper.sendAction(GAAction.WhatsNewActionsClosed);
        super.onDestroy();
    }

    /**
     * Advances one page, or dismisses when already on the last page. After dismiss the lines below
     * still run with thePage unchanged and reapply the last page's content.
     */
    private void nextScreen() {
        if ((thePage + 1) < newsCount) {
            bannerScrollView.pageScroll(View.FOCUS_RIGHT);
            thePage++;
        } else {
            dismiss();
        }

        if (thePage + 1 == newsCount) {
            btnNext.setText(R.string.app_welcome_wizard_btn_close);
        }

        tvTitle.setText(wizard.pages.get(thePage).getTitle());
        tvDescription.setText(wizard.pages.get(thePage).getDescription());
        mIconPager.setActivePage(thePage);
        // Writes the active page straight into the scroller so its own notion of the current page
        // matches thePage.
        bannerScrollView.mActiveFeature = thePage;
        showPlayImage(thePage);
    }

    /**
     * The play icon shows only for video targets; GONE also frees its layout space.
     */
    private void showPlayImage(int faeature) {
        if (wizard.pages.get(faeature).getTarget() == ShowcaseWizardPageTarget.video) {
            ivPlayVideo.setVisibility(View.VISIBLE);
        } else {
            ivPlayVideo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onImageClicked(int position) {
        // Acts on thePage rather than the clicked position. Video pages open the player with
        // target_id, store pages open a store or web link, url pages open target_href, and any
        // other target does nothing.
        if (wizard.pages.get(thePage).getTarget() == ShowcaseWizardPageTarget.video) {
            playYouTubeVideo(wizard.pages.get(thePage).getTarget_id());
        } else if (wizard.pages.get(thePage).getTarget() == ShowcaseWizardPageTarget.store) {
            try {
                if (!TextHelper.isEmpty(wizard.pages.get(thePage).getTarget_id()))
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + wizard.pages.get(thePage).getTarget_id())));
                else if (!TextHelper.isEmpty(wizard.pages.get(thePage).getTarget_href()))
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(wizard.pages.get(thePage).getTarget_href())));
            } catch (Exception e) {
                // Store app not available, fall back to the web link
                try {
                    if (!TextHelper.isEmpty(wizard.pages.get(thePage).getTarget_href()))
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(wizard.pages.get(thePage).getTarget_href())));
                } catch (Exception i) {

                }
            }
        } else if (wizard.pages.get(thePage).getTarget() == ShowcaseWizardPageTarget.url) {
            // Only ActivityNotFoundException is caught here; nothing is opened when target_href is
            // empty.
            try {
                if (!TextHelper.isEmpty(wizard.pages.get(thePage).getTarget_href())) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(wizard.pages.get(thePage).getTarget_href()));
                    startActivity(i);
                }
            } catch (ActivityNotFoundException e) {

            }
        }
    }
}
