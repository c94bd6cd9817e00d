/*
 * A grab-bag of static Android helpers: it opens maps and other apps, spins views, formats dates,
 * numbers and money, runs fragment transactions, shows toasts and dialogs, validates input and
 * builds values for client request headers. Most methods stand alone and read shared app state
 * only through Application, StoreHelper and Request. The log helpers get the caller's method name
 * from getCurrentMethodName, which works by a fixed stack depth. The toolbar title and subtitle
 * setters only work after prepareToolbar has installed the custom header layout. DownLoadImageTask
 * loads a bitmap on a background thread and then sets it, or a fallback drawable, on the UI
 * thread.
 */
package cz.talsazo.myjablotron.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonWriter;
import com.google.zxing.integration.android.IntentIntegrator;

import cz.talsazo.myjablotron.animation.EaseInOutInterpolator;
import cz.talsazo.myjablotron.fragments.logbook.GeocodingProcessed;
import cz.talsazo.myjablotron.model.CurrencyDecimalPlaces;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.model.notifications.NotificationOld;
import cz.talsazo.myjablotron.model.notifications.NotificationPage;
import cz.talsazo.myjablotron.provider.DatabaseProvider;
import cz.dalmenia.core.comm.api.TalsazoRequest;
import cz.dalmenia.core.comm.api.Request;

import io.swagger.client.ApiInvoker;

import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Univerzální třída, která obsahuje ty metody, u kterých není jasné, do které třídy by správně patřily.
 */
public class Utils {

    private static final String TAG = "Utils";

