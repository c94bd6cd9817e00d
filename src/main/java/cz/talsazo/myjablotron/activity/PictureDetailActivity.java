/*
 * Full-screen viewer for one picture group or one cloud video. onCreate puts the group pager or
 * the video fragment into R.id.root, and the pages report back through the PictureInterface
 * callbacks. updateImageState records the page now on screen in mCurrentItem and sets the title,
 * HQ and share buttons from it. The other callbacks change those buttons only when they concern
 * that same picture. HQ requests go through the current page, and sharing copies that page's saved
 * bitmap into the media store.
 */
package cz.talsazo.myjablotron.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.fragments.pictures.PictureDetailFragment;
import cz.talsazo.myjablotron.fragments.pictures.PictureDetailGroupFragment;
import cz.talsazo.myjablotron.fragments.pictures.PictureDetailVideoFragment;
import cz.talsazo.myjablotron.model.PictureItem;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.jablonet.mobile.R;

/**
 * Full-screen detail of a picture (paging through its group, with an HQ request and sharing) or
 * of a cloud video. The pages download their images through this activity's queue.
 */
public class PictureDetailActivity extends JAActivity implements PictureDetailFragment.PictureInterface, View.OnClickListener {

    /**
     * Key of the Serializable PictureItem extra read in onCreate.
     */
    private static final String EXTRA_ITEM = "pictureItem";

    /**
     * Public so the pages can queue their downloads on it; it lives from onCreate to onDestroy.
     */
    public RequestQueue queue;

    /**
     * Item the activity was started with; it picks the fragment and the first button state.
     */
    private PictureItem mItem;
    /**
     * Picture of the page on screen; every button and callback compares against it.
     */
    private PictureItem mCurrentItem;
    private View mTopPanel;
    private ImageView mHqButton;
    private View mShareButton;
    /**
     * True while an HQ version of the current picture has been requested but not yet received; it
     * blocks a second request.
     */
    private boolean mHqLoading;

    public static void start(Activity activity, PictureItem item, boolean filterVideo, boolean filterPictures) {
        start(activity, item, false, null, filterVideo, filterPictures);
    }

