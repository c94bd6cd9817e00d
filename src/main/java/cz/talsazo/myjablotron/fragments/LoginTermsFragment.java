/*
 * Shows a list of terms pages one at a time in a WebView and reports the user's choice both to the
 * server and back to the caller. The terms list and a ResultReceiver come from the fragment
 * arguments or from saved state, and currentIndex picks both the page shown and the conditions
 * type sent. Agree sends ACCEPTED for the current type; on HTTP 200 it advances the index and
 * either loads the next page or, after the last page, sends RESULT_OK. Refuse sends DECLINED and,
 * on success, sends RESULT_CANCELED. A wait dialog is created when a page starts loading and when
 * a request is sent, and it is dismissed when a page finishes, on pause or on failure.
 */
package cz.talsazo.myjablotron.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.JAProgressDialog;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.Term;

import io.swagger.client.api.AuthorizationApi;
import io.swagger.client.model.ApproveConditionsParams;
import io.swagger.client.model.ConditionsActionType;
import io.swagger.client.model.ConditionsType;
import io.swagger.client.model.Success;

import java.util.ArrayList;

import net.jablonet.mobile.R;

public class LoginTermsFragment extends JAFragment implements View.OnClickListener  {

    public final static String TAG = LoginTermsFragment.class.getSimpleName();

    private View btnAgree;
    private View btnRefuse;
    private WebView webView;

    /**
     * Ordered pages the user must accept; it starts as an empty list, so missing arguments are
     * treated as having no terms.
     */
    private ArrayList<Term> termsPages = new ArrayList<>();

    /**
     * Gets RESULT_OK after the last page is accepted or RESULT_CANCELED after a successful
     * decline; when null, no result is sent.
     */
    private ResultReceiver resultReceiver;

    /**
     * Only the most recently created dialog is kept here; showWait dismisses the previous one
     * before replacing it.
     */
    private JAProgressDialog talsazoProgressDialog;

    /**
     * Index into termsPages of the page shown: 0 for a new fragment, restored from saved state,
     * and advanced only by a successful accept.
     */
    private int currentIndex;

    /**
     * The bundle keys used here must match the ones read in loadArguments and written in
     * onSaveInstanceState.
     */
    public static LoginTermsFragment newInstance(ArrayList<Term> terms, ResultReceiver resultReceiver) {
        LoginTermsFragment loginTermsFragment = new LoginTermsFragment();

        Bundle args = new Bundle();
        args.putSerializable("terms", terms);
        args.putParcelable("resultReceiver", resultReceiver);
        loginTermsFragment.setArguments(args);

        return loginTermsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_terms, null);
        btnRefuse = view.findViewById(R.id.btnRefuse);
        btnRefuse.setOnClickListener(this);
        btnAgree = view.findViewById(R.id.btnAgree);
        btnAgree.setOnClickListener(this);

