/*
 * Builds a page from an HTML template in a raw resource and shows it in this WebView. The
 * template's first <body> tag gets link colors from the accent color, and its first ##CONTENT##
 * marker is replaced either with a given string or with text fetched from a URL on a background
 * AsyncTask. The data field carries the template and then the finished page. Every WebView load is
 * posted to the UI thread through the Activity, which must be set before either public load method
 * is called.
 */
package cz.talsazo.myjablotron.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.regex.Matcher;

import net.jablonet.mobile.R;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * WebView that shows content wrapped in an HTML template from a raw resource.
 * <p/>
 * Activity must be set ({@link #setActivity(Activity)}) - it's used for UI
 * thread operations from background threads.
 * <p/>
 * OnDataLoadedListener is set via
 * {@link #setOnDataLoadedListener(OnDataLoadedListener)}
 */

public class JAWebView extends WebView {

    private static final String TAG = "JAWebView";
    private Activity activity;
    /**
     * Holds the raw template after loading, then the finished page after replaceContent().
     */
    private String data;
    private OnDataLoadedListener listener;

    public JAWebView(Context context) {
        super(context);
    }

    public JAWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JAWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // params: resId - '##CONTENT##' in the resource will be replaced with content
    public void loadData(int resId, String content) {
        if (activity == null) {
            throw new IllegalStateException("Activity must be set");
        }
        // Shadows the field; it is copied into this.data only when the resource could be read.
        String data;
        if ((data = getDataFromResource(this.getContext(), resId)) != null) {
            this.data = data;
            replaceContent(content);
            loadData();
        } else {
            // An unreadable template shows the literal page "ERROR" instead.
            onError();
        }
    }

    public void loadDataFromUrl(int wrapperResId, String contentUrl) {
        if (activity == null) {
            throw new IllegalStateException("Activity must be set");
        }
        String data;
        if ((data = getDataFromResource(this.getContext(), wrapperResId)) != null) {
            this.data = data;
            // The content arrives later from UrlDataLoader; until then nothing new is loaded.
            getDataFromUrl(contentUrl);
        } else {
            onError();
        }
    }

    private String getDataFromResource(Context c, int resId) {
        StringBuilder builder = new StringBuilder();
        String separator = File.separator;
        try {
            InputStream instream = c.getResources().openRawResource(resId);
            BufferedReader reader;
            // No charset is given, so the platform default decodes the resource.
            InputStreamReader inputreader = new InputStreamReader(instream);
            reader = new BufferedReader(inputreader, 8192);
            try {
                // read every line of the file, one line at a time
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine() drops line breaks, so lines are joined directly: "<p>a</p>" and
                    // "<p>b</p>" on two lines become "<p>a</p><p>b</p>".
                    builder.append(line);
                }
            } finally {
                reader.close();
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Couldn't find the file " + resId + " " + e);
            return null;
        } catch (IOException e) {
            Log.e(TAG, "Error reading file " + resId + " " + e);
            return null;
        }
        return builder.toString();
    }

    private void getDataFromUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            Log.e(TAG, "Invalid URL");
            // A null or blank URL is only logged; the view keeps its current page and no error
            // page is shown.
            return;
        }
        // The task takes no parameters; the URL travels in its constructor.
        new UrlDataLoader(this, url).execute(null, null, null);
    }

    private static class UrlDataLoader extends AsyncTask<Void, Void, Void> {

        /**
         * Held weakly so a pending download does not keep the view alive; if the view is gone, the
         * result is dropped.
         */
        private WeakReference<JAWebView> webViewReference;
        private String url;

        UrlDataLoader(JAWebView webView, String url) {
            this.webViewReference = new WeakReference<>(webView);
            this.url = url;
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);
            try {
                InputStream instream = client.execute(get).getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "utf-8"), 8);
                StringBuilder sb = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {
                    // Unlike the template reader, this keeps a newline after each line.
                    sb.append(line).append("\n");
                }
                instream.close();
                JAWebView webView = webViewReference.get();
                if (webView != null) {
                    // replaceContent() runs on this background thread; only the WebView call
                    // itself is posted to the UI thread by loadData().
                    webView.replaceContent(sb.toString());
                    webView.loadData();
                }

            } catch (IOException e) {
                // A failed download is only logged; no error page is shown.
                Log.e(TAG, "Error getting source from URL " + url + " " + e);
            } finally {
                // Releases the client's connections whether or not the request succeeded.
                client.getConnectionManager().shutdown();
            }
            return null;
        }
    }

    private void replaceContent(String content) {
        // Drops the alpha byte to get a six-digit hex color, e.g. 0xFF3366CC becomes #3366CC.
        String accentColor = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(getContext(), R.color.App_Accent2)));
        String bodyStartTag = "<body link=\"" + accentColor + "\"  alink=\""
                + accentColor + "\" vlink=\"" + accentColor + "\">";
        // Only the first match of each is replaced, and neither pattern holds regex special
        // characters; quoteReplacement() keeps dollar signs and backslashes in the content
        // literal.
        data = data.replaceFirst("<body>", bodyStartTag).replaceFirst("##CONTENT##", Matcher.quoteReplacement(content));
    }

    private void loadData() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the field when the runnable runs, and the listener fires right after the
                // load call is made, not when rendering ends.
                loadData(data, "text/html; charset=utf-8", "utf-8");
                if (listener != null) {
                    listener.onDataLoaded();
                }
            }
        });
    }

    private void onError() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadData("ERROR", "text/html; charset=utf-8", "utf-8");
            }
        });
    }

    public void setOnDataLoadedListener(OnDataLoadedListener listener) {
        this.listener = listener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public interface OnDataLoadedListener {
        void onDataLoaded();
    }
}
