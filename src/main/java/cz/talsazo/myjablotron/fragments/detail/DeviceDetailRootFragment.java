/*
 * Abstract base for a device detail screen: a row of tab icons above a ViewPager, plus a
 * service-event banner fed by a cursor loader. Subclasses supply the page adapter, the tab count
 * and each icon. The pager starts at position getItemCount() and treats positions getItemCount()
 * to 2*getItemCount()-1 as the real tabs, jumping back into that range when a swipe leaves it. Tab
 * clicks and page changes both end in setHandleClick, which moves the arrow indicator and stores
 * the selected tab's view id in currentTab, saved across recreation. The banner appears for
 * maintenance, alarm, failure and tamper events and, once its dialog ends, posts a cancel-trouble
 * setting to the server.
 */
package cz.talsazo.myjablotron.fragments.detail;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.OnDialogEndListener;
import cz.talsazo.myjablotron.fragments.dialogs.ServiceEventDialog;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.GAScreen;
import cz.talsazo.myjablotron.provider.DeviceMeta;
import cz.dalmenia.core.comm.api.Request;

import java.util.HashMap;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeviceDetailRootFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener, LoaderManager.LoaderCallbacks<Cursor> {

    private static final int BASE_PADDING = 16;
    private static final int IMAGE_WIDTH = 36;

    /**
     * Pixel width of the active-tab bitmap, used to centre the arrow under a tab; it is static, so
     * all instances share it and each onCreate overwrites it.
     */
    private static float activeIndicatorWidth;

    /**
     * Host activity cast in onAttach; it supplies the device whose type and server id drive the
     * loader, the request and the tab layout.
     */
    protected DeviceInterface mDeviceInterface;

    protected ViewPager mPager;

    private LinearLayout mControlTab;
    private ImageView mControlArrow;
    /**
     * View id, not index, of the selected tab image, e.g. R.id.sections; restored from the saved
     * state and re-applied after the first layout.
     */
    private int currentTab;
    /**
     * Id of the tab last marked selected, so setHandleClick can clear it; -1 until the first
     * selection.
     */
    private int oldTab = -1;

    private String TAG = DeviceDetailRootFragment.class.getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the first tab, sections, when nothing was saved.
        if (savedInstanceState != null && savedInstanceState.containsKey("currentTab")) {
            currentTab = savedInstanceState.getInt("currentTab");
        } else {
            currentTab = R.id.sections;
        }
        activeIndicatorWidth = getActiveIndicatorWidth();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement DeviceInterface, otherwise this cast throws
        // ClassCastException.
        mDeviceInterface = (DeviceInterface) activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentTab", currentTab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_ja, container, false);

        // The pager is set up before the control panel so mPager exists when the panel's pre-draw
        // listener moves it.
        setupPager((ViewPager) view.findViewById(R.id.controlPager));
        setupControlPanel((LinearLayout) view.findViewById(R.id.controlTab), (ImageView) view.findViewById(R.id.contentArrow));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 is the only loader here; its cursor drives the service-event banner.
        getLoaderManager().initLoader(0x00, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return DeviceMeta.getLoader(getActivity(), mDeviceInterface.getDevice().serverId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // An empty cursor leaves the banner as it was.
        if (!cursor.moveToFirst()) return;
        android.view.View view = getView();
        // The load can finish after the view is destroyed, so it bails out when there is no view.
        if (view == null) return;

        final FrameLayout layout = (FrameLayout) view.findViewById(R.id.itemServiceEventContainer);
        final Device device = DeviceMeta.make(cursor);
        // Only these four event types show the banner; any other type hides it, so the banner
        // disappears once the event clears.
        switch (device.detailEventType) {
            case maintenance:
            case alarm:
            case failure:
            case tamper:
                layout.setVisibility(View.VISIBLE);
                setupEventView(device.detailEventType, layout);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ServiceEventDialog dialog = ServiceEventDialog.newInstance(device.events, device.detailEventType, device.zoneOffset, R.string.devices_detail_service_messages_status_maintenance_message);
                        dialog.setOnDialogEndListener(new OnDialogEndListener() {
                            @Override
                            public void onDialogEnd(Object result) {
                                try {
                                    sendConfirmationServiceEvents();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onDialogCancel() {

                            }
                        });
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.add(dialog, "serviceEventDialog");
                        // commitAllowingStateLoss lets the dialog open even after the activity
                        // saved its state, at the cost of the dialog not being restored in that
                        // case.
                        transaction.commitAllowingStateLoss();
                    }
                });
                break;
            default:
                layout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Builds one request for the current device: a JSON array holding {service, serviceId, data:
     * {settings_cancel_trouble: true}}, passed through Utils.encode as the form field service_data
     * to updateServiceSettings.json via Request.INSTANCE. The response and any error are only
     * logged; nothing in the view changes.
     */
    private void sendConfirmationServiceEvents() throws JSONException {
        //  cancel trouble state of the service

        JSONObject service = new JSONObject();
        service.put("service", Utils.encode(mDeviceInterface.getDevice().type.toString()));
        service.put("serviceId", mDeviceInterface.getDevice().serverId);

        JSONObject data = new JSONObject();
        data.put("settings_cancel_trouble", true);

        service.put("data", data);
        JSONArray parameterArray = new JSONArray();
        parameterArray.put(service);

        //  url
        String url = "updateServiceSettings.json";
        //  params
        String params = "service_data=" + Utils.encode(parameterArray.toString());

        Request.INSTANCE.makeRequest(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(null, response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e(null, error.toString());
                }
            }
        });
    }

    /**
     * Styles the banner per event type: background color, uppercased label and a start icon tinted
     * with SRC_IN so only the icon's shape takes the matching darker color. Alarm and tamper share
     * the error colors and the tamper icon and differ only in text; other types leave the banner
     * untouched.
     */
    private void setupEventView(Device.EventType type, FrameLayout layout) {
        TextView textView = (TextView) layout.findViewById(R.id.itemServiceEventTxt);
        switch (type) {
            case failure:
                layout.setBackgroundColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Status_Warning));
                textView.setText(getString(R.string.devices_detail_service_messages_status_failure).toUpperCase());
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flag_alert_1080, 0, 0, 0);
                // The drawable is read back because setCompoundDrawablesWithIntrinsicBounds took
                // only a resource id; index 0 is the left slot.
                Drawable drawables[] = textView.getCompoundDrawables();
                if (drawables[0] != null) {
                    drawables[0].setColorFilter(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Status_Warning_Fe), PorterDuff.Mode.SRC_IN);
                }
                break;
            case maintenance:
                layout.setBackgroundColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Status_Maintenance));
                textView.setText(getString(R.string.devices_detail_service_messages_status_maintenance).toUpperCase());
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_service_event_servis, 0, 0, 0);
                drawables = textView.getCompoundDrawables();
                if (drawables[0] != null) {
                    drawables[0].setColorFilter(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Status_Maintenance_Fe), PorterDuff.Mode.SRC_IN);
                }
                break;
            case tamper:
                textView.setText(getString(R.string.devices_detail_service_messages_status_tamper).toUpperCase());
                layout.setBackgroundColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Status_Error));
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_service_event_tamper, 0, 0, 0);
                drawables = textView.getCompoundDrawables();
                if (drawables[0] != null) {
                    drawables[0].setColorFilter(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Status_Error_Fe), PorterDuff.Mode.SRC_IN);
                }
                break;
            case alarm:
                textView.setText(getString(R.string.devices_detail_service_messages_status_alarm).toUpperCase());
                layout.setBackgroundColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Status_Error));
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_service_event_tamper, 0, 0, 0);
                drawables = textView.getCompoundDrawables();
                if (drawables[0] != null) {
                    drawables[0].setColorFilter(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Status_Error_Fe), PorterDuff.Mode.SRC_IN);
                }
                break;
        }
    }

    /**
     * Starts at position getItemCount(), the first tab of the middle range that onPageSelected
     * keeps the pager in.
     */
    protected void setupPager(ViewPager mPager) {
        this.mPager = mPager;
        this.mPager.setAdapter(getAdapter());
        this.mPager.setCurrentItem(getItemCount(), false);
        // Saving is off so the pager does not restore its own position; the selection comes back
        // instead from currentTab in the control panel's pre-draw listener.
        this.mPager.setSaveEnabled(false);
        this.mPager.setOffscreenPageLimit(1);
        this.mPager.setOnPageChangeListener(this);
    }

    /**
     * Creates one ImageView per tab, gives indices 0 to 4 the ids onClick switches on and tints
     * each icon, then defers arrow placement to the first pre-draw, when the views have their
     * final positions. Views past index 4 keep no id, so clicks on them match no case in onClick.
     */
    protected void setupControlPanel(LinearLayout mControlPanel, ImageView mArrowPointer) {
        mControlTab = mControlPanel;
        mControlArrow = mArrowPointer;

        float padding = countImagePadding();

        for (int i = 0; i < getItemCount(); i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setPadding((int) padding, 0, (int) padding, 0);
            // The subclass sets the icon here, before the tint below wraps it.
            customizeView(imageView, i);
            imageView.setOnClickListener(this);
            mControlPanel.addView(imageView);
            switch (i) {
                case 0:
                    imageView.setId(R.id.sections);
                    break;
                case 1:
                    imageView.setId(R.id.keyboards);
                    break;
                case 2:
                    imageView.setId(R.id.pg);
                    break;
                case 3:
                    imageView.setId(R.id.thermometers);
                    break;
                case 4:
                    imageView.setId(R.id.electrometers);
                    break;
            }
            //fill image with color
            ColorStateList colorStateList = imageView.getResources().getColorStateList(R.color.device_detail_subtab_item_color);
            // Wrapping lets the color state list tint vary with the view state that setHandleClick
            // toggles through setSelected; views without an icon stay untinted.
            if (imageView.getDrawable() != null) {
                Drawable wrapDrawable = DrawableCompat.wrap(imageView.getDrawable());
                DrawableCompat.setTintList(wrapDrawable, colorStateList);
                imageView.setImageDrawable(wrapDrawable);
            }
        }

        mControlPanel.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at once so this runs for the first draw only.
                mControlTab.getViewTreeObserver().removeOnPreDrawListener(this);
                // OASIS, ATHOS2 and ATHOS always land on the sections tab and leave the pager
                // where setupPager put it; other types restore the saved tab and move the pager to
                // getItemCount() plus its index, e.g. keyboards at index 1 with 5 tabs goes to
                // position 6.
                switch (mDeviceInterface.getDevice().type) {
                    case OASIS:
                    case ATHOS2:
                    case ATHOS:
                        setHandleClick(mControlTab.findViewById(R.id.sections), false);
                        break;
                    default:
                        setHandleClick(mControlTab.findViewById(currentTab), false);
                        mPager.setCurrentItem(getItemCount() + mControlTab.indexOfChild(mControlTab.findViewById(currentTab)), false);
                        break;
                }

                // Returning true lets this frame draw.
                return true;
            }
        });

    }

    private float countImagePadding() {
        // Padding on both sides of each tab image, shrunk when the screen is too narrow.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Free width after subtracting getDp(11) on both sides and one IMAGE_WIDTH per icon.
        float fSpace = displaymetrics.widthPixels - Application.getDp(11) * 2 - getItemCount() * Application.getDp(IMAGE_WIDTH);
        // If that space exceeds 2*BASE_PADDING per icon the base padding is used, otherwise the
        // space is split over both sides of every icon. E.g. 5 icons, width 704 px, getDp giving
        // 22, 72 and 32 for 11, 36 and 16: fSpace = 704-44-360 = 300, 300-320 is not above 0, so
        // padding = 300/10 = 30.
        if (fSpace - getItemCount() * 2 * Application.getDp(BASE_PADDING) > 0) {
            return Application.getDp(BASE_PADDING);
        } else {
            float padding = (displaymetrics.widthPixels - 2 * Application.getDp(11) - getItemCount() * Application.getDp(IMAGE_WIDTH)) / (2 * getItemCount());
            return padding;
        }
    }

    /**
     * Centres the arrow under the given tab, animated or at once, records the tab's id in
     * currentTab and moves the selected state from oldTab to it. A negative x, as before layout
     * when left and width are both 0, returns early and leaves currentTab unchanged.
     */
    private void setHandleClick(View view, boolean isAnimated) {
        float xValue = view.getLeft() + (view.getWidth() / 2f) - (activeIndicatorWidth / 2f);
        if (xValue < 0) return;
        currentTab = view.getId();
        if (!isAnimated) {
            mControlArrow.setX(xValue);
        } else {
            mControlArrow.animate().translationX(xValue);
        }
        View tab = mControlTab.findViewById(currentTab);
        tab.setSelected(true);
        if (oldTab != -1 && oldTab != currentTab) {
            tab = mControlTab.findViewById(oldTab);
            tab.setSelected(false);
        }
        oldTab = currentTab;
    }

    /**
     * Each tab click reports an analytics screen tagged with the device type and jumps the pager
     * to getItemCount() plus the tab index; the arrow then moves in onPageSelected when the page
     * changes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keyboards:
                HashMap<String, String> mapKey = new HashMap<>();
                mapKey.put("{DeviceType}", String.valueOf(mDeviceInterface.getDevice().type.toString()));
                GoogleAnalyticsHelper.sendScreenName(GAScreen.ServiceDeviceTypeKeyboards, mapKey);

                mPager.setCurrentItem(getItemCount() + 1, false);
                break;
            case R.id.pg:
                HashMap<String, String> mapPG = new HashMap<>();
                mapPG.put("{DeviceType}", String.valueOf(mDeviceInterface.getDevice().type.toString()));
                GoogleAnalyticsHelper.sendScreenName(GAScreen.ServiceDeviceTypePGs, mapPG);

                mPager.setCurrentItem(getItemCount() + 2, false);
                break;
            case R.id.thermometers:
                HashMap<String, String> mapThermo = new HashMap<>();
                mapThermo.put("{DeviceType}", String.valueOf(mDeviceInterface.getDevice().type.toString()));
                GoogleAnalyticsHelper.sendScreenName(GAScreen.ServiceDeviceTypeThermometers, mapThermo);

                mPager.setCurrentItem(getItemCount() + 3, false);
                break;
            case R.id.electrometers:
                HashMap<String, String> mapElectro = new HashMap<>();
                mapElectro.put("{DeviceType}", String.valueOf(mDeviceInterface.getDevice().type.toString()));
                GoogleAnalyticsHelper.sendScreenName(GAScreen.ServiceDeviceTypeMeters, mapElectro);

                mPager.setCurrentItem(getItemCount() + 4, false);
                break;

            case R.id.sections:
                HashMap<String, String> mapSections = new HashMap<>();
                mapSections.put("{DeviceType}", String.valueOf(mDeviceInterface.getDevice().type.toString()));
                GoogleAnalyticsHelper.sendScreenName(GAScreen.ServiceDeviceTypeSections, mapSections);

                mPager.setCurrentItem(getItemCount(), false);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the pager inside positions getItemCount() to 2*getItemCount()-1 so swiping wraps
     * around. With 5 tabs, swiping from 5 to 4 jumps to 9, the last tab, and from 9 to 10 jumps to
     * 5, the first tab; 4 % 5 = 4 and 10 % 5 = 0 already give the tab the jump lands on.
     */
    @Override
    public void onPageSelected(int position) {
        //fix paging for OnSwipe
        if (position == getItemCount()) {
            mPager.setCurrentItem(getItemCount(), false);
        } else if (position == getItemCount() * 2) {
            mPager.setCurrentItem(getItemCount(), false);
        } else if (position == getItemCount() - 1) {
            mPager.setCurrentItem(getItemCount() * 2 - 1, false);
        }
        Log.d(TAG, "Curr. page: " + String.valueOf(position));
        View view = mControlTab.getChildAt(getIndexOfPagerFromPageAdapter(position));
        setHandleClick(view, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Maps any pager position to a tab index, e.g. position 7 with 5 tabs gives 2.
     */
    private int getIndexOfPagerFromPageAdapter(int position) {
        return position % getItemCount();
    }

    /**
     * Sets up the icon of tab i; called once per tab, before the tint is applied.
     */
    protected abstract void customizeView(ImageView imageView, int i);

    /**
     * Number of tabs, also the modulus in getIndexOfPagerFromPageAdapter, so it must not be zero.
     */
    protected abstract int getItemCount();

    /**
     * Adapter for the pager, whose pages are addressed as getItemCount() plus the tab index.
     */
    protected abstract FragmentStatePagerAdapter getAdapter();

    /**
     * The drawable must be a BitmapDrawable, or the cast throws ClassCastException.
     */
    private float getActiveIndicatorWidth() {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.img_subtab_active);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getWidth();
    }
}