    public static void showMap(double lat, double lng, String what, Context context) {

        // Builds a URI of the form geo:lat,lng?q=lat,lng(label)&z=10, where the query repeats the
        // point and puts the label in parentheses, and z sets the zoom. For example, 50.1, 14.4
        // and "Home" give geo:50.1,14.4?q=50.1%2C14.4(Home)&z=10 once Uri.encode has escaped the
        // query.
        String geoUri = "geo:" + lat + "," + lng;

        String message = lat + "," + lng + "(" + what + ")";

        String mapUri = geoUri + "?q=" + Uri.encode(message)
                + "&z=10";

        Uri uri = Uri.parse(mapUri);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // If no installed app can handle the geo URI, startActivity throws. The catch takes any
        // exception and shows the "maps not installed" dialog instead of crashing.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            showErrorDialog(context);
        }
    }

    private static void showErrorDialog(Context context) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setMessage(context.getResources().getString(R.string.app_dependency_maps_not_installed));
        // The single Ok button just cancels the dialog, so it closes it and does nothing else.
        alertDialogBuilder.setPositiveButton("Ok",
                (arg0, arg1) -> arg0.cancel());

        alertDialogBuilder.show();
    }

    @Nullable
    public static Animation attachWaitingIndicatorRotateAnimation(View view) {
        // Spins a waiting indicator clockwise, one turn per 1500 ms, with an ease-in-out curve.
        // The spinner and plain overloads below use one linear turn per 1000 ms.
        return attachRotateAnimation(view, true, 1500, new EaseInOutInterpolator());
    }

    @Nullable
    public static Animation attachSpinnerRotateAnimation(View view) {
        return attachRotateAnimation(view, true, 1000, null);
    }

    @Nullable
    public static Animation attachRotateAnimation(View view) {
        return attachRotateAnimation(view, true, 1000, null);
    }

    @Nullable
    public static Animation attachRotateAnimation(View view, boolean rotateCw, int duration) {
        return attachRotateAnimation(view, rotateCw, duration, null);
    }

    @Nullable
    public static Animation attachRotateAnimation(View view, boolean rotateCw, int duration, @Nullable Interpolator interpolator) {
        // A null view yields null and starts nothing, so callers that keep the returned animation
        // must allow for null.
        if (view == null) return null;

        final RotateAnimation animation;

        if (rotateCw) {
            // The view turns around its own centre (0.5 of its width and height). The sweep stops
            // at 359 rather than 360 degrees, so the first and last frames of a loop are not the
            // same angle.
            animation = new RotateAnimation(0.0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new RotateAnimation(359f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }

        animation.setDuration(duration);
        // With fillAfter and INFINITE repeats, the spin only ends when the caller cancels or
        // clears the returned animation. With no interpolator given, it falls back to linear for a
        // steady speed.
        animation.setFillAfter(true);
        animation.setInterpolator(interpolator != null ? interpolator : new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(animation);

        return animation;
    }

    /**
     * Returns epoch milliseconds moved by the default zone's offset, so the value reads as local
     * wall-clock time when treated as UTC. Example: in a zone at UTC+1 during summer time, the raw
     * offset is 3,600,000 ms and DST adds 3,600,000 ms, so the result is now + 7,200,000 ms.
     */
    public static long getCurrentTime() {
        long time;

        if (TimeZone.getDefault().inDaylightTime(new Date(System.currentTimeMillis()))) {
            time = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset() + TimeZone.getDefault().getDSTSavings();
        } else {
            time = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
        }

        return time;
    }

    public static String getASCIIString(String string) {
        // NFD splits an accented letter into its base letter plus a combining mark, and the regex
        // then drops every non-ASCII char. So "é" becomes "e", while chars with no ASCII base,
        // such as CJK letters, vanish.
        return Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

    public static void clearDatabase(boolean wipeDeviceSettings) {
        // Gets the provider object itself through a ContentProviderClient. The cast works only
        // when the provider lives in this app's process. The client is released once the reset is
        // done.
        ContentProviderClient cpc = Application.getResolver().acquireContentProviderClient(DatabaseProvider.AUTHORITY);
        DatabaseProvider provider = (DatabaseProvider) cpc.getLocalContentProvider();
        provider.resetDatabase(wipeDeviceSettings);
        cpc.release();

        // The geocoding cache is cleared after the database, so no lookups for wiped entries are
        // left behind.
        GeocodingProcessed.clear();
    }


    /**
     * Clears all checksums so data that change should be reloaded - useful on logout.
     */
    public static void clearChecksums() {
        StoreHelper.INSTANCE.saveString("GLOBAL_PICTURE_CHECKSUM", "");
        StoreHelper.INSTANCE.saveString("LIST_DATA_CHECKSUM", "");
        StoreHelper.INSTANCE.saveString("PERIPHERY_CHECKSUM", "");
        StoreHelper.INSTANCE.saveString("PERIPHERY_DATA_CHECKSUM", "");
        StoreHelper.INSTANCE.saveString("WIDGETS_CHECKSUM", "");
        StoreHelper.INSTANCE.saveString("TIMELINE_CHECKSUM", "");
        StoreHelper.INSTANCE.saveString("LOGBOOK_SERVICES_CHECKSUM", "");
        StoreHelper.INSTANCE.saveString("LOGBOOK_PEOPLE_CHECKSUM", "");
        StoreHelper.INSTANCE.saveString("HU_GET_DEVICE_CHECKSUM", "");
    }

    /**
     * The days are compared in UTC, not in the local zone. Two instants on the same local day can
     * fall on different UTC days: at UTC+2, 01:00 and 03:00 local are 23:00 and 01:00 UTC, so the
     * result is false.
     */
    public static boolean isSameDate(long time1, long time2) {
        Calendar calendar1 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar calendar2 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        calendar1.setTimeInMillis(time1);
        calendar2.setTimeInMillis(time2);

        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Reads one Calendar field in the default zone and locale. dateFlag must be a Calendar
     * constant. Note that Calendar.MONTH is zero-based, so January gives 0.
     */
    public static int getDatePart(Date date, int dateFlag) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(dateFlag);
    }

    public static boolean activityIsNotFinishingAndDestroyed(Activity activity) {
        // Activity.isDestroyed exists only from API 17. Older versions check just for finishing.
        // In every case a null activity gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                return true;
            } else {
                return false;
            }
        } else {
            if (activity != null && !activity.isFinishing()) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // Each row is measured at most as wide as the list and with unlimited height, so every row
        // reports its natural full height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        View view = null;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, null, listView);
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            String label = (String)view.getTag();
            if(label == null) {
                label = "";
            }
            // Logs each row's tag and measured height at error level, once per row on every call.
            // The view tag is cast to String, so row views must carry a String tag or none.
            Log.e("ListViewHeight", "id: "+label+", height: "+view.getMeasuredHeight());
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The list is sized to fit every row plus one divider between each pair of rows. So a list
        // that usually scrolls is laid out at full height, for example inside another scrolling
        // parent.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    public static void setDialogListViewHeightBasedOnChildren(ListView lv, int rowHeight) {
        ListAdapter listAdapter = lv.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Adds Application.getDpInt(rowHeight) once for each row. It stops adding once the total
        // goes over 500, so the last row added may push it past that cap. Example: a per-row value
        // of 144 over 10 rows gives 144, 288, 432, 576 and then stops at 576.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            totalHeight += Application.getDpInt(rowHeight);
            if(totalHeight > 500) {
                break;
            }
        }

        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // Divider heights are still added for every row, including the rows left out of the capped
        // total.
        params.height = totalHeight + (lv.getDividerHeight() * (listAdapter.getCount() - 1));
        lv.setLayoutParams(params);
        lv.requestLayout();
    }

    public static void logoutFacebook() {
        LoginManager.getInstance().logOut();
    }

    /**
     * The checks run in a set order. A null segment fails at once. An unknown, disabled or none
     * status fails and shows the segment's clickMessage. A busy status fails silently, and so does
     * a loading segment. A segment that is not controllable fails with the message. Only a segment
     * that gets through every check is controllable.
     */
    public static boolean isControlable(Segment segment) {
        if (segment == null) {
            return false;
        }

        switch (segment.status) {
            case unknown:
            case disabled:
            case none:
                showClickErrorToast(segment.clickMessage);
                return false;
            case busy:
                return false;
        }

        if (segment.isLoading) {
            return false;
        }

        if (!segment.isControllable) {
            showClickErrorToast(segment.clickMessage);
            return false;
        }

        return true;
    }

    public static Bitmap decodeBase64(String base64) {
        // Base64.decode throws IllegalArgumentException on malformed input. BitmapFactory returns
        // null when the bytes are not a decodable image.
        byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    /**
     * The toast uses the application context, so it can be shown without an activity. A null
     * message shows nothing.
     */
    private static void showClickErrorToast(String clickMessage) {
        if (clickMessage != null) {
            Toast.makeText(Application.getApplication(), clickMessage, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(String message, int duration) {
        if (message != null) {
            Toast.makeText(Application.getApplication(), message, duration).show();
        }
    }

    /**
     * A single short toast would vanish after a few seconds. So the countdown shows it again every
     * second, and once more when it finishes, until duration milliseconds have passed. A null
     * message is not filtered here.
     */
    public static void showLongDurationToast(String message, long duration) {
        final Toast toast = Toast.makeText(Application.getApplication(), message, Toast.LENGTH_SHORT);
        toast.show();
        new CountDownTimer(duration, 1000) {
            public void onTick(long millisUntilFinished) {
                toast.show();
            }

            public void onFinish() {
                toast.show();
            }
        }.start();
    }

    /**
     * Only the email and sms channels have a string resource. Any other channel returns 0, which
     * is not a valid resource id, so callers must check for it before calling getString.
     */
    public static int notifChannelToTextOld(NotificationOld.NotificationChannel target) {
        switch (target) {
            case email:
                return R.string.sets_notif_email;
            case sms:
                return R.string.sets_notif_sms;
        }
        return 0;
    }

    /**
     * Maps the newer target types to display text. Types other than email and text_message yield
     * an empty string.
     */
    public static String notifChannelToText(Context context, NotificationPage.TargetType target) {
        switch (target) {
            case email:
                return context.getString(R.string.sets_notif_email);
            case text_message:
                return context.getString(R.string.sets_notif_sms);
        }
        return "";
    }

    /**
     * Copies every element except the one at pos into a new array and leaves the input unchanged.
     * If pos is out of range, the result is a full copy. If an error occurs partway, the elements
     * copied so far are returned.
     */
    public static JSONArray removeJSONArray(JSONArray jarray, int pos) {
        JSONArray Njarray = new JSONArray();
        try {
            for (int i = 0; i < jarray.length(); i++) {
                if (i != pos)
                    Njarray.put(jarray.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Njarray;
    }

    /**
     * URL-encoduje retezec v UTF-8, pri chybe vrati puvodni hodnotu
     */
    public static String encode(String s) {
        // URLEncoder turns spaces into '+' and other reserved chars into UTF-8 percent escapes.
        // For null input the NullPointerException is caught and ret is still null, so null is
        // returned.
        String ret = s;
        try {
            ret = URLEncoder.encode(s, "utf-8");
        } catch (UnsupportedEncodingException | NullPointerException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Looks up launch intents for three package variants and starts the first one installed, in
     * the order release, dev, beta. Only when none is installed does it open the release package's
     * store page.
     */
    public static void openMyCompanyApp(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage("net.jablonet.mycompany");
        Intent intentDev = pm.getLaunchIntentForPackage("net.jablonet.mycompany.dev");
        Intent intentBeta = pm.getLaunchIntentForPackage("net.jablonet.mycompany.beta");

        if (intent == null && intentDev == null && intentBeta == null) {
            openAppInStore(context, "net.jablonet.mycompany");
        } else {
            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                context.startActivity(intent);
            } else {
                if (intentDev != null) {
                    intentDev.addCategory(Intent.CATEGORY_LAUNCHER);
                    context.startActivity(intentDev);
                } else {
                    if (intentBeta != null) {
                        intentBeta.addCategory(Intent.CATEGORY_LAUNCHER);
                        context.startActivity(intentBeta);
                    }
                }
            }
        }
    }

    /**
     * If the package has no launch intent, it is not installed or has no launcher activity, and
     * the store page for it is opened instead.
     */
    public static void openApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);

        if (intent == null) {
            openAppInStore(context, packageName);
        } else {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(intent);
        }
    }

    private static void openAppInStore(Context context, String packageName) {
        try {
            // The market: scheme is handled by an installed store app. If none can handle it,
            // ActivityNotFoundException sends the user to the web store URL, which a browser can
            // open.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }


    public static int getTabsAndToolbarHeightForDialogHeight(Activity activity) {
        int toolBarHeight;
        TypedValue mTypedValue = new TypedValue();
        // Resolves the theme's actionBarSize attribute to a pixel size for the current display. If
        // the theme does not define it, the toolbar height is taken as 0.
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, mTypedValue, true)) {
            toolBarHeight = TypedValue.complexToDimensionPixelSize(mTypedValue.data, activity.getResources().getDisplayMetrics());
        } else {
            toolBarHeight = 0;
        }
        // Adds Application.getDp(10) and Application.getDp(toolBarHeight), where toolBarHeight is
        // already in pixels, and truncates the sum to int.
        return (int) (Application.getDp(10.0f) + Application.getDp(toolBarHeight));
    }

    public static Rect getWindowRect(Activity activity) {
        Rect r = new Rect();
        // The visible display frame is the part of the window not covered by system windows such
        // as the status bar or an open soft keyboard.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        return r;
    }

    /**
     * Vycisti aktualni session na serveru
     */
    public static void removeSession() {
        // Sends the request with no parameters or callbacks, so the caller gets no result and no
        // error from it.
        Request.INSTANCE.makeRequest("removeSession.json", null, null, null);
    }

    public static String createCelsiusValue(Context context, String val) {
        return val + " " + context.getString(R.string.app_value_unit_temperature_celsius);
    }

    /**
     * Returns str1 alone when str2 is null. Otherwise it joins the two with a newline and styles
     * the second line as help text. Example: "Sound" and "Off" give "Sound\nOff"; index1 is 6 and
     * index2 is 9, so only "Off" is coloured and resized.
     */
    public static Spannable createStyledStringForSettings(String str1, String str2, int colorID) {
        Spannable spannable;

        if (str2 != null) {
            String content = str1 + "\n" + str2;

            spannable = new SpannableString(content);

            // second line is styled as a smaller, colored help text
            int index1, index2;
            index1 = content.indexOf('\n') + 1;
            index2 = index1 + str2.length();
            // ForegroundColorSpan takes an ARGB color value, so colorID must be an already
            // resolved color, not a resource id.
            spannable.setSpan(new ForegroundColorSpan(colorID), index1, index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new RelativeSizeSpan(Constants.HELP_TEXT_SIZE.floatValue()), index1, index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            spannable = new SpannableString(str1);
        }

        return spannable;
    }

    public static int getPixelsFromDips(float dips) {
        // Converts dips to pixels using the application's display metrics. The cast truncates
        // toward zero, so 1.5 dp on a 1.5x screen gives 2.25 px, which becomes 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, Application.getApplication().getResources().getDisplayMetrics());
    }

    static float convertPxToDp(float px, Context context) {
        // Divides by the density factor, densityDpi / 160. Example: at 480 dpi the factor is 3, so
        // 300 px gives 100 dp. The float cast keeps the factor from being rounded down by integer
        // division.
        return (px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static float convertDpToPx(Context context, int dp) {
        // Returns the unrounded float pixel value. Callers that need whole pixels round it
        // themselves.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Maps known heating and ventilation program keys to localized titles. Any other key is
     * returned unchanged as its own title. The comparison is case-sensitive.
     */
    public static String getLocalProgramTitle(Context context, String value) {
        Resources res = context.getResources();
        if (value.equals("economy")) {
            return res.getString(R.string.devices_detail_heating_program_economy);
        } else if (value.equals("comfort")) {
            return res.getString(R.string.devices_detail_heating_program_comfort);
        } else if (value.equals("extracomfort")) {
            return res.getString(R.string.devices_detail_heating_program_extracomfort);
        } else if (value.equals("auto")) {
            return res.getString(R.string.devices_detail_hrv_current_mode_auto);
        } else if (value.equals("fan_power_1")) {
            return res.getString(R.string.devices_detail_hrv_control_program_fanpower1);
        } else if (value.equals("fan_power_2")) {
            return res.getString(R.string.devices_detail_hrv_control_program_fanpower2);
        } else if (value.equals("fan_power_3")) {
            return res.getString(R.string.devices_detail_hrv_control_program_fanpower3);
        } else if (value.equals("fan_power_4")) {
            return res.getString(R.string.devices_detail_hrv_control_program_fanpower4);
        } else if (value.equals("fan_power_5")) {
            return res.getString(R.string.devices_detail_hrv_control_program_fanpower5);
        }

        return value;
    }

    @SuppressLint({"StringFormatInvalid", "Invalid Log Tag Exceeds the maximum length allowed"})
    public static void showGeneralErrorToast(Context context) {
        Log.d("MYJ", "showGeneralErrorToast");
        try {
            // The general error text is a format string, and a fixed name fills its placeholder.
            // Any RuntimeException from creating or showing the toast, such as calling from a
            // thread without a Looper, is logged instead of thrown.
            Toast.makeText(context, String.format(context.getString(R.string.app_message_error_general), "Example Company"), Toast.LENGTH_LONG).show();
        } catch (RuntimeException e) {
            logError(TAG, "RuntimeException");
            Log.e(TAG, "showGeneralErrorToast: ", e);
        }
    }

    public static void showSimpleErrorToast() {
        try {
            Toast.makeText(Application.getApplication(), R.string.app_message_caption_error, Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {
            logError(TAG, "RuntimeException");
            e.printStackTrace();
        }
    }

    /**
     * Builds "section -> method: message" under the MYJ tag. Each part is left out when it is null
     * or empty. Example: a section of "Utils", a resolved method of "load" and a message of "fail"
     * give "Utils -> load: fail".
     */
    public static void logError(String section, String message) {
        // Section
        String str = "";
        if (section != null && !section.isEmpty()) {
            str += section;
        }

        // Method
        String method = Utils.getCurrentMethodName();
        if (!method.isEmpty()) {
            str += " -> " + method + ": ";
        }
        // Message
        if (message != null) {
            str += message;
        }

        Log.e("MYJ", str);
    }

    @SuppressWarnings("all")
    public static void logDebug(String section, String message) {
        // Section
        String str = "";
        if (section != null && !section.isEmpty()) {
            str += section;
        }

        // Method
        String method = Utils.getCurrentMethodName();
        if (!method.isEmpty()) {
            str += " -> " + method + ": ";
        }
        // Message
        if (message != null) {
            str += message;
        }

        Log.d("MYJ", str);
    }

    public static String getCurrentMethodName() {
        String result;
        // On Android's runtime the first two stack elements are the stack-fetching frames
        // themselves, then this method, then logError or logDebug. So index 4 is the method that
        // called the logger. If the stack is shorter, it falls back to an empty name and logs that
        // the lookup failed.
        final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        try {
            result = ste[4].getMethodName();
        } catch (Exception e) {
            result = "";
            Log.e("MYJ", "Utils -> getCurrentMethodName(): get method name failed");
        }

        return result;
    }

    /**
     * Adds up getTop of the view and of each ancestor until the parent is the root view. The
     * result is the view's top in the root's coordinates. These are layout positions only, so
     * scrolling and translations are not counted. The view must be attached under a chain of View
     * parents.
     */
    public static int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    /**
     * Ucel: Vypsat do logu velky string rozdelit na chunky ...
     */
    public static void logLargeText(String TAG, String content) {
        // Logcat truncates very long messages, so text over 4000 chars is logged in numbered
        // 4000-char pieces. Example: 9000 chars gives chunkCount 2 and logs chars 0–4000,
        // 4000–8000 and 8000–9000, labelled "chunk 0 of 2" through "chunk 2 of 2".
        if (content.length() > 4000) {
            int chunkCount = content.length() / 4000;     // integer division
            for (int i = 0; i <= chunkCount; i++) {
                int max = 4000 * (i + 1);
                if (max >= content.length()) {
                    Log.v(TAG, "chunk " + i + " of " + chunkCount + ":" + content.substring(4000 * i));
                } else {
                    Log.v(TAG, "chunk " + i + " of " + chunkCount + ":" + content.substring(4000 * i, max));
                }
            }
        } else {
            Log.v(TAG, content);
        }
    }

    /**
     * Methods for rounding
     **/

    /**
     * Round double to given number of decimal places
     *
     * @param value  number for rounding
     * @param places number of decimal places
     * @return rounded number
     */
    public static double roundNumber(double value, int places) {
        // Scales by 10^places, rounds to the nearest long and scales back. Example: 3.14159 with 2
        // places gives 314.159, which rounds to 314 and comes back as 3.14. Places of 0 or less
        // round to a whole number. Math.round breaks ties upward, so -2.5 becomes -2.
        double multiplier = (places > 0) ? Math.pow(10, places) : 1;
        return (double) Math.round(value * multiplier) / multiplier;
    }

    /**
     * Round BigDecimal to given number of decimal places
     *
     * @param value  number for rounding
     * @param places number of decimal places
     * @return rounded number
     */
    public static BigDecimal roundNumber(BigDecimal value, int places) {
        // HALF_UP rounds ties away from zero, so 2.5 gives 3 and -2.5 gives -3. Dividing by a
        // power of ten always ends, so divide without a MathContext cannot throw here. Example:
        // 3.14159 with 2 places gives 314.159, then 314, then 3.14.
        BigDecimal multiplier = (places > 0) ? BigDecimal.TEN.pow(places) : BigDecimal.ONE;
        return value.multiply(multiplier)
                .setScale(0, RoundingMode.HALF_UP)
                .divide(multiplier);
    }

    /**
     * Loads one image URL on a background thread and sets the result on imageView on the UI
     * thread. When the load fails, it sets imageNotAvailable instead.
     */
    public static class DownLoadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;
        Drawable imageNotAvailable;

        public DownLoadImageTask(ImageView imageView, Drawable imageNotAvailable) {
            this.imageView = imageView;
            this.imageNotAvailable = imageNotAvailable;
        }

        /*
                doInBackground(Params... params)
                    Override this method to perform a computation on a background thread.
                */
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL passed to execute is used. Every failure, from a bad URL, the
            // network or a non-stream content type, ends in a null bitmap, and BitmapFactory also
            // returns null for undecodable data.
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try {
                URL url = new URL(urlOfImage);
                URLConnection connection = url.openConnection();
                connection.setUseCaches(true);
                // try-with-resources closes the response stream after decoding, even if decoding
                // throws.
                try (InputStream stream = (InputStream) connection.getContent()) {
                    logo = BitmapFactory.decodeStream(stream);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return logo;
        }

        /*
        onPostExecute(Result result)
            Runs on the UI thread after doInBackground(Params...).
        */
        protected void onPostExecute(Bitmap result) {
            // A null result means loading or decoding failed, so the fallback drawable is shown.
            if (result != null) {
                imageView.setImageBitmap(result);
            } else {
                imageView.setImageDrawable(imageNotAvailable);
            }
        }
    }

    /**
     * Returns true only when "status" is present and reads as boolean true. org.json also accepts
     * the strings "true" and "false". A missing or false status shows an error toast and logs the
     * caller's class. A non-boolean value throws JSONException and returns false without a toast.
     */
    public static boolean checkStatus(JSONObject data, Context context) {
        if (data.has("status")) {
            try {
                if (!data.getBoolean("status")) {
                    Toast.makeText(context, context.getString(R.string.app_message_caption_error), Toast.LENGTH_SHORT).show();
                    Log.e("MyJab", context.getClass().getSimpleName() + " -> Utils.checkStatus(): status not true");
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            Toast.makeText(context, context.getString(R.string.app_message_caption_error), Toast.LENGTH_SHORT).show();
            Log.e("MyJab", context.getClass().getSimpleName() + " -> Utils.checkStatus(): status missing");
            return false;
        }

    }

    /**
     * Check if URL connection is valid (200ok)
     */
    public static boolean checkIfUrlExists(String URLName) {
        if (URLName != null && !URLName.isEmpty()) {
            try {
                // setFollowRedirects is a static, process-wide setting, so it also turns off
                // redirects for HttpURLConnections opened later anywhere in the app. A redirect
                // response therefore counts as not found.
                HttpURLConnection.setFollowRedirects(false);
                HttpURLConnection con =
                        (HttpURLConnection) new URL(URLName).openConnection();
                // A HEAD request asks only for the status line and headers, so no body is
                // downloaded. Only HTTP 200 counts as existing. Any exception, such as a malformed
                // URL or an I/O error, returns false.
                con.setRequestMethod("HEAD");
                return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static String formatDate(long time) {
        // Uses the user's system date format in the default time zone. getUtcDateString below uses
        // the same format but in UTC, so near midnight the two can show different days.
        return android.text.format.DateFormat.getDateFormat(Application.getApplication().getBaseContext()).format(new Date(time));
    }

    public static String formatDate(Date date) {
        return android.text.format.DateFormat.getDateFormat(Application.getApplication()).format(date);
    }

    public static String getUtcDateString(Date date) {
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(Application.getApplication());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }

    public static String formatTime(Date date) {
        return android.text.format.DateFormat.getTimeFormat(Application.getApplication()).format(date);
    }

    public static String formatTime(long time) {
        return android.text.format.DateFormat.getTimeFormat(Application.getApplication().getBaseContext()).format(new Date(time));
    }

    public static Boolean isToday(long time) {
        return DateUtils.isToday(time);
    }

    public static Boolean isYesterday(long time) {
        // Moving the instant forward one day and testing whether that lands on today, in the
        // default zone, tells whether the original time was yesterday.
        return isToday(time + DateUtils.DAY_IN_MILLIS);
    }

    public static boolean replaceFragmentWithAnimation(FragmentManager fm, Fragment fragment, int id, String tag, boolean addToBackStack, int animIn, int animOut, int pop_in, int pop_out) {
        // A fragment that is already added is left alone and the method returns true. False is
        // returned only when the commit throws.
        if (!fragment.isAdded()) {

            FragmentTransaction ft = fm.beginTransaction();

            ft.setCustomAnimations(animIn, animOut, pop_in, pop_out);

            ft.replace(id, fragment, tag);

            if (addToBackStack) {
                ft.addToBackStack(null);
            }

            try {
                // commitAllowingStateLoss lets the commit run after the activity has saved its
                // state. The transaction then takes effect, but it may be lost if the activity is
                // later recreated.
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                String errMsg = e.getMessage();
                if (errMsg != null) {
                    Utils.logError(TAG, errMsg);
                }
                ToastLocalDebug.showLong("replace fragment error");
                return false;
            }
        }
        return true;
    }

    /**
     * Same as replaceFragmentWithAnimation, except add keeps any fragments already in the
     * container and places the new one on top.
     */
    public static boolean addFragmentWithAnimation(FragmentManager fm, Fragment fragment, int id, String tag, boolean addToBackStack, int animIn, int animOut, int animBackIn, int animBackOut) {
        if (!fragment.isAdded()) {

            FragmentTransaction ft = fm.beginTransaction();

            ft.setCustomAnimations(animIn, animOut, animBackIn, animBackOut);

            ft.add(id, fragment, tag);

            if (addToBackStack) {
                ft.addToBackStack(null);
            }

            try {
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                String errMsg = e.getMessage();
                if (errMsg != null) {
                    Utils.logError(TAG, errMsg);
                }
                ToastLocalDebug.showLong("add fragment error");
                return false;
            }
        }
        return true;
    }

    public static Fragment getFragment(FragmentManager fm, String tag) {

        Fragment frag = fm.findFragmentByTag(tag);

        return frag;
    }

    /**
     * These overloads neither check isAdded nor catch exceptions. Replacing with a fragment that
     * is already added elsewhere fails in the FragmentManager.
     */
    public static void replaceFragment(FragmentManager fm, Fragment fragment, int id, String tag, boolean addToBackStack) {

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(id, fragment, tag);

        if (addToBackStack) {
            ft.addToBackStack(null);
        }

        ft.commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentManager fm, Fragment fragment, int id, boolean addToBackStack) {

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(id, fragment);

        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Unlike the add and replace helpers, removal uses commit, which throws IllegalStateException
     * if called after the activity has saved its state. A null fragment is ignored.
     */
    public static void removeFragment(FragmentManager fm, Fragment fragment) {

        if (fragment != null) {

            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
    }

    public static void removeFragment(FragmentManager fm, String tag) {

        Fragment fragment = findFragment(fm, tag);

        if (fragment != null) {

            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
    }

    public static Fragment findFragment(FragmentManager fm, String tag) {

        return fm.findFragmentByTag(tag);
    }

    public static void scanBarCode(Activity activity) {
        // IntentIntegrator launches an external scanner activity with the prompt text as an extra.
        // The scan result comes back to the activity's onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.addExtra("PROMPT_MESSAGE", Application.getStringData(R.string.msg_default_status));
        // PRODUCT_MODE,ONE_D_MODE,DATA_MATRIX_MODE,QR_CODE_MODE,AZTEC_MODE,PDF417_MODE: every format.
        integrator.initiateScan();
    }

    /**
     * Formats 10 and 14 character serial numbers with dashes.
     *
     * @param text       to change
     * @return formatted text, the original text if no format applies, or null for null input
     */
    @Nullable
    public static String checkAndAddDashes(String text) {
        if (text != null) {
            // isNumeric accepts digits with an optional single decimal part, so "1234567890.123"
            // counts as numeric.
            boolean isNumeric = text.matches("\\d+(?:\\.\\d+)?");

            // Any 10-char text is split 3-4-3 whatever its content, for example "1234567890"
            // becomes "123-4567-890". A 14-char numeric text is split 4-2-4-4, for example
            // "12345678901234" becomes "1234-56-7890-1234". Any other 14-char text is split 5-5-4,
            // for example "ABCDE12345FGHI" becomes "ABCDE-12345-FGHI".
            if (text.length() == 10) {
                return text.substring(0, 3) + "-" + text.substring(3, 7) + "-" + text.substring(7, 10);
            }
            else if (text.length() == 14 && isNumeric){
                return text.substring(0, 4) + "-" + text.substring(4, 6) + "-" +text.substring(6, 10) +
                        "-" + text.substring(10, 14);
            }
            else if (text.length() == 14) {
                return text.substring(0, 5) + "-" + text.substring(5, 10) + "-" +text.substring(10, 14);
            }
            return text;
        }
        return null;
    }

    /**
     * Both keyboard helpers act only on the currently focused view. When nothing has focus they do
     * nothing. SHOW_IMPLICIT lets the system ignore the request if the user has not asked for the
     * keyboard.
     */
    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Logs, for each signing certificate, the Base64 of its SHA digest. In the Java security API,
     * the "SHA" algorithm name means SHA-1. Errors in the lookup or the digest are logged, not
     * thrown.
     */
    public static void showHashKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
            Log.d("KeyHash:", "****------------***");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("showHashKey", "", e);
        } catch (NoSuchAlgorithmException e) {
            Log.e("showHashKey", "", e);
        }
    }

    /**
     * Layers are stacked in argument order, so the first resource is drawn at the bottom and later
     * ones on top.
     */
    public static LayerDrawable getLayerDrawable(int... resIds) {
        Drawable icons[] = new Drawable[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            icons[i] = ContextCompat.getDrawable(Application.getApplication(), resIds[i]);
        }

        return new LayerDrawable(icons);
    }

    /**
     * Puts the UTC-formatted date into the format, then splits the result where "%1$s" sat in the
     * format string. The first line is the text before the date, and the second starts with the
     * date. This holds as long as nothing before the placeholder changes length when formatted.
     * Example: "Valid until %1$s" becomes "Valid until \n" followed by the date.
     */
    public static String getCameraTariffStickerText(String stickerFormat, String time) {
        String finalTime = Utils.getUtcDateString(ApiInvoker.parseDate(time));
        int idx = stickerFormat.indexOf("%1$s");
        String initialStickerText = String.format(stickerFormat, finalTime);
        String firstLine = initialStickerText.substring(0, idx);
        String secondLine = initialStickerText.substring(idx);
        return firstLine + "\n" + secondLine;
    }


    public static String getURIWithoutProtocol(String urlString ) throws URISyntaxException{
        URI uri = new URI(urlString);
        return uri.getHost() + uri.getPath();
    }

    public static void showNoImplementedToast() {
        Toast.makeText(Application.getApplication(), "Ještě nebylo implementováno :-)", Toast.LENGTH_LONG).show();
    }

    /**
     * Finds out if device has network connectivity or not.
     *
     * @return 1 if wifi, 0 if data and -1 if no network
     */
    public static int getActiveConnectionType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connectivityManager.getActiveNetworkInfo();
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        // Returns 1 for Wi-Fi and 0 for mobile data. Any other active type, such as Ethernet, or
        // no active network at all, gives -1.
        if (mWifi != null && mWifi.getType() == ConnectivityManager.TYPE_WIFI) { //Wifi
            return 1;
        } else if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) { //Mobile
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Adds file to gallery app instantly
     */
    public static void addFileToGallery(Context context, File file) {
        // Asks the media scanner to index the file so gallery apps list it. With a null MIME type
        // the scanner infers it from the file extension. No completion callback is registered.
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }

    public static void showCustomDialog(Context context, int themeId, int title, int message, int buttonYes, DialogInterface.OnClickListener onClickListenerYes, int buttonNo, DialogInterface.OnClickListener onClickListenerNo) {
        // Resolves the title, message and button labels from resource ids in the given context,
        // then passes them to the String overload.
        showCustomDialog(context, themeId, context.getString(title), context.getString(message), context.getString(buttonYes), onClickListenerYes, context.getString(buttonNo), onClickListenerNo);
    }

    public static void showCustomDialog(Context context, int themeId, String title, String message, String buttonYes,
                                        DialogInterface.OnClickListener onClickListenerYes, String buttonNo,
                                        DialogInterface.OnClickListener onClickListenerNo) {

        // themeId styles the dialog. The listeners may be null, in which case pressing a button
        // only closes the dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(context, themeId);
        alert.setTitle(title)
                .setMessage(message);

        alert.setPositiveButton(buttonYes, onClickListenerYes);

        alert.setNegativeButton(buttonNo, onClickListenerNo);

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    public static String prettyJson(String rawJson) {
        // Null or empty input is returned unchanged without parsing. Text that does not parse as
        // JSON is also returned unchanged, because JsonSyntaxException is a JsonParseException.
        if (TextUtils.isEmpty(rawJson)) {
            return rawJson;
        }

        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            JsonParser jp = new JsonParser();
            JsonElement je = jp.parse(rawJson);

            StringWriter jsonObjectString = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(jsonObjectString);

            // Each nesting level is indented with two no-break spaces (U+00A0) instead of plain
            // spaces. Because Gson writes through this writer, its own pretty-printing indent is
            // not used.
            jsonWriter.setIndent("\u00A0\u00A0");
            gson.toJson(je, jsonWriter);

            return jsonObjectString.toString();
        } catch (JsonParseException e) {
            return rawJson;
        }
    }

    public static String getXClientVersion() {
        String envMode = "PUB";

        // The uppercase call has no effect on the literal "PUB". The result is always
        // MYJ-PUB-ANDROID- followed by the fixed build string.
        return "MYJ-" + envMode.toUpperCase() + "-ANDROID-" + "3.8.1.432";
    }

    public static String getXClientDevice() {
        // Joins manufacturer, model and OS release with '|', and replaces any null field with an
        // empty string so the format keeps all three slots.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String version = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
        return manufacturer + "|" + model + "|" + version;
    }

    public static String getAcceptLanguage(){
        // Returns only the language code, such as "cs" or "en", with no region part.
        return Locale.getDefault().getLanguage();
    }

    public static String getXClientNamespace(Device.DeviceType deviceType) {
        // Matches the device type to a namespace constant by case-insensitive name and returns the
        // constant's own spelling. If no constant matches, it returns null.
        for (TalsazoRequest.ClientNamespaceHeaderEnum clientNamespaceHeaderEnum : TalsazoRequest.ClientNamespaceHeaderEnum.values()) {
            if (clientNamespaceHeaderEnum.toString().equalsIgnoreCase(deviceType.toString())) {
                return clientNamespaceHeaderEnum.toString();
            }
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // Html.fromHtml with flags exists only from API 24. FROM_HTML_MODE_LEGACY gives the same
        // output as the one-argument form used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    public static String formatValue(double value, @Nullable Integer valueDecimalPlaces) {
        // When decimal places are given and are 0 or more, they are used exactly, formatted in the
        // default locale. For example, 3.14159 with 2 places gives "3.14".
        if (valueDecimalPlaces != null && valueDecimalPlaces >= 0) {
            return String.format("%." + valueDecimalPlaces + "f", value);
        }

        Locale locale = Application.getContext().getResources().getConfiguration().locale;

        // Without set places, the number of decimals shrinks as the magnitude grows, using the app
        // configuration's locale for the decimal separator. Examples: -150.4 gives "-150", -12.34
        // gives "-12.3", -5.678 gives "-5.68", 0 gives "0", 150.6 gives "151", 12.34 gives "12.3",
        // and 5.678 or -0.5 give "5.68" and "-0.50".
        if (value < -100) {
            return String.format(locale, "%.0f", value);
        } else if (value < -10) {
            return String.format(locale, "%.1f", value);
        } else if (value < -1) {
            return String.format(locale, "%.2f", value);
        } else if (value == 0) {
            return String.format(locale, "%.0f", 0.0);
        } else if (value > 100) {
            return String.format(locale, "%.0f", value);
        } else if (value > 10) {
            return String.format(locale, "%.1f", value);
        } else {
            return String.format(locale, "%.2f", value);
        }
    }

    public static String formatValue(double value) {
        return formatValue(value, null);
    }

    public static String formatCurrency(double value, CurrencyDecimalPlaces currencyDecimalPlaces) {
        Locale locale = Application.getContext().getResources().getConfiguration().locale;

        // A null or DEFAULT setting shows cents only below 100, so 99.5 gives "99.50" and 1234.56
        // gives "1235". NONE always shows no decimals, TWO always shows two, and any other value
        // yields an empty string.
        if (currencyDecimalPlaces == null || currencyDecimalPlaces == CurrencyDecimalPlaces.DEFAULT) {
            if (value < 100) {
                return String.format(locale, "%.2f", value);
            } else {
                return String.format(locale, "%.0f", value);
            }
        }

        switch (currencyDecimalPlaces) {
            case NONE:
                return String.format(locale, "%.0f", value);
            case TWO:
                return String.format(locale, "%.2f", value);
            default:
                return "";
        }
    }

    public static String formatCurrency(double value) {
        return formatCurrency(value, CurrencyDecimalPlaces.DEFAULT);
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNullOrWhitespace(String value) {
        return isNullOrEmpty(value) || isWhitespace(value);
    }

    /**
     * Only ever called after the null and empty check. It returns true only for a non-empty string
     * made entirely of whitespace, such as " \t".
     */
    private static boolean isWhitespace(String value) {
        if (value.length() > 0) {
            for (int i = 0; i < value.length(); i++) {
                if (!Character.isWhitespace(value.charAt(i))) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Requires a leading '+' followed only by nine or more digits. "+123456789" passes, while
     * spaces, dashes or a missing '+' fail.
     */
    private static final Pattern phonePattern = Pattern.compile("^\\+[0-9]{9,}$");
    /**
     * Uses the platform's built-in email address pattern.
     */
    private static final Pattern patternEmail = Patterns.EMAIL_ADDRESS;

    public static boolean validatePhone(String phone) {
        return phone != null && phonePattern.matcher(phone).matches();
    }

    public static boolean validateUserName(String username) {
        // A name made only of whitespace counts as invalid, because it trims to length 0.
        return username != null &&
                username.trim().length() > 0;
    }

    public static boolean validateEmailAddress(String tempEmail) {
        return patternEmail.matcher(tempEmail).matches();
    }

    /**
     * Hides the default title and installs the ja_toolbar_header layout as the custom view. The
     * title and subtitle setters below look up their TextViews in that layout, so this must run
     * first.
     */
    public static void prepareToolbar(ActionBar actionBar, boolean isHomeAsUpEnabled) {
        actionBar.setDisplayHomeAsUpEnabled(isHomeAsUpEnabled);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.ja_toolbar_header);
    }

    /**
     * A null action bar is ignored. Otherwise the custom header view must exist, or getCustomView
     * returns null.
     */
    public static void setToolbarTitle(ActionBar actionBar, String title) {
        if (actionBar == null) {
            return;
        }

        TextView titleTextView = actionBar.getCustomView().findViewById(R.id.title);
        titleTextView.setText(title);
    }

    public static void setToolbarSubtitle(ActionBar actionBar, String subtitle) {
        if (actionBar == null) {
            return;
        }

        TextView subtitleTextView = actionBar.getCustomView().findViewById(R.id.subtitle);
        subtitleTextView.setText(subtitle);
    }

    public static boolean isInternetOn(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // True while a network is connected or still connecting, so a link that is still being set
        // up also counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public static String getAuthorizzation() {
        return "YOUR_AUTHORIZATION_KEY";
    }

    public static String getXVendorId() {
        return "YOUR_VENDOR_ID";
    }

    public static boolean isZero(double number, double epsilon) {
        // Both bounds are inclusive. With epsilon 0.001, both 0.0005 and -0.001 count as zero,
        // while 0.0011 does not.
        return number >= -epsilon && number <= epsilon;
    }
}
