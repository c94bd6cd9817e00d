package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.widget.ImageView;

import cz.talsazo.myjablotron.fragments.dialogs.GlobalPictureFragment;
import cz.talsazo.myjablotron.model.PictureItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureUtils {

    public static final String TEMP_IMAGE = "tempImage";
    public static final String TEMP_VIDEO_IMAGE = "tempVideoImage";
    public static final int IMAGE_LOAD_COUNT = 50;
    public static final int EYE02_IMAGE_LOAD_COUNT = 20;

    /**
     * @return nejlepsi pomer dekodovani bitmapy
     */
    static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        // Result is the largest power of two not above the smaller ratio. Example: 4000x3000 into
        // 1000x1000 gives ratios 4 and 3, so 2. Images already at or below the desired size give
        // 1.
        double wr = (double) actualWidth / desiredWidth;
        double hr = (double) actualHeight / desiredHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        while ((n * 2) <= ratio) {
            n *= 2;
        }

        return (int) n;
    }

    /**
     * Zmenseni fotky uchovavane v internim uloziti pamati
     * @return navratvi zmensenou bitmapu
     */
    public static Bitmap decodeImage(int maxWidth, int maxHeight, Context context, String fileName) throws IOException {

        // If we have to resize this image, first get the natural bounds.
        BitmapFactory.Options decodeBoundsOptions = new BitmapFactory.Options();
        decodeBoundsOptions.inJustDecodeBounds = true;
        // The file is opened a second time below because this bounds-only pass consumes the
        // stream.
        InputStream boundsStream = context.openFileInput(fileName);
        try {
            BitmapFactory.decodeStream(boundsStream, null, decodeBoundsOptions);
        } finally {
            boundsStream.close();
        }
        int actualWidth = decodeBoundsOptions.outWidth;
        int actualHeight = decodeBoundsOptions.outHeight;

        // Then compute the dimensions we would ideally like to decode to.
        int desiredWidth = getResizedDimension(maxWidth, maxHeight, actualWidth, actualHeight);
        int desiredHeight = getResizedDimension(maxHeight, maxWidth, actualHeight, actualWidth);

        // Decode to the nearest power of two scaling factor.
        decodeBoundsOptions.inJustDecodeBounds = false;
        // inSampleSize only shrinks by powers of two, so the decoded bitmap can still exceed the
        // desired size and is scaled afterwards.
        decodeBoundsOptions.inSampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
        Bitmap tempBitmap;
        InputStream bitmapStream = context.openFileInput(fileName);
        try {
            tempBitmap = BitmapFactory.decodeStream(bitmapStream, null, decodeBoundsOptions);
        } finally {
            bitmapStream.close();
        }
        // If necessary, scale down to the maximal acceptable size.
        Bitmap returnBit;
        // A null bitmap, meaning decoding failed, is returned as null.
        if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)) {
            returnBit = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
            // The intermediate bitmap is no longer needed once the scaled copy exists.
            tempBitmap.recycle();
        } else {
            returnBit = tempBitmap;
        }

        return returnBit;
    }

    /**
     * @param maxPrimary  Maximum size of the primary dimension (i.e. width for
     *                    max width), or zero to maintain aspect ratio with secondary
     *                    dimension
     * @param maxSecondary Maximum size of the secondary dimension, or zero to
     *                    maintain aspect ratio with primary dimension
     * @param actualPrimary Actual size of the primary dimension
     * @param actualSecondary Actual size of the secondary dimension
     * @return vrati novou velikost bitmapy
     */
    private static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary,
                                           int actualSecondary) {
        // If no dominant value at all, just return the actual.
        if ((maxPrimary == 0) && (maxSecondary == 0)) {
            return actualPrimary;
        }

        // If primary is unspecified, scale primary to match secondary's scaling ratio.
        if (maxPrimary == 0) {
            double ratio = (double) maxSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }

        // With no secondary limit the primary limit is returned unchanged, whatever the actual
        // size.
        if (maxSecondary == 0) {
            return maxPrimary;
        }

        // Keeps aspect ratio. Example: limits 800x600, image 2000x2000: ratio 1, 800 would need
        // 800 height, above 600, so width becomes 600.
        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = maxPrimary;
        if (resized * ratio > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }

    /**
     * Získá obrazek a nastavi mu pole z daty
     * @return vrací pole s kontroulovanými daty se správnyma údajema
     */
    public static JSONArray checkedPictures(JSONArray fullData) {
        JSONArray data = new JSONArray();

        // Order is kept; entries that are not JSON objects are logged and skipped.
        for (int index = 0, size = fullData.length(); index < size; index++) {
            try {
                JSONObject json = fullData.getJSONObject(index);

                // Only pictures with an image_content_id are kept.
                if (!json.isNull("image_content_id")) {
                    data.put(json);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * Mapa PIR čidel je nastavena pro aplikaci do parametrů
     * @param jsonObject json s daty
     * @param deviceGroup mapa PIR čidel
     */
    public static void addPirFilter(JSONObject jsonObject, ArrayMap<String, Boolean> deviceGroup, boolean eye02) throws JSONException {

        if (deviceGroup == null)
            return;

        // Only the eye02 variant sends a PIR filter; keys with a true value are collected.
        if (eye02) {
            JSONArray pirs = new JSONArray();
            for (int i = 0, size = deviceGroup.size(); i < size; i++) {
                if (deviceGroup.valueAt(i))
                    pirs.put(deviceGroup.keyAt(i));
            }
            // peripheryId is left out entirely when nothing is selected.
            if (pirs.length() > 0)
                jsonObject.put("peripheryId", pirs);
        }
    }

    /**
     * @param jsonObject json s daty
     */
    public static void addDeviceFilter(JSONObject jsonObject, ArrayList<GlobalPictureFragment.GlobalPicker> pickers, boolean eye02) throws JSONException {
        if (pickers == null)
            return;

        JSONArray pirs = new JSONArray();
        JSONArray services = new JSONArray();
        // Selected groups become service_type/service_id pairs; selected single devices contribute
        // their peripheryId.
        for (int i = 0, size = pickers.size(); i < size; i++) {

            if (pickers.get(i).group && (pickers.get(i).selectedPIRs || pickers.get(i).selected)) {
                JSONObject service = new JSONObject();
                service.put("service_type", pickers.get(i).serviceType);
                service.put("service_id", pickers.get(i).serviceId);
                services.put(service);
            } else if (!pickers.get(i).group && pickers.get(i).selected) {
                pirs.put(pickers.get(i).peripheryId);
            }
        }

        // Both filters are added only for eye02 and only when non-empty.
        if (pirs.length() > 0 && eye02)
            jsonObject.put("peripheryId", pirs);

        if (services.length() > 0 && eye02)
            jsonObject.put("filter_service", services);
    }

    /**
     * Metoda prosleduje zmeny a spusti je v systemu
     * @param file uložený soubor
     * @param context The context
     */
    public static void scanMedia(File file, Context context) {
        Uri uri = Uri.fromFile(file);
        // Asks the system media scanner to index the file so it appears in galleries.
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(scanFileIntent);
    }

    /**
     * Metoda pro uložení obrázku
     * @param context The context.
     * @return Uloží systémový soubor
     */
    public static File saveImageToDisc(Context context, PictureItem item) throws IOException {
        File photoDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/" + Constants.IMAGE_FOLDER_NAME);
        photoDirectory.mkdirs();
        // The file is named after imageTime; the source is the internal file
        // TEMP_IMAGE_<imageContentId>.
        File imageFile = new File(photoDirectory, item.imageTime + ".jpg");
        FileOutputStream fileOutputStream = new FileOutputStream(imageFile, false);
        try {
            int length;
            byte[] buffer = new byte[1024];
            InputStream inputStream = context.openFileInput(TEMP_IMAGE + "_" + item.imageContentId);
            try {
                while ((length = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, length);
                }
            } finally {
                inputStream.close();
            }
        } finally {
            fileOutputStream.close();
        }

        return imageFile;
    }

    /**
     * @param imageView  The ImageView that contains the Bitmap.
     * @param bitmapName Name of the saved bitmap.
     * @return navratová cesta k uloženému obrázku
     */
    public static Uri getLocalBitmapUri(ImageView imageView, String bitmapName) throws IOException {
        // Extract Bitmap from ImageView drawable
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp;
        if (drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            // Non-bitmap drawables, such as vectors or colour placeholders, give null.
            return null;
        }

        // Store image to default external storage directory
        Uri bmpUri = null;
        File file = new File(Environment.getExternalStoragePublicDirectory(Constants.IMAGE_FOLDER_NAME), bitmapName + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        bmpUri = Uri.fromFile(file);

        return bmpUri;
    }

    /**
     * Pozadavek detailu obrazku.
     */
    public static class DetailPictureRequest extends PictureRequest {
        /**
         * Adds fromImageId and a downloadedItems count to the base direction and date.
         */
        public String fromImageId;
        public int downloadedItems;

        public DetailPictureRequest(int direction, long date, String fromImageId) {
            super(direction, date);
            this.fromImageId = fromImageId;
        }
    }

    /**
     * Pozadavek obrazku ze serveru.
     */
    public static class PictureRequest {
        /**
         * Holds direction and date given at construction; finished starts false.
         */
        public int direction;
        public long date;
        public boolean finished;

        public PictureRequest(int direction, long date) {
            this.direction = direction;
            this.date = date;
        }
    }
}
