/*
 * Walks the user through the service terms passed in the "terms" extra, loading each term's URL
 * into a WebView and showing a progress dialog while a page loads. Agreeing marks the current term
 * accepted and loads the next one. After the last term, the whole list with its accept flags is
 * posted to updateGlobalSettings.json, and the activity finishes with RESULT_OK or RESULT_ERROR.
 * Refusing drops the unaccepted terms, sends the accepted ones without waiting for a reply, and
 * finishes with RESULT_CANCELED. getTermsFromResponse builds the Term list from a server response.
 */
package cz.talsazo.myjablotron.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.JAProgressDialog;
import cz.talsazo.myjablotron.model.Term;
import cz.dalmenia.core.comm.api.Request;

import java.util.ArrayList;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TermsActivity extends JAActivity {

    public static final int REQUEST_TERMS = 1;

    private WebView webView;
    private ArrayList<Term> termsPages = new ArrayList<>();
    /**
     * Index of the term awaiting agreement, which also equals the number of terms already
     * accepted.
     */
    private int agreeCount = 0;

    private JAProgressDialog talsazoProgressDialog;
    /**
     * Raised in onPageStarted and cleared in onPageFinished, so a wait dialog whose post arrives
     * after the page has loaded is skipped.
     */
    private boolean pageLoading = false;


    /**
     * A missing array yields an empty list. An entry lacking "type" or "url" is skipped on its
     * own, and the rest are kept.
     */
    public static ArrayList<Term> getTermsFromResponse(JSONObject response) {
        JSONArray termsServer = null;
        try {
            termsServer = response.getJSONArray("service_terms_accepted");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<Term> terms = new ArrayList<>();
        if (termsServer != null) {
            for (int i = 0; i < termsServer.length(); i++) {
                try {
                    terms.add(new Term(
                            ((JSONObject) termsServer.get(i)).get("type").toString(),
                            ((JSONObject) termsServer.get(i)).get("url").toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return terms;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        webView = (WebView) findViewById(R.id.termsWebView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished (WebView view, String url) {
                pageLoading = false;
                closeWait();
            }

            @Override
            public void onPageStarted (WebView view, String url, Bitmap favicon) {
                pageLoading = true;
                // showWait posts again, so the dialog is created two posts later. If the page
                // finished in the meantime, pageLoading is false and no dialog appears.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        showWait();
                    }
                });
            }
        });

        // The caller must supply this extra as an ArrayList of Term.
        termsPages = (ArrayList<Term>) getIntent().getSerializableExtra("terms");
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        // With an empty list nothing is loaded, and agreeClick goes straight to sending an empty
        // array.
        if (termsPages.size() > 0) {
            webView.loadUrl(termsPages.get(0).url);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (talsazoProgressDialog != null) {
            talsazoProgressDialog.dismiss();
        }
    }

    private void showWait() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (!pageLoading) {
                    return;
                }
                // Any earlier dialog is dismissed first so that two are not left open.
                closeWait();
                talsazoProgressDialog = new JAProgressDialog(TermsActivity.this);
            }
        });
    }

    private void closeWait() {
        if (talsazoProgressDialog != null) {
            talsazoProgressDialog.dismiss();
        }
    }

    /**
     * Agree of one term, or load next one if there is
     */
    public void agreeClick(View view) {
        // Trace with 2 terms: the first click accepts index 0, raises agreeCount to 1 and loads
        // term 1. The second click accepts index 1, raises agreeCount to 2 and falls through to
        // the request.
        if (termsPages.size() > 0) {
            termsPages.get(agreeCount).accepted = true;
            agreeCount++;
            if (termsPages.size() > agreeCount) {
                webView.loadUrl(termsPages.get(agreeCount).url);
                return;
            }
        }

        // The dialog stays up while the request is in flight. onPause dismisses it once the
        // activity finishes.
        talsazoProgressDialog = new JAProgressDialog(this);

        String requestData = prepareAcceptedRequest();

        Request.INSTANCE.makeRequest("updateGlobalSettings.json", requestData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(null, response.toString());
                setResult(RESULT_OK);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                setResult(RESULT_ERROR);
                finish();
            }
        });
    }

    /**
     * Create Json format for the request
     *
     * @return string to request
     */

    private String prepareAcceptedRequest() {
        JSONArray acceptedTerms = new JSONArray();
        try {
            for (int i = 0; i < termsPages.size(); i++) {
                JSONObject term = new JSONObject();
                term.put("type", termsPages.get(i).type);
                term.put("accept", termsPages.get(i).accepted);
                acceptedTerms.put(term);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is form-style with a JSON array. For one accepted term of type A it reads
        // service_terms_accepted=[{"type":"A","accept":true}].
        return "service_terms_accepted=" + acceptedTerms.toString();
    }

    public void refuseClick(View view) {


        //remove all unapprooved terms from the list
        for (int i = termsPages.size() - 1; i >= 0; i--) {
            Term term = termsPages.get(i);
            if (!term.accepted) {
                termsPages.remove(term);
            }
        }

        // The request is sent only if at least one term was accepted, and both callbacks ignore
        // the outcome.
        if (termsPages.size() > 0) {
            String requestData = prepareAcceptedRequest();

            Request.INSTANCE.makeRequest("updateGlobalSettings.json", requestData, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            });
        }

        // The activity finishes with RESULT_CANCELED right away, without waiting for the request.
        setResult(RESULT_CANCELED);
        finish();
    }
}
