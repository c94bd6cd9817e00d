/*
 * Shows one terms document in a WebView. The URL comes in the "terms" argument, is read in
 * onCreateView and is loaded again on every resume.
 */
package cz.talsazo.myjablotron.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cz.talsazo.myjablotron.common.Utils;

import net.jablonet.mobile.R;

public class TermsFragment extends Fragment {
    private String terms;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_terms, container, false);

        terms = getArguments().getString("terms");

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The loader is hidden and the WebView shown before loading, so the rotation animation
        // runs on an invisible view.
        View loader = getView().findViewById(R.id.aboutLoader);
        loader.setVisibility(View.INVISIBLE);
        WebView webView = (WebView) getView().findViewById(R.id.aboutWebView);
        webView.setVisibility(View.VISIBLE);
        Utils.attachWaitingIndicatorRotateAnimation(loader);

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Called on every resume, so returning to the tab reloads the document.
        webView.loadUrl(terms);
    }

}
