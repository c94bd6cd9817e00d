/*
 * Screen listing the pictures and videos of one event. It reads the event from its intent extra,
 * looks up the event's service and hosts PicturesGalleryHistoryFragment, which asks for both
 * through EventInterface.
 */
package cz.talsazo.myjablotron.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.fragments.pictures.PicturesGalleryHistoryFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.EventItem;
import cz.talsazo.myjablotron.provider.DeviceMeta;

import net.jablonet.mobile.R;

/**
 * Shows the pictures and videos of one event in PicturesGalleryHistoryFragment.
 */
public class PictureGroupActivity extends JAActivity implements PicturesGalleryHistoryFragment.EventInterface {

    /**
     * Key of the Serializable EventItem extra passed by start.
     */
    private static final String EXTRA_EVENT = "event";

    private EventItem mEvent;
    private Device mDevice;

    public static void start(Activity activity, EventItem item) {
        activity.startActivity(new Intent(activity, PictureGroupActivity.class).putExtra(EXTRA_EVENT, item));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, so getEvent and getDevice already answer
        // while the base class restores fragments.
        mEvent = (EventItem) getIntent().getSerializableExtra(EXTRA_EVENT);
        // The event's own service, not the one last opened, owns the pictures.
        mDevice = DeviceMeta.getDevice(mEvent.serviceId);
        super.onCreate(savedInstanceState);

        // The root view is built in code with R.id.root, the container the fragment goes into.
        FrameLayout root = new FrameLayout(this);
        root.setId(R.id.root);
        setContentView(root);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The action bar shows the event's day and time as its title.
            getSupportActionBar().setTitle(TextHelper.formatDayAndTime(mEvent.eventTime));
        }

        // On recreation the restored fragment is kept rather than replaced.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.root, new PicturesGalleryHistoryFragment()).commit();
        }
    }

    @Override
    public EventItem getEvent() {
        return mEvent;
    }

    @Override
    public Device getDevice() {
        return mDevice;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this screen and returns to whatever opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
