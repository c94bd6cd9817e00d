package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.toolbox.ImageLoader;

import cz.talsazo.myjablotron.model.PictureItem;

import net.jablonet.mobile.R;

/**
 * Gallery cell for one picture: the thumbnail loaded from the item's path, a loader while the
 * picture is being taken or its HQ version is on the way, and a play overlay for videos. The item
 * is kept as the view's tag. The cell is square.
 */
public class ImageFrameView extends FrameLayout {

    private JabltronNetworkImageView mImage;
    private ProgressBar mLoader;
    private ImageView mVideoOverlay;
    private String mImagePath;

    public ImageFrameView(Context context) {
        super(context);
        init();
    }

    public ImageFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mImage = new JabltronNetworkImageView(getContext());
        mImage.setId(R.id.networkImageView);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImage.setDefaultImageResId(R.drawable.img_thumbnail_loading);
        mImage.setErrorImageResId(R.drawable.img_thumbnail_noimage);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mLoader = new ProgressBar(getContext());
        addView(mLoader, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mVideoOverlay = new ImageView(getContext());
        mVideoOverlay.setImageResource(R.drawable.img_thumbnail_overlay_play);
        addView(mVideoOverlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY));
    }

    /**
     * A null item empties the cell and makes it not clickable, so a recycled cell cannot report an
     * old picture.
     */
    public void setImageItem(PictureItem item, ImageLoader imageLoader) {
        setTag(item);
        mImagePath = item == null ? null : item.imagePath;
        if (item == null) {
            setVisibility(View.INVISIBLE);
            setOnClickListener(null);
            setClickable(false);
            return;
        }
        setVisibility(View.VISIBLE);
        mImage.setImageUrl(item.imagePath, imageLoader);

        boolean loading = item.imageState == PictureItem.ImageState.loading
                || item.imageState == PictureItem.ImageState.hqLoading
                || item.imageState == PictureItem.ImageState.downloadingToCloud;
        mLoader.setVisibility(loading ? View.VISIBLE : View.GONE);
        mVideoOverlay.setVisibility(item.imageContentType == PictureItem.ImageContentType.video ? View.VISIBLE : View.GONE);
    }

    public String getImageItemPath() {
        return mImagePath;
    }
}
