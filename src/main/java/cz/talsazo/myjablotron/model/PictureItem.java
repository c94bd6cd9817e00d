/*
 * Serializable picture or video record with plain public fields, two state enums, and a
 * text-to-content-type lookup that matches by substring rather than by equality.
 */
package cz.talsazo.myjablotron.model;

import android.text.TextUtils;

import cz.talsazo.myjablotron.common.TextHelper;

import java.io.Serializable;

public class PictureItem implements Serializable {

    public long imageTime;
    public String imageId;
    public int serviceId;
    public long zoneOffset;
    public boolean imageHq;
    public String imagePath;
    public boolean hqRequestable;
    public String imageInformation;
    public String segmentId;
    public String segmentKey;
    public ImageState imageState;
    public String videoPath;
    public boolean isCached;
    public int index;
    public ImageContentType imageContentType;
    public int imageSource;
    public int imageContentId;
    public int requestStatus;
    public boolean isGroup;
    public String serviceType;

    @Override
    public String toString() {
        // Includes only imageTime, both raw and as formatted by TextHelper.formatTime with 0 as
        // its second argument, and hqRequestable; every other field is left out.
        return "PictureItem - imageTime: " + imageTime + " (" + TextHelper.formatTime(imageTime, 0L) + "), hqRequestable: " + hqRequestable;
    }

    public enum ImageState {
        normal,
        loading,
        failed,
        hqLoading,
        downloadingToCloud //download to cloud state
    }

    public enum ImageContentType {
        /**
         * unknown and both carry an empty value, so getText returns an empty string for each of
         * them.
         */
        unknown(""), image("image"), video("video"), both("");

        private String value;

        private ImageContentType(String value) {
            this.value = value;
        }

        public String getText() {
            return value;
        }

        /**
         * Null or empty input gives unknown. Otherwise image is tested before video with contains,
         * so "video/mp4" gives video and a text holding both words gives image. No input yields
         * both.
         */
        public static ImageContentType getType(String value) {
            if (TextUtils.isEmpty(value)) {
                return unknown;
            }

            if (value.contains(image.value)) {
                return image;
            }

            if (value.contains(video.value)) {
                return video;
            }

            return unknown;
        }
    }
}
