/*
 * Fetches global settings on every resume and turns their "service_terms_accepted" array into Term
 * objects. Each Term becomes one tab holding a TermsFragment, inside a ViewPager linked to a
 * TabLayout. The list termsPages is shared with the adapter, which reads it for the page count and
 * for each tab's URL. The loader is hidden after a response or a failure, and a failure also shows
 * a toast.
 */
package cz.talsazo.myjablotron.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.model.Term;
import cz.dalmenia.core.comm.api.Request;

import java.util.ArrayList;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TermsPagerFragment extends Fragment implements ViewPager.OnPageChangeListener {
    public static final String TAG = "TermsPagerFragment";
    private ViewPager mPager;
    private TabLayout tabLayout;
    private PagerAdapter mPagerAdapter;
    /**
     * Replaced as a whole with each successful response; the adapter reads whatever list it holds
     * at the time.
     */
    private ArrayList<Term> termsPages = new ArrayList<>();
    private View loader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_terms_pager, container, false);

        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        loader = rootView.findViewById(R.id.termsLoader);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume sends a new request and, on success, builds a new adapter.
        Request.INSTANCE.makeRequest("getGlobalSettings.json",
                "",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        termsPages = getTermsFromResponse(jsonObject);

                        // Adapter setup is skipped if the fragment is no longer attached when the
                        // response arrives.
                        if (getActivity() != null) {
                            mPagerAdapter = new ScreenTermsPagerAdapter(getChildFragmentManager());
                            mPager.setAdapter(mPagerAdapter);
                            tabLayout.setupWithViewPager(mPager);
                        }

                        // Runs even when detached, using the view reference kept from
                        // onCreateView.
                        loader.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        showErrorToast();
                        loader.setVisibility(View.GONE);
                    }
                });
    }

    @SuppressLint("StringFormatInvalid")
    private void showErrorToast() {
        if (getActivity() != null) {
            // The string resource carries a format placeholder for the site address; the
            // SuppressLint annotation silences lint's format check for this call.
            Toast.makeText(getActivity(), String.format(getString(R.string.about_terms_not_received), "https://www.vendor.example"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A missing array yields an empty list, and entries lacking "type" or "url" are skipped. For
     * example, [{type:a,url:u1},{type:b}] gives one Term.
     */
    private ArrayList<Term> getTermsFromResponse(JSONObject jsonObject) {
        JSONArray termsJson = null;
        try {
            termsJson = jsonObject.getJSONArray("service_terms_accepted");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<Term> terms = new ArrayList<>();

        if (termsJson != null) {
            for (int i = 0; i < termsJson.length(); i++) {
                try {
                    // toString turns any JSON value type into text, so a numeric type or url is
                    // still accepted.
                    terms.add(new Term(((JSONObject) termsJson.get(i)).get("type").toString(),
                            ((JSONObject) termsJson.get(i)).get("url").toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return terms;
    }

    /**
     * The three page-change callbacks below are no-ops.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * FragmentStatePagerAdapter keeps off-screen pages only as saved state, and getItem builds a
     * fresh TermsFragment whenever a page is needed.
     */
    private class ScreenTermsPagerAdapter extends FragmentStatePagerAdapter {
        public ScreenTermsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            TermsFragment tabFragment = new TermsFragment();

            Bundle bundleTab = new Bundle();
            // Only the term's url is passed to the tab; its type is not used here.
            bundleTab.putString("terms", termsPages.get(position).url);
            tabFragment.setArguments(bundleTab);

            return tabFragment;
        }

        @Override
        public int getCount() {
            // Counts the list currently held, so it matches the response the adapter was built
            // for.
            return termsPages.size();
        }
    }
}
