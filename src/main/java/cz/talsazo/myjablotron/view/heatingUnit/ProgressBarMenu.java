/*
 * Compound Android view that puts three tabs (temperature, humidity and fan power) above one
 * shared SeekBarCounter, so the same slider edits whichever tab is active. Callers push model data
 * and a status through the three public set...Data methods, which store the data, enable or dim
 * the tab and refresh only its label. Switching tabs, by a click, changeToLastTab or
 * setDefaultSeekbar, rescales the slider to that tab's range and installs a tab-specific change
 * listener. Dragging sets uiBlocked so incoming data is ignored until release, when the chosen
 * value goes to the registered OnChangeListener. The last clicked tab is stored in private shared
 * preferences and restored by changeToLastTab.
 */
package cz.talsazo.myjablotron.view.heatingUnit;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedPropertiesSliderEnum;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedPropertiesSliderNumber;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsStatus;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVDataSummaryHumidityMode;
import cz.talsazo.myjablotron.view.SeekBarCounter;

import java.util.HashMap;
import java.util.Map;

import net.jablonet.mobile.R;

/**
 * Implements OnClickListener itself so one onClick handles all three tabs by view id; enabling a
 * tab re-registers this view as the tab's listener and disabling removes it.
 */
public class ProgressBarMenu extends LinearLayout implements View.OnClickListener
{
    private static final String TAG = "ProgressBarMenu";
    /**
     * Tab identifiers written to and read from shared preferences; changeToLastTab treats any
     * other stored value like SEEKBAR_TEMPERATURE.
     */
    public static final int SEEKBAR_TEMPERATURE = 1;
    public static final int SEEKBAR_HUMIDITY = 2;
    public static final int SEEKBAR_FAN_POWER = 3;
    /**
     * Preference key for the last clicked tab, inside the preferences file PREFERENCES_HRV_UI_,
     * which both saveLastTab and changeToLastTab use.
     */
    public static final String LAST_SEEKBAR = "ProgressBarMenu_Last_Seekbar";

    /**
     * Single slider shared by all tabs; its max, progress and listener are replaced each time a
     * tab is switched to.
     */
    private SeekBarCounter seekBarCounter;
    private LinearLayout tabTemperature;
    private LinearLayout tabHumidity;
    private LinearLayout tabFanPower;
    private TextView textTabTemperature;
    private ImageView iconTabHumidity;
    private TextView textTabHumidity;
    private ImageView iconTabFanPower;
    private TextView textTabFanPower;
    /**
     * True from touch start to touch stop on the slider. While it is set, the three public
     * set...Data methods and changeToLastTab return at once, so refreshed data cannot move the
     * slider or labels under the user's finger.
     */
    private boolean uiBlocked;

    private OnChangeListener changeListener;
    /**
     * Last non-null data given to each setter. A later null call only disables the tab and keeps
     * this value, and the slider listeners read it when the user releases the slider.
     */
    private HeatingUnitDataControlsExtendedPropertiesSliderNumber temperatureData;
    private HeatingUnitDataControlsExtendedPropertiesSliderEnum humidityData;
    private HeatingUnitDataControlsExtendedPropertiesSliderNumber fanPowerData;

    /**
     * Lookup tables between slider index, option title and humidity mode, filled by
     * setTabValueHumidity from the options list. They are static, so every instance of this view
     * writes to the same four maps.
     */
    private static Map<Integer, String> FROM_PROGRESS_TO_STRING_CONVERTER = new HashMap<Integer, String>();
    private static Map<Integer, HeatingUnitHRVDataSummaryHumidityMode> FROM_PROGRESS_TO_HUMIDITY_CONVERTER = new HashMap<Integer, HeatingUnitHRVDataSummaryHumidityMode>();
    private static Map<HeatingUnitHRVDataSummaryHumidityMode, Integer> FROM_HUMIDITY_TO_PROGRESS_CONVERTER = new HashMap<HeatingUnitHRVDataSummaryHumidityMode, Integer>();
    private static Map<HeatingUnitHRVDataSummaryHumidityMode, String> FROM_HUMIDITY_TO_STRING_CONVERTER = new HashMap<HeatingUnitHRVDataSummaryHumidityMode, String>();
    private int fanPower;