    /**
     * The detail always pages through the group of the given picture; the gallery and type filters
     * the callers pass do not narrow a group.
     */
    public static void start(Activity activity, PictureItem item, boolean isGallery, String filter, boolean filterVideo, boolean filterPictures) {
        activity.startActivity(new Intent(activity, PictureDetailActivity.class).putExtra(EXTRA_ITEM, item));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each activity gets its own queue, so onDestroy can cancel and stop exactly its requests.
        queue = Volley.newRequestQueue(this);
        mItem = (PictureItem) getIntent().getSerializableExtra(EXTRA_ITEM);
        // The top panel of the layout takes the place of the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_picture_detail);
        mTopPanel = findViewById(R.id.picture_detail_top_panel);
        mHqButton = (ImageView) findViewById(R.id.picture_detail_hq);
        mShareButton = findViewById(R.id.picture_detail_share);
        mHqButton.setOnClickListener(this);
        mShareButton.setOnClickListener(this);

        // After recreation the FragmentManager restores the fragment itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            // A video opens the single video fragment; anything else opens the group pager at this
            // picture.
            Fragment f = mItem.imageContentType == PictureItem.ImageContentType.video
                    ? PictureDetailVideoFragment.newInstance(mItem.imageId)
                    : PictureDetailGroupFragment.newInstance(mItem.imageId);
            getSupportFragmentManager().beginTransaction().replace(R.id.root, f).commit();
        }
        // Buttons follow the start item until a page calls updateImageState.
        updateImageState(mItem);
    }

    @Override
    protected void onDestroy() {
        // The filter accepts every request, so no download answers into a destroyed activity.
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(com.android.volley.Request<?> request) {
                return true;
            }
        });
        queue.stop();
        super.onDestroy();
    }

    private PictureDetailGroupFragment getGroupFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.root);
        return f instanceof PictureDetailGroupFragment ? (PictureDetailGroupFragment) f : null;
    }

    private boolean isCurrent(PictureItem item) {
        // Pictures are matched by imageId, so a page reporting with its own copy of the item still
        // counts as current.
        return mCurrentItem != null && item != null && mCurrentItem.imageId.equals(item.imageId);
    }

    /**
     * Called when another page becomes current: title, HQ and share buttons follow its picture.
     */
    public void updateImageState(PictureItem item) {
        if (item == null) return;
        mCurrentItem = item;
        // The title shows the day and time, then the picture's information on a second line when
        // it has any.
        String title = TextHelper.formatDayAndTime(item.imageTime);
        if (item.imageInformation != null) title += "\n" + item.imageInformation;
        ((TextView) findViewById(R.id.picture_detail_title)).setText(title);

        mHqLoading = item.imageState == PictureItem.ImageState.hqLoading;
        // The checks run in priority order: a picture already in HQ, then one in progress, then
        // one that may still be requested; videos are never offered a request and otherwise the
        // button is hidden.
        if (item.imageHq) {
            setHqButton(R.drawable.ic_media_quality_hq);
        } else if (mHqLoading) {
            setHqButton(R.drawable.ic_media_quality_hq_request_in_progress);
        } else if (item.hqRequestable && item.imageContentType != PictureItem.ImageContentType.video) {
            setHqButton(R.drawable.ic_media_quality_hq_request);
        } else {
            mHqButton.setVisibility(View.GONE);
        }
        // Sharing needs a downloaded picture; videos cannot be shared.
        mShareButton.setVisibility(item.imagePath != null && item.imageContentType != PictureItem.ImageContentType.video
                ? View.VISIBLE : View.GONE);
    }

    private void setHqButton(int drawable) {
        mHqButton.setImageResource(drawable);
        mHqButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // mCurrentItem stays null only when updateImageState was given null.
        if (mCurrentItem == null) return;
        if (v.getId() == R.id.picture_detail_hq) {
            // Only a picture not yet in HQ and not already requested can be asked for.
            if (mCurrentItem.imageHq || mHqLoading) return;
            // The request is made by the page that holds the picture; with no page found the click
            // does nothing.
            PictureDetailFragment page = getCurrentPage();
            if (page != null) {
                // The page gets the current time in milliseconds as text.
                page.controlPirSegment(String.valueOf(System.currentTimeMillis()));
            }
        } else if (v.getId() == R.id.picture_detail_share) {
            shareImage(mCurrentItem);
        }
    }

    /**
     * The page on screen, found among the pager's attached pages by its position.
     */
    private PictureDetailFragment getCurrentPage() {
        PictureDetailGroupFragment group = getGroupFragment();
        if (group == null || group.getActualItem() == null) return null;
        // The group's actual item carries its pager position in the "position" argument, which
        // identifies the matching page.
        int position = group.getActualItem().getArguments().getInt("position");
        // Only attached child pages are searched, so a page the pager has not created is not
        // found.
        for (Fragment f : group.getChildFragmentManager().getFragments()) {
            if (f instanceof PictureDetailFragment && ((PictureDetailFragment) f).getPosition() == position) {
                return (PictureDetailFragment) f;
            }
        }
        return null;
    }

    /**
     * The page keeps the downloaded picture in a private file; a copy goes to the media store so
     * other apps can read it.
     */
    private void shareImage(PictureItem item) {
        try {
            // The file name must match the one the page writes, built from imageContentId.
            FileInputStream in = openFileInput("tempImage_" + item.imageContentId);
            Bitmap bitmap;
            try {
                // decodeStream returns null for data it cannot decode, and then nothing is shared
                // and no message is shown.
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (bitmap == null) return;
            // insertImage returns null when the media store refuses the image.
            String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, item.imageId, item.imageInformation);
            if (url == null) return;
            Intent share = new Intent(Intent.ACTION_SEND)
                    .setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
            startActivity(Intent.createChooser(share, null));
        } catch (FileNotFoundException e) {
            showToast(getString(R.string.app_message_caption_error));
        }
    }

    @Override
    public void setSwipeEnabled(boolean swipeEnabled) {
        // Only the group pager can turn swiping on or off; for a video the call has no effect.
        PictureDetailGroupFragment group = getGroupFragment();
        if (group != null) group.setPagingEnabled(swipeEnabled);
    }

    @Override
    public void showSharingOptionsForImage(PictureItem pictureItem) {
        // Pages off screen report too; only the current picture changes the button.
        if (isCurrent(pictureItem)) mShareButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSharingOptionsForImage(PictureItem pictureItem) {
        if (isCurrent(pictureItem)) mShareButton.setVisibility(View.GONE);
    }

    @Override
    public void toogleMenu() {
        // The top panel and the group's time axis are toggled together.
        mTopPanel.setVisibility(isTopPanelVisible() ? View.GONE : View.VISIBLE);
        PictureDetailGroupFragment group = getGroupFragment();
        if (group != null) group.changeTimeAxisVisibility();
    }

    @Override
    public void shoqHQWaitLoaderForImage(PictureItem pictureItem) {
        // Marks the request as running so further HQ clicks are ignored.
        if (isCurrent(pictureItem)) {
            mHqLoading = true;
            setHqButton(R.drawable.ic_media_quality_hq_request_in_progress);
        }
    }

    @Override
    public void showHQDoneForImage(PictureItem pictureItem) {
        if (isCurrent(pictureItem)) {
            mHqLoading = false;
            // The shared item is marked HQ, so a later click on its button is a no-op.
            mCurrentItem.imageHq = true;
            setHqButton(R.drawable.ic_media_quality_hq);
        }
    }

    @Override
    public void showHQErrorForImage(PictureItem pictureItem) {
        if (isCurrent(pictureItem)) {
            // Clearing the flag lets the user request HQ again.
            mHqLoading = false;
            setHqButton(R.drawable.ic_media_quality_hq_request);
            Toast.makeText(this, R.string.app_message_caption_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean isTopPanelVisible() {
        // Also used by toogleMenu to decide which way to toggle.
        return mTopPanel.getVisibility() == View.VISIBLE;
    }

    @Override
    public int getTopPanelHeight() {
        // Zero until the panel has been laid out.
        return mTopPanel.getHeight();
    }
}
