/*
 * Downloads a picture or video over HTTP GET into a public external folder, under a name that does
 * not collide with existing files, while a system notification tracks the run. onPreExecute picks
 * the extension, folder and MIME type and posts an indeterminate notification. doInBackground
 * streams the body to disk. onPostExecute then either indexes the file and makes the notification
 * open it, or cancels the notification and shows an error toast. When both package names are set
 * and the context is a MediaDetailView, a full-screen loader blocks back navigation and the saved
 * file is shared.
 */
package cz.talsazo.myjablotron.common;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import cz.talsazo.myjablotron.mvp.model.GalleryModel;
import cz.talsazo.myjablotron.mvp.view.gallery.MediaDetailView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.jablonet.mobile.R;

public class MediaDownloader extends AsyncTask<Void,Void,Boolean> {
    private String TAG = "MediaDownloader";
    private String fileName;
    private String fileUri;
    private Context context;
    private File savedFile;
    private String packageName, packageItemName;
    private String extension, folder, mimeType;
    private GalleryModel.MediaType mediaType;
    private int counter = 0;
    private NotificationManager notifManager;
    private NotificationCompat.Builder builder;
    /**
     * Shared by all instances, so each downloader built with valid arguments gets a distinct
     * notification id starting at 1, and parallel downloads keep separate notifications.
     */
    private static int notifId;
    private int id;

    public MediaDownloader(@NonNull Context context, @NonNull String fileUri, @NonNull String fileName, @Nullable String packageName, @Nullable String packageItemName, @NonNull GalleryModel.MediaType mediaType){
        // Nothing is stored unless every required argument is non-null; in that case id also stays
        // 0.
        if (context != null && fileUri != null && fileName != null && mediaType != null) {
            this.context = context;
            this.fileUri = fileUri;
            this.fileName = fileName;
            this.packageName = packageName;
            this.packageItemName = packageItemName;
            this.mediaType = mediaType;
            id = ++notifId;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The loader and disabled back button appear only in share mode, and onPostExecute
        // re-enables back on both the success and failure paths.
        if(packageItemName != null && packageName != null && context instanceof MediaDetailView) {
            ((MediaDetailView) context).showFullScreenLoader();
            ((MediaDetailView) context).setBackEnabled(false);
        }

        switch(mediaType){
            case PICTURE:
                extension = ".jpg";
                folder = "Pictures";
                mimeType ="image/jpg";
                break;

            case VIDEO:
                extension = ".mp4";
                folder = "Videos";
                mimeType = "video/mp4";
                break;

            default: break;
        }

        builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(fileName + extension)
                .setContentText(context.getString(R.string.gallery_detail_download_inprogress))
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setProgress(100, 0, true);
        notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifManager.notify(id, builder.build());
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        HttpURLConnection urlConnection = null;
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            // The target directory is external storage, then Pictures or Videos, then the app
            // name; a result of false from mkdirs is ignored, and a directory that cannot be
            // created shows up later as an IOException from FileOutputStream.
            String externalStorage = Environment.getExternalStorageDirectory() + File.separator + folder + File.separator + context.getString(kswr.libs.views.R.string.app_name);
            File file = new File(externalStorage);
            file.mkdirs();

            URL url = new URL(fileUri);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // The connection is opened before a name is chosen, so a network error ends the task
            // with false before any file is created.
            urlConnection.connect();

            setFileName(file);
            // setFileName gives up after 99 suffixes and leaves savedFile pointing at an existing
            // file; returning false here keeps that file from being overwritten.
            if (savedFile.exists())
                return false;
            outputStream = new FileOutputStream(savedFile);
            inputStream = urlConnection.getInputStream();

            byte[] buffer = new byte[1024];
            int len;
            while((len = inputStream.read(buffer)) > 0){
                outputStream.write(buffer, 0, len);
            }
            // Closing inside the try lets a failing close reach the catch and report false; the
            // finally block closes again as a no-op and also covers the early return and error
            // paths.
            outputStream.close();
        } catch (final IOException e) {
            Log.e(TAG, "doInBackground: ", e);
            return false;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return true;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing more to do
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if(result) {
            // The scanner adds the file to the media store and passes back a content URI, which is
            // the one given to the share intent; the loader is hidden only after this callback
            // runs.
            MediaScannerConnection.scanFile(context, new String[]{savedFile.getAbsolutePath()}, new String[]{mimeType},
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            if(packageName != null && packageItemName != null && context instanceof MediaDetailView) {
                                ((MediaDetailView) context).openShareIntent(packageName, packageItemName, mimeType, uri);
                                ((MediaDetailView) context).hideFullScreenLoader();
                                ((MediaDetailView) context).setBackEnabled(true);
                            }
                        }
                    });

            builder.setContentText(context.getString(R.string.gallery_detail_download_finished))
                    .setProgress(0, 0, false)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done);
            // Tapping the finished notification opens the saved file in a viewer chosen by MIME
            // type; with FLAG_ONE_SHOT the pending intent can fire only once.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(savedFile), mimeType);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(pendingIntent);

            // Reusing id replaces the in-progress notification instead of adding a second
            // one.
            notifManager.notify(id, builder.build());
        }
        else{
            if(packageItemName != null && packageName != null && context instanceof MediaDetailView) {
                ((MediaDetailView) context).hideFullScreenLoader();
                ((MediaDetailView) context).setBackEnabled(true);
            }
            notifManager.cancel(id);
            Toast.makeText(context, R.string.app_message_caption_error, Toast.LENGTH_SHORT).show();
        }
    }

    // Appends "_N" to the file name until a name that does not exist yet is found
    private void setFileName(File file){
        savedFile = new File(file, fileName + extension);

        if(savedFile.exists()){
            counter++;

            // With fileName "img": counter 1 gives "img_1", counter 2 replaces the last character
            // to give "img_2", and counter 10 turns "img_9" into "img_10". Counters 11 to 99
            // replace two characters, for example "img_11". At 100 it stops and savedFile still
            // exists.
            if(counter == 1)
                fileName += "_1";
            else if(counter <= 10)
                fileName = fileName.substring(0, fileName.length() - 1) + counter;
            else if(counter < 100)
                fileName = fileName.substring(0, fileName.length() - 2) + counter;
            else
                return;

            // The recursion checks the new name; because fileName itself is changed, the chosen
            // suffix stays on the name of the saved file.
            setFileName(file);
        }
    }
}