    public ProgressBarMenu(Context context)
    {
        super(context);
        init();
    }

    public ProgressBarMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ProgressBarMenu(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view, wires the three tabs to onClick and then selects the
     * remembered tab. No data is set yet, so the set...SeekBar methods return early and only tab
     * backgrounds and slider enablement change.
     */
    private void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.progress_bar_menu, this);
        seekBarCounter = (SeekBarCounter) findViewById(R.id.seekBar);
        tabTemperature = (LinearLayout) findViewById(R.id.tabTemperature);
        tabTemperature.setOnClickListener(this);
        tabHumidity = (LinearLayout) findViewById(R.id.tabHumidity);
        tabHumidity.setOnClickListener(this);
        tabFanPower = (LinearLayout) findViewById(R.id.tabFanPower);
        tabFanPower.setOnClickListener(this);

        textTabTemperature = (TextView) findViewById(R.id.text_tab_temperature);
        iconTabHumidity = (ImageView) findViewById(R.id.icon_tab_humidity);
        textTabHumidity = (TextView) findViewById(R.id.text_tab_humidity);
        iconTabFanPower = (ImageView) findViewById(R.id.icon_tab_fan_power);
        textTabFanPower = (TextView) findViewById(R.id.text_tab_fan_power);

        changeToLastTab();
    }

    /**
     * Stores the humidity options and refreshes the humidity tab label with setMax false, so the
     * slider is not touched until a tab is switched to. ACTIVE and ENABLED enable the tab;
     * DISABLED or any other status dims it but still updates its label and icon.
     */
    public void setHumidityData(HeatingUnitDataControlsExtendedPropertiesSliderEnum extendedPropertiesSliderEnum, HeatingUnitDataControlsStatus status)
    {
        if (uiBlocked)
        {
            return;
        }

        // Null data only disables the tab; the previously stored humidityData stays in place.
        if (null == extendedPropertiesSliderEnum)
        {
            setTabHumidityDisabled();
            return;
        }

        humidityData = extendedPropertiesSliderEnum;

        switch (status)
        {
            case ACTIVE:
            case ENABLED:
                setTabHumidityEnabled();
                setTabValueHumidity(false);
                break;
            case DISABLED:
            default:
                setTabHumidityDisabled();
                setTabValueHumidity(false);
                break;
        }
    }

    /**
     * A disabled tab loses its click listener, is drawn at 40% opacity and reports isEnabled
     * false, which changeToLastTab and setDefaultSeekbar check to skip it.
     */
    private void setTabHumidityDisabled()
    {
        tabHumidity.setOnClickListener(null);
        tabHumidity.setAlpha(0.4f);
        tabHumidity.setEnabled(false);
    }

    private void setTabHumidityEnabled()
    {
        tabHumidity.setOnClickListener(this);
        tabHumidity.setAlpha(1f);
        tabHumidity.setEnabled(true);
    }

    private boolean isTabHumidityEnabled()
    {
        return tabHumidity.isEnabled();
    }


    /**
     * Maps each option to a slider index in list order: with three options the indices are 0, 1
     * and 2, and the slider max becomes 2. With setMax true it also moves the slider to the index
     * of the current value; with false only the icon and label change.
     */
    private void setTabValueHumidity(boolean setMax)
    {
        if (null == humidityData)
        {
            return;
        }

        int maxProgress = humidityData.realmGet$options().size();

        for (int i = 0; i < humidityData.realmGet$options().size(); i++)
        {
            FROM_PROGRESS_TO_STRING_CONVERTER.put(i, humidityData.realmGet$options().get(i).realmGet$title());
            FROM_PROGRESS_TO_HUMIDITY_CONVERTER.put(i, HeatingUnitHRVDataSummaryHumidityMode.fromString(humidityData.realmGet$options().get(i).realmGet$id()));
            FROM_HUMIDITY_TO_PROGRESS_CONVERTER.put(HeatingUnitHRVDataSummaryHumidityMode.fromString(humidityData.realmGet$options().get(i).realmGet$id()), i);
            FROM_HUMIDITY_TO_STRING_CONVERTER.put(HeatingUnitHRVDataSummaryHumidityMode.fromString(humidityData.realmGet$options().get(i).realmGet$id()), humidityData.realmGet$options().get(i).realmGet$title());
        }

        // An empty options list leaves the slider max unchanged instead of setting it to -1.
        if (setMax && maxProgress > 0)
        {
            seekBarCounter.setMax(maxProgress - 1);
        }
        int humidityProgress = 0;
        if (setMax)
        {
            seekBarCounter.setProgress(FROM_HUMIDITY_TO_PROGRESS_CONVERTER.get(HeatingUnitHRVDataSummaryHumidityMode.fromString(humidityData.realmGet$value())));
            humidityProgress = FROM_HUMIDITY_TO_PROGRESS_CONVERTER.get(HeatingUnitHRVDataSummaryHumidityMode.fromString(humidityData.realmGet$value()));
            setTabValueHumiditySetupIcon(FROM_PROGRESS_TO_HUMIDITY_CONVERTER.get(humidityProgress));
        } else
        {
            setTabValueHumiditySetupIcon(HeatingUnitHRVDataSummaryHumidityMode.fromString(humidityData.realmGet$value()));
        }
        // The label is looked up by the current value's mode, so it shows that option's title.
        textTabHumidity.setText(FROM_HUMIDITY_TO_STRING_CONVERTER.get(HeatingUnitHRVDataSummaryHumidityMode.fromString(humidityData.realmGet$value())));
    }

    /**
     * Modes other than HUMID, COMFORT and DRY leave the icon as it was.
     */
    private void setTabValueHumiditySetupIcon(HeatingUnitHRVDataSummaryHumidityMode mode)
    {
        switch (mode)
        {
            case HUMID:
                iconTabHumidity.setImageResource(R.drawable.icon_slider_humidity_humid);
                break;
            case COMFORT:
                iconTabHumidity.setImageResource(R.drawable.icon_slider_humidity_comfort);
                break;
            case DRY:
                iconTabHumidity.setImageResource(R.drawable.icon_slider_humidity_dry);
                break;
            default:
                break;
        }
    }

    /**
     * Same flow as setHumidityData for the temperature tab: store non-null data, enable or dim by
     * status, refresh only the label.
     */
    public void setTemperatureData(HeatingUnitDataControlsExtendedPropertiesSliderNumber extendedPropertiesSliderNumber, HeatingUnitDataControlsStatus status)
    {
        if (uiBlocked)
        {
            return;
        }

        if (null == extendedPropertiesSliderNumber)
        {
            setTabTemperatureDisabled();
            return;
        }

        temperatureData = extendedPropertiesSliderNumber;

        switch (status)
        {
            case ACTIVE:
            case ENABLED:
                setTabTemperatureEnabled();
                setTabValueTemperature(false);
                break;
            case DISABLED:
            default:
                setTabTemperatureDisabled();
                setTabValueTemperature(false);
                break;
        }
    }

    private void setTabTemperatureDisabled()
    {
        tabTemperature.setOnClickListener(null);
        tabTemperature.setAlpha(0.4f);
        tabTemperature.setEnabled(false);
    }

    private void setTabTemperatureEnabled()
    {
        tabTemperature.setOnClickListener(this);
        tabTemperature.setAlpha(1f);
        tabTemperature.setEnabled(true);
    }

    private boolean isTabTemperatureEnabled()
    {
        return tabTemperature.isEnabled();
    }

    private void setTabValueTemperature(boolean setMax)
    {
        if (null == temperatureData)
        {
            return;
        }

        // Temperatures are scaled by 10 so that one decimal place fits integer seek bar steps
        int temperatureStep = (int) (temperatureData.realmGet$step() * 10);
        int temperatureMax = (int) (temperatureData.realmGet$max() * 10);
        int temperatureMin = (int) (temperatureData.realmGet$min() * 10);
        int temperatureValue = (int) (temperatureData.realmGet$value() * 10);

        // Example: min 15.0, max 30.0, step 0.5 and value 21.5 become 150, 300, 5 and 215, giving
        // max progress (300-150)/5 = 30 and progress (215-150)/5 = 13. A zero step falls back to
        // max 1 here.
        int maxProgress = temperatureStep != 0 ? (temperatureMax - temperatureMin) / temperatureStep : 1;
        if (setMax)
        {
            seekBarCounter.setMax(maxProgress);
        }

        int temperatureProgress = (temperatureValue - temperatureMin) / temperatureStep;
        if (setMax)
        {
            seekBarCounter.setProgress(temperatureProgress);
        }
        // The label is rebuilt from the progress rather than the raw value, so it snaps down to a
        // step: a value of 21.75 becomes 217, progress (217-150)/5 = 13, and the label shows 21.5.
        float textValue = (temperatureMin + (temperatureStep * temperatureProgress)) / 10f;

        textTabTemperature.setText(String.valueOf(textValue + " " + temperatureData.realmGet$units()));
    }

    /**
     * Same flow as setHumidityData for the fan power tab.
     */
    public void setFanPowerData(HeatingUnitDataControlsExtendedPropertiesSliderNumber extendedPropertiesSliderNumber, HeatingUnitDataControlsStatus status)
    {
        if (uiBlocked)
        {
            return;
        }

        if (null == extendedPropertiesSliderNumber)
        {
            setTabFanPowerDisabled();
            return;
        }

        fanPowerData = extendedPropertiesSliderNumber;

        switch (status)
        {
            case ACTIVE:
            case ENABLED:
                setTabFanPowerEnabled();
                setTabFanPowerData(false);
                break;
            case DISABLED:
            default:
                setTabFanPowerDisabled();
                setTabFanPowerData(false);
                break;
        }
    }

    private void setTabFanPowerDisabled()
    {
        tabFanPower.setOnClickListener(null);
        tabFanPower.setAlpha(0.4f);
        tabFanPower.setEnabled(false);
    }

    private void setTabFanPowerEnabled()
    {
        tabFanPower.setOnClickListener(this);
        tabFanPower.setAlpha(1f);
        tabFanPower.setEnabled(true);
    }

    private boolean isTabFanPowerEnabled()
    {
        return tabFanPower.isEnabled();

    }

    /**
     * Fan values are used as whole numbers, cast to int with no scaling. Example: min 0, max 6,
     * step 1 and value 3 give max progress 6 and progress 3.
     */
    private void setTabFanPowerData(boolean setMax)
    {
        if (null == fanPowerData)
        {
            return;
        }

        int step = (int) fanPowerData.realmGet$step();
        int maxFanPower = (int) fanPowerData.realmGet$max();
        int minFanPower = (int) fanPowerData.realmGet$min();
        int currentFanPower = (int) fanPowerData.realmGet$value();

        int maxProgress = (maxFanPower - minFanPower) / step;
        if (setMax)
        {
            seekBarCounter.setMax(maxProgress);
        }

        int fanPowerProgress = (currentFanPower - minFanPower) / step;
        if (setMax)
        {
            seekBarCounter.setProgress(fanPowerProgress);
        }

        // The shown number is rebuilt from progress, so it snaps to the step grid: min 0, step 2
        // and value 5 give progress 2 and show 4. A result of 0 shows the standby icon with no
        // text, 6 shows the text AUTO with no icon, and anything else shows the fan icon and the
        // number.
        int progress = fanPowerProgress * step + minFanPower;
        if (progress == 0)
        {
            iconTabFanPower.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_tile_mode_standby));
            textTabFanPower.setText("");
        } else if (progress == 6)
        {
            iconTabFanPower.setImageDrawable(null);
            textTabFanPower.setText("AUTO");
        } else
        {
            iconTabFanPower.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_slider_fan));
            textTabFanPower.setText(String.valueOf(progress));
        }
    }


    /**
     * Picks the first enabled tab in the order temperature, humidity, fan power; if none is
     * enabled the slider is dimmed and disabled. changeToLastTab calls this when the remembered
     * tab is disabled.
     */
    public void setDefaultSeekbar()
    {
        if (isTabTemperatureEnabled())
        {
            Log.d("ProgressMenu", "default temperature");
            changeToTabTemperature();
        } else if (isTabHumidityEnabled())
        {
            changeToTabHumidity();
            Log.d("ProgressMenu", "default humidity");
        } else if (isTabFanPowerEnabled())
        {
            Log.d("ProgressMenu", "default fanpower");
            changeToTabFanPower();
        } else
        {
            Log.d("ProgressMenu", "default empty");
            changeToTabEmpty();
        }
    }

    public void setOnChangeListener(OnChangeListener listener)
    {
        this.changeListener = listener;
    }

    /**
     * A click switches the slider to the tab and remembers it. Clicks on disabled tabs do not
     * reach this method because their listener is removed.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tabTemperature:
                changeToTabTemperature();
                saveLastTab(SEEKBAR_TEMPERATURE);
                break;
            case R.id.tabHumidity:
                changeToTabHumidity();
                saveLastTab(SEEKBAR_HUMIDITY);
                break;
            case R.id.tabFanPower:
                changeToTabFanPower();
                saveLastTab(SEEKBAR_FAN_POWER);
                break;
        }
    }

    /**
     * Stores the tab id in private preferences; a value other than the three constants writes
     * nothing but still commits. commit writes synchronously on the calling thread.
     */
    private void saveLastTab(int type)
    {
        SharedPreferences.Editor editor = getContext().getSharedPreferences("PREFERENCES_HRV_UI_", Context.MODE_PRIVATE)
                .edit();
        switch (type)
        {
            case SEEKBAR_HUMIDITY:
                editor.putInt(LAST_SEEKBAR, SEEKBAR_HUMIDITY);
                break;
            case SEEKBAR_TEMPERATURE:
                editor.putInt(LAST_SEEKBAR, SEEKBAR_TEMPERATURE);
                break;
            case SEEKBAR_FAN_POWER:
                editor.putInt(LAST_SEEKBAR, SEEKBAR_FAN_POWER);
                break;
            default:
                break;
        }
        editor.commit();
    }

    /**
     * Restores the tab saved by saveLastTab, defaulting to temperature when nothing is stored, and
     * falls back to setDefaultSeekbar when that tab is disabled. Because the set...Data methods
     * never touch the slider, calling this after new data is set rescales the slider for the
     * current tab.
     */
    public void changeToLastTab()
    {
        if (uiBlocked)
        {
            return;
        }

        switch (getContext().getSharedPreferences("PREFERENCES_HRV_UI_", Context.MODE_PRIVATE)
                .getInt(LAST_SEEKBAR, SEEKBAR_TEMPERATURE))
        {
            case SEEKBAR_HUMIDITY:
                if (isTabHumidityEnabled())
                {
                    changeToTabHumidity();
                } else
                {
                    setDefaultSeekbar();
                }
                break;
            case SEEKBAR_FAN_POWER:
                if (isTabFanPowerEnabled())
                {
                    changeToTabFanPower();
                } else
                {
                    setDefaultSeekbar();
                }
                break;
            case SEEKBAR_TEMPERATURE:
            default:
                if (isTabTemperatureEnabled())
                {
                    changeToTabTemperature();
                } else
                {
                    setDefaultSeekbar();
                }
        }
    }

    /**
     * Each changeTo... method first rescales the slider and installs that tab's listener. It then
     * marks only that tab's background active and re-enables the slider, which changeToTabEmpty
     * may have dimmed. The returned id matches the saved constants.
     */
    private int changeToTabTemperature()
    {
        int tabMode = SEEKBAR_TEMPERATURE;

        setTemperatureSeekBar();

        tabTemperature.setBackgroundResource(R.drawable.bg_tab_progress_bar_menu_active);
        tabHumidity.setBackgroundResource(R.drawable.bg_tab_progress_bar_menu_inactive);
        tabFanPower.setBackgroundResource(R.drawable.bg_tab_progress_bar_menu_inactive);
        seekBarCounter.setAlpha(1);
        seekBarCounter.setEnabled(true);
        return tabMode;
    }

    private int changeToTabHumidity()
    {
        int tabMode = SEEKBAR_HUMIDITY;

        setHumiditySeekBar();

        tabTemperature.setBackgroundResource(R.drawable.bg_tab_progress_bar_menu_inactive);
        tabHumidity.setBackgroundResource(R.drawable.bg_tab_progress_bar_menu_active);
        tabFanPower.setBackgroundResource(R.drawable.bg_tab_progress_bar_menu_inactive);
        seekBarCounter.setAlpha(1);
        seekBarCounter.setEnabled(true);
        return tabMode;
    }

    private int changeToTabFanPower()
    {
        int tabMode = SEEKBAR_FAN_POWER;

        setFanPowerSeekBar();

        tabTemperature.setBackgroundResource(R.drawable.bg_tab_progress_bar_menu_inactive);
        tabHumidity.setBackgroundResource(R.drawable.bg_tab_progress_bar_menu_inactive);
        tabFanPower.setBackgroundResource(R.drawable.bg_tab_progress_bar_menu_active);
        seekBarCounter.setAlpha(1);
        seekBarCounter.setEnabled(true);
        return tabMode;
    }

    /**
     * Used when no tab is enabled: all backgrounds inactive, slider dimmed to 40% and disabled,
     * with its last listener left in place.
     */
    private void changeToTabEmpty()
    {
        tabTemperature.setBackgroundResource(R.drawable.bg_tab_progress_bar_menu_inactive);
        tabHumidity.setBackgroundResource(R.drawable.bg_tab_progress_bar_menu_inactive);
        tabFanPower.setBackgroundResource(R.drawable.bg_tab_progress_bar_menu_inactive);
        seekBarCounter.setAlpha(0.4f);
        seekBarCounter.setEnabled(false);
    }

    /**
     * Without data nothing changes here, so the previous tab's listener stays on the slider.
     */
    private void setTemperatureSeekBar()
    {
        if (null == temperatureData)
        {
            return;
        }

        // The old listener is removed first because setTabValueTemperature(true) moves the slider.
        // That change would otherwise reach the previous tab's onProgressChanged and overwrite
        // that tab's label.
        seekBarCounter.setOnSeekBarChangeListener(null);

        setTabValueTemperature(true);
        seekBarCounter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                // Read after the slider was moved above, so it holds the starting position even if
                // the user releases without moving. Each progress change updates it for
                // onStopTrackingTouch.
                int progress = seekBarCounter.getProgress();

                @Override
                public void onProgressChanged(SeekBar seekBar, int prog, boolean fromUser)
                {
                    seekBar.setProgress(prog);

                    float temperature = temperatureProgress(prog);
                    progress = prog;
                    textTabTemperature.setText(String.valueOf(temperature + " " + temperatureData.realmGet$units()));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                    // Blocks incoming data until release and tells the listener that an edit has
                    // begun.
                    uiBlocked = true;
                    changeListener.onChangeStarted();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    // Releasing unblocks data and starts the thumb counter with 2000 and callbacks
                    // that do nothing, whether or not a listener is registered. It then reports
                    // the temperature for the last remembered progress.
                    uiBlocked = false;

                    seekBarCounter.startThumbCounter(2000, new Animator.AnimatorListener()
                    {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation)
                        {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {

                        }
                    });

                    float temperature = temperatureProgress(progress);

                    if (null != changeListener)
                    {
                        Log.d("ProgressBarMenu", "change temperature: " + temperature);
                        changeListener.onChangeTemperature(temperatureData, temperature);
                    }
                }

                // Converts a slider index back to degrees through tenths: with min 15.0 and step
                // 0.5, index 13 gives (150 + 5*13)/10 = 21.5.
                private float temperatureProgress(int prog)
                {
                    return (((temperatureData.realmGet$min() * 10) + ((temperatureData.realmGet$step() * 10) * prog))) / 10f;
                }
            }

        );

    }

    /**
     * Humidity counterpart of setTemperatureSeekBar: detach the old listener, rebuild the maps and
     * move the slider, then attach a listener that maps each index through the static tables.
     */
    private void setHumiditySeekBar()
    {
        if (null == humidityData)
        {
            return;
        }

        seekBarCounter.setOnSeekBarChangeListener(null);

        setTabValueHumidity(true);

        seekBarCounter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                int progress = seekBarCounter.getProgress();

                @Override
                public void onProgressChanged(SeekBar seekBar, int prog, boolean fromUser)
                {
                    seekBar.setProgress(prog);

                    // Label and icon follow the index live while dragging, before anything is
                    // reported.
                    textTabHumidity.setText(FROM_PROGRESS_TO_STRING_CONVERTER.get(prog));

                    progress = prog;
                    HeatingUnitHRVDataSummaryHumidityMode mode = FROM_PROGRESS_TO_HUMIDITY_CONVERTER.get(progress);

                    setTabValueHumiditySetupIcon(mode);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                    uiBlocked = true;
                    changeListener.onChangeStarted();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    uiBlocked = false;

                    // The mode comes from the index remembered at the last change. Unlike the
                    // temperature tab, the thumb counter only starts when a listener is
                    // registered.
                    HeatingUnitHRVDataSummaryHumidityMode mode = FROM_PROGRESS_TO_HUMIDITY_CONVERTER.get(progress);

                    if (null != changeListener)
                    {
                        Log.d("ProgressBarMenu", "change humidity: " + mode.toString());
                        seekBarCounter.startThumbCounter(2000, new Animator.AnimatorListener()
                        {
                            @Override
                            public void onAnimationStart(Animator animation)
                            {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation)
                            {

                            }

                            @Override
                            public void onAnimationCancel(Animator animation)
                            {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation)
                            {

                            }
                        });
                        changeListener.onChangeHumidity(humidityData, mode);
                    }
                }
            }

        );

    }

    /**
     * Fan power counterpart of setTemperatureSeekBar, with the same listener swap; values are
     * reported as whole numbers.
     */
    private void setFanPowerSeekBar()
    {
        if (null == fanPowerData)
        {
            return;
        }

        seekBarCounter.setOnSeekBarChangeListener(null);


        setTabFanPowerData(true);

        seekBarCounter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                int progress = seekBarCounter.getProgress();

                @Override
                public void onProgressChanged(SeekBar seekBar, int prog, boolean fromUser)
                {
                    seekBar.setProgress(prog);

                    int fanProgress = fanProgress(prog);

                    progress = prog;

                    // Same cases as setTabFanPowerData (0 for standby, 6 for AUTO, otherwise the
                    // number), applied live while dragging.
                    if (fanProgress == 0)
                    {
                        iconTabFanPower.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_tile_mode_standby));
                        textTabFanPower.setText("");
                    } else if (fanProgress == 6)
                    {
                        iconTabFanPower.setImageDrawable(null);
                        textTabFanPower.setText("AUTO");
                    } else
                    {
                        iconTabFanPower.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_slider_fan));
                        textTabFanPower.setText(String.valueOf(fanProgress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                    uiBlocked = true;
                    changeListener.onChangeStarted();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    uiBlocked = false;

                    int fanProgress = fanProgress(progress);


                    if (null != changeListener)
                    {
                        Log.d("ProgressBarMenu", "change fan: " + fanProgress);
                        seekBarCounter.startThumbCounter(2000, new Animator.AnimatorListener()
                        {
                            @Override
                            public void onAnimationStart(Animator animation)
                            {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation)
                            {

                            }

                            @Override
                            public void onAnimationCancel(Animator animation)
                            {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation)
                            {

                            }
                        });
                        changeListener.onChangeFanPower(fanPowerData, fanProgress);
                    }
                }

                // Index to fan value: with min 0 and step 1, index 3 gives 3; with min 1 and step
                // 2 it gives 7.
                private int fanProgress(int prog)
                {
                    return ((int) fanPowerData.realmGet$min() + ((int) fanPowerData.realmGet$step() * prog));
                }
            }

        );

    }

    /**
     * Receives slider edits: onChangeStarted fires on touch start in any tab, then one of the
     * other three fires on release. Each carries the tab's data object and the chosen value:
     * degrees as a float, a humidity mode from the lookup tables, or a whole fan value.
     */
    public interface OnChangeListener
    {
        void onChangeTemperature(HeatingUnitDataControlsExtendedPropertiesSliderNumber extendedPropertiesSliderNumber, float progress);

        void onChangeStarted();

        void onChangeFanPower(HeatingUnitDataControlsExtendedPropertiesSliderNumber extendedPropertiesSliderNumber, int power);

        void onChangeHumidity(HeatingUnitDataControlsExtendedPropertiesSliderEnum humiditySetup, HeatingUnitHRVDataSummaryHumidityMode mode);
    }
}
