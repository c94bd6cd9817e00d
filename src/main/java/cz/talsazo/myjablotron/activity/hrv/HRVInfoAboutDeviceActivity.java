package cz.talsazo.myjablotron.activity.hrv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cz.talsazo.myjablotron.fragments.heatingUnits.hrv.infoAboutDevice.ConfigurationAndStateDeviceFragment;
import cz.talsazo.myjablotron.fragments.heatingUnits.hrv.infoAboutDevice.HRVInfoAboutDeviceFragment;
import cz.talsazo.myjablotron.fragments.heatingUnits.hrv.infoAboutDevice.ServiceAndSupportFragment;
import cz.talsazo.myjablotron.fragments.heatingUnits.hrv.infoAboutDevice.VentilationFragment;

import net.jablonet.mobile.R;

/**
 * The ventilation unit's state, ventilation scheme, device information and support contacts, as
 * pages.
 */
public class HRVInfoAboutDeviceActivity extends HeatingUnitBaseActivity {

    private static final String PAGE = "page";
    private static final int PAGE_ABOUT = 2;

    public static void start(Activity activity, String deviceId) {
        start(activity, deviceId, PAGE_ABOUT);
    }

    /**
     * page: 0 state and consumption, 1 ventilation, 2 about the device, 3 service and support.
     */
    public static void start(Activity activity, String deviceId, int page) {
        activity.startActivity(intent(activity, HRVInfoAboutDeviceActivity.class, deviceId, null, 0).putExtra(PAGE, page));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPages(new Fragment[]{
                ConfigurationAndStateDeviceFragment.newInstance(deviceId),
                VentilationFragment.newInstance(deviceId),
                HRVInfoAboutDeviceFragment.newInstance(deviceId),
                ServiceAndSupportFragment.newInstance(deviceId)
        }, new int[]{R.string.hrv_info_page_state, R.string.hrv_info_page_ventilation,
                R.string.hrv_info_page_about, R.string.hrv_info_page_support}, getIntent().getIntExtra(PAGE, PAGE_ABOUT));
    }

    @Override
    protected Fragment createFragment(Intent intent) {
        return null;
    }
}
