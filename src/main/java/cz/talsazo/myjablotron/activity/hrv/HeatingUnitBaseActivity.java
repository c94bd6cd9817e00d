package cz.talsazo.myjablotron.activity.hrv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cz.talsazo.myjablotron.activity.JAActivity;
import cz.talsazo.myjablotron.common.JAProgressDialog;
import cz.talsazo.myjablotron.common.LoadingInterface;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.provider.DeviceMeta;

import net.jablonet.mobile.R;

/**
 * Base of the heating unit's secondary screens: one fragment in R.id.container, or a titled pager,
 * for the unit given by the HeatingUnitActivity extras.
 */
public abstract class HeatingUnitBaseActivity extends JAActivity implements LoadingInterface {

    protected String deviceId;
    protected String deviceType;
    protected int deviceZoneOffset;
    private JAProgressDialog progressDialog;

    /**
     * The screen for the intent: the launch intent, or one delivered to onNewIntent. Null leaves
     * the current screen.
     */
    protected abstract Fragment createFragment(Intent intent);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        deviceId = intent.getStringExtra(HeatingUnitActivity.DEVICE_ID);
        deviceType = intent.getStringExtra(HeatingUnitActivity.DEVICE_TYPE);
        deviceZoneOffset = intent.getIntExtra(HeatingUnitActivity.DEVICE_ZONE_OFFSET, 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        if (savedInstanceState == null) {
            Fragment fragment = createFragment(intent);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            }
        }
    }

    /**
     * Screens opened from this one by their actions (single top) stack on top of it; the launch
     * extras stay in getIntent().
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Fragment fragment = createFragment(intent);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    protected static Intent intent(android.content.Context context, Class<?> activity, String deviceId, String deviceType, int offset) {
        return new Intent(context, activity)
                .putExtra(HeatingUnitActivity.DEVICE_ID, deviceId)
                .putExtra(HeatingUnitActivity.DEVICE_TYPE, deviceType)
                .putExtra(HeatingUnitActivity.DEVICE_ZONE_OFFSET, offset);
    }

    /**
     * Replaces the content with a pager of the given pages under a strip of their titles.
     */
    protected void showPages(final Fragment[] pages, final int[] titles, int current) {
        ViewPager pager = new ViewPager(this);
        pager.setId(R.id.pager);
        PagerTabStrip strip = new PagerTabStrip(this);
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;
        pager.addView(strip, params);
        setContentView(pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        pager.setCurrentItem(current);
    }

    @Override
    public Device getDevice() {
        return DeviceMeta.getDevice(Integer.parseInt(deviceId));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showLoading() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new JAProgressDialog(this);
        }
    }

    @Override
    public void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissLoading();
    }
}
