/*
 * Serializable camera model whose static helpers turn a subscription plan into styled text. A FREE
 * plan uses a fixed localized sentence. Other plans fill a localized template with a bold,
 * optionally coloured day label and the plan's numeric limit, and the HTML result is parsed into a
 * Spanned. The setters normalise input: subscription strings are parsed into the enum, and quality
 * "FULL-HD" is stored as "Full HD".
 */
package cz.talsazo.myjablotron.fragments.settings.ja100;

import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.ToastLocalDebug;
import cz.talsazo.myjablotron.common.Utils;

import io.swagger.client.model.CameraSubscriptionType;

import java.io.Serializable;

import net.jablonet.mobile.R;

public class Camera implements Serializable {
    public String id;
    public String name;

    private String quality;
    private CameraSubscriptionType subscriptionType;
    public String thumbnail;

    /**
     * For non-FREE types, type.toString() must be an integer string, or Integer.valueOf throws
     * NumberFormatException. Only RECORD3 and RECORD7 get a day label; other types get an empty
     * one. When justDays is true, only the day label is formatted, with no template and no colour
     * tag.
     */
    public static Spanned getPlanTypeTitle(CameraSubscriptionType type, @Nullable String highlightColor, boolean justDays) {
        String days = "";
        Spanned res;
        if (type == CameraSubscriptionType.FREE) {

                final String bezArchivaceHD= Application.getStringData(R.string.subsc_camera_without_record_to_history);
                String format = String.format(
                        bezArchivaceHD,
                        Application.getStringData(R.string.subsc_camera_without)
                );

                res = new SpannableString(format);

        } else {
            switch (type) {
                case RECORD3:
                    days = Application.getStringData(R.string.app_time_period_days_short_3);
                    break;
                case RECORD7:
                    days = Application.getStringData(R.string.app_time_period_days_short_7);
                    break;
                default:
                    days = "";
            }
            String limit = type.toString();
            String restrictionTemplate = Application.getStringData(R.string.subsc_camera_period_of_record_to_history);
            // A null colour leaves the day label unstyled.
            String highlightedDays = highlightColor != null
                    ? "<b><font color='" + highlightColor + "'>" + days + "</font></b>"
                    : days;
            // %1$s is replaced before formatting, so the limit passed to String.format goes into
            // whatever specifier the resulting text still contains.
            String text = !justDays ? restrictionTemplate.replace("%1$s", highlightedDays) : days;
            // Integer.valueOf followed by String.valueOf normalises the limit; for example, "07"
            // becomes "7".
            String result = String.format(text, String.valueOf(Integer.valueOf(limit)));
            res = Utils.fromHtml(result);
        }
        return res;
    }

    public static Spanned getPlanTypeTitle(CameraSubscriptionType type) {
        // Default styling puts a black bold day label inside the full sentence.
        return getPlanTypeTitle(type, "#000000", false);
    }

    public CameraSubscriptionType getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(String subscriptionType) {
        setSubscriptionTypeFromString(subscriptionType);
    }

    /**
     * A string the enum rejects leaves the previous value in place and only shows a debug toast.
     */
    public void setSubscriptionTypeFromString(String subscriptionType) {
        try {
            this.subscriptionType = CameraSubscriptionType.fromString(subscriptionType);
        } catch (IllegalArgumentException e) {
            ToastLocalDebug.showShort("failed to set subscriptionType");
        }
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        // quality must not be null. "FULL-HD" in any letter case is stored in display form, and
        // other values are stored unchanged.
        if (quality.equalsIgnoreCase("FULL-HD")) {
            this.quality = "Full HD";
        } else {
            this.quality = quality;
        }
    }
}
