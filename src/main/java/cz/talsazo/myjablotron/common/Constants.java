/*
 * Holds app-wide constants: package-qualified identifier strings, a date format for API
 * timestamps, checksum keys, help-text styling and decimal-place counts.
 */
package cz.talsazo.myjablotron.common;

import android.graphics.Color;
import android.graphics.Typeface;

import java.text.SimpleDateFormat;

public class Constants {
    public static final String MYJ_LOG_TAG = "MYJ";

    public static final String REALM_UPDATE = "cz.talsazo.myjablotron.realm_update";
    public static final String ACTION_RECEIVER_REALM_UPDATE = "cz.talsazo.myjablotron.receiver_realm_update";
    // used for formatIn api date format
    public static final SimpleDateFormat formatIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    /**
     * This is not final, unlike the other names here, so its value can be changed at run time.
     */
    public static String IMAGE_FOLDER_NAME = "MyTALSAZO";
    /**
     * Each checksum key's value is the same text as its constant name.
     */
    public static final String GLOBAL_PICTURE_CHECKSUM = "GLOBAL_PICTURE_CHECKSUM";
    public static final String TIMELINE_CHECKSUM = "TIMELINE_CHECKSUM";
    public static final String LOGBOOK_SERVICES_CHECKSUM = "LOGBOOK_SERVICES_CHECKSUM";
    public static final String LOGBOOK_PEOPLE_CHECKSUM = "LOGBOOK_PEOPLE_CHECKSUM";
    public static final String PERIPHERY_CHECKSUM = "PERIPHERY_CHECKSUM";
    public static final String PERIPHERY_DATA_CHECKSUM = "PERIPHERY_DATA_CHECKSUM";

    public static final String LIST_DATA_CHECKSUM = "LIST_DATA_CHECKSUM";
    public static final String WIDGETS_CHECKSUM = "WIDGETS_CHECKSUM";
    public static final String HU_GET_DEVICE_CHECKSUM = "HU_GET_DEVICE_CHECKSUM";

    public static final Float HELP_TEXT_SIZE = 0.85F;
    public static final int HELP_TEXT_TYPEFACE = Typeface.ITALIC;
    public static final int HELP_TEXT_COLOR = Color.BLACK;

    /**
     * If passed to ConverterUnits.getMilesFromKilometer(double, int), a count of 2 gives
     * hundredths and 0 falls through to the whole-number branch.
     */
    public static final int COUNT_DECIMAL_PLACES_LENGTH = 2;
    public static final int COUNT_DECIMAL_PLACES_AMOUNT = 2;
    public static final int COUNT_DECIMAL_PLACES_PRICE = 2;
    public static final int COUNT_DECIMAL_PLACES_KM_MILEAGE = 0;
}