        webView = (WebView) view.findViewById(R.id.termsWebView);
        // Every page load shows the wait dialog when it starts and dismisses it when it finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                closeWait();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Posting runs showWait after this callback returns; showWait posts again, so the
                // dialog is created two message-loop turns later.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        showWait();
                    }
                });
            }
        });

        // Order matters: arguments must be loaded before loadTerms reads termsPages and
        // currentIndex, and setupWebView must run before the first load so that the encoding
        // applies.
        loadArguments(savedInstanceState);
        setupWebView();
        loadTerms();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        closeWait();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the index lets a recreated fragment resume on the same page instead of restarting
        // at the first.
        outState.putSerializable("terms", termsPages);
        outState.putParcelable("resultReceiver", resultReceiver);
        outState.putInt("currentIndex", currentIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAgree:
                agreeClick(v);
                break;
            case R.id.btnRefuse:
                refuseClick(v);
                break;
        }
    }

    @Override
    public void showLoadingIndicator() {
        showWait();
    }

    @Override
    public void hideLoadingIndicator() {
       closeWait();
    }

    private void loadArguments(Bundle savedInstanceState) {
        // Saved state takes precedence over arguments because it carries the advanced
        // currentIndex; with arguments alone, the index stays 0.
        if(savedInstanceState != null) {
            termsPages = (ArrayList<Term>) savedInstanceState.getSerializable("terms");
            resultReceiver = savedInstanceState.getParcelable("resultReceiver");
            currentIndex = savedInstanceState.getInt("currentIndex");
        } else {
            // Without arguments, termsPages stays empty, so loadTerms shows an error and sends a
            // decline.
            if(getArguments() == null) {
                return;
            }

            Bundle bundle = getArguments();
            termsPages = (ArrayList<Term>) bundle.getSerializable("terms");
            resultReceiver = bundle.getParcelable("resultReceiver");
        }
    }

    private void setupWebView() {
        WebSettings ws = webView.getSettings();
        ws.setDefaultTextEncodingName("utf-8");
    }

    private void loadTerms() {
        // An empty list can't be shown, so the user sees an error and a decline is sent for
        // ConditionsType.DEFAULT (see getCurrentType).
        if(termsPages.size() > 0) {
            Term term = termsPages.get(currentIndex);
            webView.loadUrl(term.url);
        } else {
            Utils.showSimpleErrorToast();
            refuseClick(null);
        }
    }

    private void showWait() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Dismissing first means at most one dialog is referenced by the field at a time.
                closeWait();
                talsazoProgressDialog = new JAProgressDialog(getContext());
            }
        });
    }

    private void closeWait() {
        if(talsazoProgressDialog != null)
            talsazoProgressDialog.dismiss();
    }

    private void agreeClick(View view) {
        showWait();
        // Captures the index this request is for; onResponse compares it with currentIndex and
        // drops a reply after the index has already moved on, so one acceptance can't advance two
        // pages.
        final int requestIndex = currentIndex;

        ApproveConditionsParams requestData = new ApproveConditionsParams();
        requestData.setAction(ConditionsActionType.ACCEPTED);
        requestData.setType(getCurrentType());

        AuthorizationApi apiInstance = new AuthorizationApi();
        apiInstance.conditionsApprove(Utils.getXVendorId(), requestData, null, Utils.getXClientVersion(), Utils.getXClientDevice(), new Response.Listener<Success>() {
            @Override
            public void onResponse(Success success) {
                if(requestIndex != currentIndex)
                    return;
                if(success == null ||  success.getHttpCode() != 200) {
                    closeWait();
                    Utils.showGeneralErrorToast(getContext());
                } else {
                    // With three terms, accepting indexes 0 and 1 loads the next page each time;
                    // accepting index 2 makes currentIndex 3, which equals the size, so RESULT_OK
                    // is sent.
                    currentIndex++;

                    if(currentIndex < termsPages.size()) {
                        closeWait();
                        loadTerms();
                    } else if(resultReceiver != null) {
                        resultReceiver.send(Activity.RESULT_OK, null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A Volley failure leaves currentIndex unchanged, so the same page stays shown and
                // can be accepted again.
                closeWait();
                Utils.showGeneralErrorToast(getContext());
            }
        });
    }

    /**
     * Declines only the current page's type, yet one successful decline ends the whole flow with
     * RESULT_CANCELED however many pages remain; loadTerms calls this with a null view.
     */
    private void refuseClick(View view) {
        showWait();

        ApproveConditionsParams requestData = new ApproveConditionsParams();
        requestData.setAction(ConditionsActionType.DECLINED);
        requestData.setType(getCurrentType());
        AuthorizationApi apiInstance = new AuthorizationApi();
        apiInstance.conditionsApprove(Utils.getXVendorId(), requestData, null, Utils.getXClientVersion(), Utils.getXClientDevice(), new Response.Listener<Success>() {
            @Override
            public void onResponse(Success success) {
                if(success == null ||  success.getHttpCode() != 200) {
                    closeWait();
                    Utils.showGeneralErrorToast(getContext());
                } else {
                    if(resultReceiver != null)
                        resultReceiver.send(Activity.RESULT_CANCELED, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeWait();
                Utils.showGeneralErrorToast(getContext());
            }
        });
    }

    /**
     * Returns DEFAULT for an empty list; otherwise it maps the current Term's type string by exact
     * enum constant name, and valueOf throws IllegalArgumentException for a string that matches no
     * constant.
     */
    private ConditionsType getCurrentType() {
        if(termsPages.size() == 0){
            return ConditionsType.DEFAULT;
        }

        Term term = termsPages.get(currentIndex);

        return ConditionsType.valueOf(term.type);
    }
}
