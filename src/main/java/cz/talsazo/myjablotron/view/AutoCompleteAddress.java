/*
 * Provides an address entry field that suggests places from the Google Places Autocomplete web
 * service and resolves a chosen suggestion to coordinates and address parts through the Place
 * Details service. Typing runs through a TextWatcher that clears the current selection and, after
 * a 500 ms pause, calls searchForResult, whose parsed predictions fill the private SearchAdapter
 * behind the dropdown. Picking a row takes the prediction as mSelectedAddress, requests its
 * details with Volley, fills street, city, postal code, country and location, and then reports it
 * to the OnItemSelectedListener. Programmatic text changes detach the watcher first, and the last
 * selected location is kept in mLatLng to bias the next search.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.model.LatLng;

import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.model.SearchedAddress;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compound view that inflates its own layout into itself and exposes the inner
 * AutoCompleteTextViewPreIme together with the address chosen from it.
 */
public class AutoCompleteAddress extends LinearLayout {

    private Object mTag;

    public interface OnTextChangedListener {
        public void onTextChanged(String text);
    }

    public interface OnItemSelectedListener {
        public void onItemSelected(SearchedAddress place);
    }

    private OnTextChangedListener mListener;
    private OnItemSelectedListener mItemListener;

    private String mHint;
    private String mText;

    /**
     * Cleared to null by every user edit and set again only when a Place Details response is
     * parsed, so a non-null value means the shown text came from a resolved suggestion or from
     * setPlace/setLocation.
     */
    private LatLng mLocation; // finally selected location
    private LatLng mLatLng; // in "searchForResult" to filter results base on "near" place

    /**
     * Mirrors the inner field's focus as reported by its focus listener; hasFocus() returns this
     * flag rather than the LinearLayout's own focus state.
     */
    private boolean mHasFocus;

    private LinearLayout mNotePrivateAddressLayout;
    private boolean mIsShownPrivateRouteNote;

    /**
     * Opaque black in ARGB; applied in init and whenever setTextColor is called.
     */
    private int mTextColor = 0xff000000;
    /**
     * Read only in init, where true switches the field to password input with a masking
     * transformation.
     */
    private boolean mSecured;

    private Handler mHandler;
    /**
     * The pending delayed search, kept so the next edit can cancel it before posting a new one.
     */
    private Runnable mRunSearchForResult;

    private InlineEditText.OnFocusLost mFocusListener;

    /**
     * Set just before onItemClick writes the chosen description into the field, so the watcher
     * call that write triggers is skipped instead of clearing the selection it just made.
     */
    private boolean mIsAfterItemSelected;
    private boolean mIsRequestedFocus;

    /**
     * Returns the flag kept by the inner field's focus listener.
     */
    public boolean hasFocus() {
        return mHasFocus;
    }

    public void requestFoc() {
        mAutoCompleteEditText.requestFocus();
        mIsRequestedFocus = true;
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        mListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mItemListener = listener;
    }

    @Override
    public void setTag(Object object) {
        mTag = object;
        super.setTag(object);
    }

    private SearchAdapter mSearchAdapter;

    public void setHint(String hint) {
        mHint = hint;
        if (mAutoCompleteEditText != null)
            mAutoCompleteEditText.setHint(mHint);
    }

    /**
     * Swaps the editable field for the private-address note and disables the whole view while the
     * note shows; init applies the same switch once when the view is built.
     */
    public void setShowPrivateRouteNote(boolean isShow) {
        mIsShownPrivateRouteNote = isShow;
        if (!mIsShownPrivateRouteNote) {
            mAutoCompleteEditText.setVisibility(VISIBLE);
            mNotePrivateAddressLayout.setVisibility(GONE);
            setEnabled(true);
        } else {
            mAutoCompleteEditText.setVisibility(GONE);
            mNotePrivateAddressLayout.setVisibility(VISIBLE);
            setEnabled(false);
        }
    }

    public EditText getEditText() {
        return mAutoCompleteEditText;
    }

    /**
     * With no adapter the field shows no dropdown; the next non-empty search response attaches
     * mSearchAdapter again.
     */
    public void removeAdapter() {
        mAutoCompleteEditText.setAdapter(null);
    }

    public void clearFocus() {
        if (mAutoCompleteEditText != null)
            mAutoCompleteEditText.clearFocus();
    }

    public void setOnFocusLostListener(InlineEditText.OnFocusLost listener) {
        mFocusListener = listener;
    }

    public AutoCompleteAddress(Context context) {
        super(context);

        init();
    }

    /**
     * Hint and initial value are read from the CustomDetailPreference attributes before init runs,
     * so init can apply them to the inflated field; the handler is created here, while the
     * one-argument constructor leaves it to be created on the first search.
     */
    public AutoCompleteAddress(Context context, AttributeSet attrs) {
        super(context, attrs);

        mHandler = new Handler();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomDetailPreference);

        mHint = a.getString(R.styleable.CustomDetailPreference_detailHint);
        mText = a.getString(R.styleable.CustomDetailPreference_detailValue);

        a.recycle();

        init();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        if (mAutoCompleteEditText != null)
            mAutoCompleteEditText.setTextColor(mTextColor);
    }

    public String getText() {
        return mAutoCompleteEditText.getText().toString();
    }

    /**
     * The watcher is detached around setText so a programmatic value neither clears the selected
     * address nor starts a search.
     */
    public void setText(String text) {
        mText = text;
        mAutoCompleteEditText.removeTextChangedListener(mWatcher);
        mAutoCompleteEditText.setText(mText);
        mAutoCompleteEditText.addTextChangedListener(mWatcher);
    }

    /**
     * Builds the selected address directly from known parts with an empty postal code; the shown
     * text and getLocation() are left unchanged.
     */
    public void setAddress(String street, String city, String country, LatLng latLng) {
        mSelectedAddress = new SearchedAddress();
        mSelectedAddress.location = latLng;
        mSelectedAddress.city = city;
        mSelectedAddress.country = country;
        mSelectedAddress.street = street;
        mSelectedAddress.zipCode = "";
    }

    /**
     * Besides showing the text, copies the location into mLatLng so the next autocomplete query is
     * biased towards it; location must not be null.
     */
    public void setPlace(String place, LatLng location) {
        mText = place;
        mLocation = location;
        mLatLng = new LatLng(location.latitude, location.longitude);
        mAutoCompleteEditText.removeTextChangedListener(mWatcher);
        mAutoCompleteEditText.setText(mText);
        mAutoCompleteEditText.addTextChangedListener(mWatcher);
    }

    /**
     * Returns the last text synchronised by the watcher or set through
     * setText/setPlace/onItemClick, not a freshly read field value.
     */
    public String getPlace() {
        return mText;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public void setLocation(LatLng location) {
        mLocation = location;
    }

    public SearchedAddress getAddress() {
        return mSelectedAddress;
    }

    private AutoCompleteTextViewPreIme mAutoCompleteEditText;

    private void init() {

        // Inflating with this view as root attaches the layout directly, so findViewById on the
        // returned view finds the inner field and the note.
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.preference_autocomplete_address_field, this);

        mIsRequestedFocus = false;
        mSearchAdapter = new SearchAdapter(getContext(), android.R.id.text1);

        mAutoCompleteEditText = (AutoCompleteTextViewPreIme) convertView.findViewById(R.id.autocomplete_address);

        // Gaining focus opens the dropdown with whatever suggestions the adapter already holds;
        // losing focus closes it.
        mAutoCompleteEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.e("AutoCompleteEdit", "gain focus: showDropDown, count items: " + mSearchAdapter.getCount());
                    mAutoCompleteEditText.showDropDown();
                    mHasFocus = true;
                } else {
                    Log.e("AutoCompleteEdit", "lose focus: dismissDropDown");
                    mAutoCompleteEditText.dismissDropDown();
                    mHasFocus = false;
                }
            }
        });

        // Returning false leaves the editor action to its default handling after the dropdown is
        // closed and the focus-lost callback runs.
        mAutoCompleteEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.e("AutoCompleteEdit", "onEditorAction: ");
                mAutoCompleteEditText.dismissDropDown();
                if (mFocusListener != null) {
                    mFocusListener.onLostFocus();
                }
                return false;
            }
        });

        // Back and Enter keys caught before the input method consume them are treated like leaving
        // the field: the dropdown closes and the focus-lost callback fires.
        mAutoCompleteEditText.setPressedListener(new AutoCompleteTextViewPreIme.PressedListener() {

            @Override
            public void onImeBack(AutoCompleteTextViewPreIme view) {
                mAutoCompleteEditText.dismissDropDown();
                if (mFocusListener != null) {
                    Log.e("AutoCompleteEditText", "onImeBack");
                    mFocusListener.onLostFocus();
                }
            }

            @Override
            public void onImeEnter(AutoCompleteTextViewPreIme view) {
                mAutoCompleteEditText.dismissDropDown();
                if (mFocusListener != null) {
                    Log.e("AutoCompleteEditText", "onImeEnter");
                    mFocusListener.onLostFocus();
                }
            }
        });

        mNotePrivateAddressLayout = (LinearLayout) convertView.findViewById(R.id.note_private_address);

        if (!mIsShownPrivateRouteNote) {
            mAutoCompleteEditText.setVisibility(VISIBLE);
            mNotePrivateAddressLayout.setVisibility(GONE);
            setEnabled(true);
        } else {
            mAutoCompleteEditText.setVisibility(GONE);
            mNotePrivateAddressLayout.setVisibility(VISIBLE);
            setEnabled(false);
        }

        if (mHint != null)
            mAutoCompleteEditText.setHint(mHint);

        Log.e("InlineEditTextPreference", "bindEditText mText: " + mText);
        if (mText != null)
            mAutoCompleteEditText.setText(mText);
        // The built-in completion filter starts only from three typed characters, which matches
        // the three non-space characters the watcher needs before it schedules a web search.
        mAutoCompleteEditText.setThreshold(3);

        mAutoCompleteEditText.setTextColor(mTextColor);

        if (mSecured) {
            mAutoCompleteEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mAutoCompleteEditText.setTransformationMethod(new PasswordTransformationMethod());
        }

        mAutoCompleteEditText.setBackgroundResource(0);
        mAutoCompleteEditText.setSingleLine();

        mAutoCompleteEditText.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Log.e("AutoCompleteEdit", "onClick - showDropDown: ");
                mAutoCompleteEditText.showDropDown();
            }
        });

        // The clicked row is resolved through the adapter's own list, so the selection holds the
        // prediction's description and placeId until the details response fills in the rest.
        mAutoCompleteEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIsAfterItemSelected = true;
                Log.e("searchBox", "onItemClick");
                mSelectedAddress = mSearchAdapter.getItem(position);
                RequestQueue queue = getRequestQueue();

                Log.e("MapPlaceLanguage", Locale.getDefault().getLanguage());

                String languageUrl = "";
                // The language parameter is added only when the default locale reports a non-empty
                // language code, so results come localised to the device language.
                if (!TextHelper.isEmpty(Locale.getDefault().getLanguage())) {
                    languageUrl = "&language=" + Locale.getDefault().getLanguage();
                }

                String url = "https://maps.googleapis.com/maps/api/place/details/json?placeid=" + mSelectedAddress.placeId
                        + languageUrl;

                // the API key is appended after logging so it never reaches the log
                Log.e("MapPlaceRequest", url);
                url += "&key=YOUR_API_KEY";

                // Setting the description here triggers the watcher, which sees
                // mIsAfterItemSelected and only records the text.
                mText = mSelectedAddress.description;
                mAutoCompleteEditText.setText(mText);

                Log.e("searchBox", "onItemClick pred");

                JsonObjectRequest jsObjRequest = new JsonObjectRequest(url,
                        null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                Log.e("searchBox", "place detail: " + response.toString());

                                try {
                                    // Any missing key throws and is logged, but the listener below
                                    // is still called, then with whatever fields were filled
                                    // before the failure.
                                    JSONObject j = response.getJSONObject("result");
                                    // The selection can be null again if the user edited the text
                                    // before this response arrived, since the watcher clears it; a
                                    // fresh object is then created to hold the details.
                                    if (mSelectedAddress == null)
                                        mSelectedAddress = new SearchedAddress();
                                    mSelectedAddress.street = j.getString("name");
                                    mSelectedAddress.location = new LatLng(j.getJSONObject("geometry").getJSONObject("location").getDouble("lat")
                                            , j.getJSONObject("geometry").getJSONObject("location").getDouble("lng"));
                                    mLocation = new LatLng(mSelectedAddress.location.latitude, mSelectedAddress.location.longitude);
                                    JSONArray ac = j.getJSONArray("address_components");
                                    for (int i = 0; i < ac.length(); i++) {
                                        JSONObject d = ac.getJSONObject(i);
                                        String value = d.getString("long_name");
                                        JSONArray type = d.getJSONArray("types");
                                        // Only the first type of each address component is
                                        // checked, so a component typed ["locality", "political"]
                                        // sets the city while other first types are ignored.
                                        switch (type.getString(0)) {
                                            case "locality":
                                                mSelectedAddress.city = value;
                                                break;

                                            case "postal_code":
                                                mSelectedAddress.zipCode = value;
                                                break;

                                            case "country":
                                                mSelectedAddress.country = value;
                                                break;
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e("searchBox", "exception", e);
                                }

                                if (mItemListener != null) {
                                    mItemListener.onItemSelected(mSelectedAddress);
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error the item listener is not called, so mLocation
                        // stays null from the last edit.
                        Log.e("searchBox", "onItem", error);
                    }
                });
                queue.add(jsObjRequest);
            }
        });

        // The before and after snapshots let afterTextChanged tell a real edit from a change that
        // leaves the same text, such as replacing a character with itself.
        mWatcher = new TextWatcher() {

            CharSequence before = "";
            CharSequence after = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                Log.e("AutoCompleteEdit", "beforeTextChanged: " + s);
                before = new StringBuilder(s);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("AutoCompleteEdit", "onTextChanged: " + s);
                after = new StringBuilder(s);
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                Log.e("AutoCompleteEdit", "afterTextChanged: " + editable.toString());

                // Skips the search and keeps the current selection for the write made by
                // onItemClick, for a completion the widget itself performs, and for an unchanged
                // string; only mText is updated then.
                if (mIsAfterItemSelected || mAutoCompleteEditText.isPerformingCompletion() || before.toString().equals(after.toString())) {
                    mText = editable.toString();
                    mIsAfterItemSelected = false;
                    return;
                }

                // Any real edit makes the old selection stale; its location is kept in mLatLng
                // first, so a later query is still biased near the last chosen place.
                mLocation = null;
                if (mSelectedAddress != null && mSelectedAddress.location != null) {
                    mLatLng = mSelectedAddress.location;
                }
                mSelectedAddress = null;
                // Spaces are removed only for the length check; the query itself keeps them. For
                // example "a b" gives "ab" of length 2 and schedules nothing, while "ab c" gives
                // "abc" and does.
                String s = editable.toString().replace(" ", "");

                if (!mAutoCompleteEditText.hasFocus()) {
                    mAutoCompleteEditText.requestFocus();
                }

                if (s.length() > 2) {
                    // Each edit cancels the previous pending search, so typing "Main" quickly
                    // sends one request 500 ms after the last key instead of four.
                    if (mRunSearchForResult != null)
                        mHandler.removeCallbacks(mRunSearchForResult);

                    mRunSearchForResult = new Runnable() {
                        @Override
                        public void run() {
                            Log.e("mRunSearchForResult running...", "query: " + editable.toString());
                            // The runnable reads the live Editable when it runs, so it searches
                            // the text present at that moment rather than at the time it was
                            // posted.
                            searchForResult(editable.toString());
                        }
                    };

                    // Needed for the one-argument constructor, which does not create the handler.
                    if (mHandler == null)
                        mHandler = new Handler();

                    mHandler.postDelayed(mRunSearchForResult, 500);
                }

                Log.e("Autocomplete", "afterTextChanged");
                if (mListener != null) {
                    mListener.onTextChanged(editable.toString());
                }
                mIsAfterItemSelected = false;

                mText = editable.toString();
                mIsAfterItemSelected = false;
            }

        };

        mAutoCompleteEditText.addTextChangedListener(mWatcher);

    }

    private SearchedAddress mSelectedAddress;
    private TextWatcher mWatcher;
    private RequestQueue mRequestQueue;

    /**
     * Created on first use from the application context and reused for both the autocomplete and
     * the details requests.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
        return mRequestQueue;
    }

    /**
     * Builds a Places Autocomplete URL from the encoded text, the device language and an optional
     * location bias, and replaces the adapter contents when the response holds predictions; the
     * cast requires a String, as the watcher supplies.
     */
    public void searchForResult(CharSequence constraint) {
        Log.e("AutoCompleteEdit", "searchForResult: " + constraint);
        RequestQueue queue = getRequestQueue();
        try {
            final String textToSearchEncoded = URLEncoder.encode((String) constraint, "UTF-8");

            String location = "";

            // With a previous place of 50.08, 14.42 the query gets "&location=50.08,14.42";
            // without one the search is unbiased.
            if (mLatLng != null)
                location = "&location=" + mLatLng.latitude + "," + mLatLng.longitude;

            String languageUrl = "";
            if (!TextHelper.isEmpty(Locale.getDefault().getLanguage())) {
                languageUrl = "&language=" + Locale.getDefault().getLanguage();
            }

            String url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input=" + textToSearchEncoded
                    + languageUrl
                    + location
                    + "&types=geocode&key=YOUR_API_KEY";

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(url,
                    null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("AutoCompleteEdit", "onResponse pro vyraz: " + textToSearchEncoded);
                            Log.e("searchBoxRe", "onResponse: " + response.toString());

                            try {
                                List<SearchedAddress> addresses = parseJSONToAddress(response);
                                // A null or empty result leaves the previous suggestions in place,
                                // so a query with no matches does not blank the dropdown.
                                if (addresses != null && addresses.size() != 0) {

                                    Log.e("searchBox", "addresses nejsou null, size: " + addresses.size());
                                    // Clearing first matters because the base addAll appends; the
                                    // override then replaces the adapter's own list with just
                                    // these predictions.
                                    mSearchAdapter.clear();
                                    mSearchAdapter.setNotifyOnChange(true);
                                    mSearchAdapter.addAll(addresses);
                                    mSearchAdapter.notifyDataSetChanged();
                                    // The adapter is attached lazily here, which also reattaches
                                    // it after removeAdapter.
                                    if (mAutoCompleteEditText.getAdapter() == null)
                                        mAutoCompleteEditText.setAdapter(mSearchAdapter);

                                    Log.e("AutoCompleteEdit", "showDropDown: ");

                                    // The dropdown is shown only while the field still has focus,
                                    // since the user may have left it during the request.
                                    if (mAutoCompleteEditText.hasFocus()) {
                                        mAutoCompleteEditText.showDropDown();
                                    } else {
                                        mAutoCompleteEditText.dismissDropDown();
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("searchBox", "exception", e);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("searchBox", error.toString());
                }
            });
            queue.add(jsObjRequest);

        } catch (Exception e) {
            Log.e("searchBox", "Chyba", e);
        }
    }

    /**
     * Keeps its own list, mListAddresses, which getCount, getItem and getView read instead of the
     * base ArrayAdapter storage; with the constructor used here it stays null, and getCount
     * reports 0, until the first addAll.
     */
    private class SearchAdapter extends ArrayAdapter<SearchedAddress> {

        /**
         * Filters the current suggestions by case-insensitive substring match on the description,
         * and publishing the result replaces mListAddresses, so later filtering starts from the
         * narrowed list.
         */
        private class MyFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                Log.e("mAutoComplete", "filtering size: " + mListAddresses.size() + ", constraint: " + constraint);

                // Filtering works on a copy because performFiltering runs off the UI thread while
                // the adapter list can change.
                List<SearchedAddress> addresses = new ArrayList<>(mListAddresses);
                FilterResults filterResults = new FilterResults();
                String text = constraint.toString().toLowerCase();
                if (constraint == null || text.length() == 0) {
                    filterResults.values = addresses;
                    filterResults.count = addresses.size();
                } else {
                    List<SearchedAddress> filteredList = new ArrayList<SearchedAddress>();
                    // A query "main st" keeps "Main Street 5, Springfield" and drops entries
                    // without that substring; an entry whose description is null throws inside the
                    // try and is left out.
                    for (SearchedAddress address : addresses) {

                        try {
                            if (address.description.toLowerCase().contains(text))
                                filteredList.add(address);
                        } catch (Exception e) {
                            Log.i("searchBox", e.getMessage());
                        }

                    }
                    filterResults.values = filteredList;
                    filterResults.count = filteredList.size();


                    Log.e("mAutoComplete", "filtering size filtered: " + filterResults.count + ", result: " + filterResults.values);
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list is cleared before refilling, so a result with zero matches leaves the
                // adapter empty.
                mListAddresses.clear();

                if (results.count > 0) {
                    for (SearchedAddress address : (ArrayList<SearchedAddress>) results.values) {
                        mListAddresses.add(address);
                    }
                }
                notifyDataSetChanged();
            }
        }

        List<SearchedAddress> mListAddresses;

        public SearchAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public SearchAdapter(Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);
        }

        public SearchAdapter(Context context, int textViewResourceId,
                             SearchedAddress[] objects) {
            super(context, textViewResourceId, objects);
            mListAddresses = new ArrayList<SearchedAddress>();
            for (int i = 0; i < objects.length; i++) {
                mListAddresses.add(objects[i]);
            }
        }

        public SearchAdapter(Context context, int resource,
                             int textViewResourceId, SearchedAddress[] objects) {
            super(context, resource, textViewResourceId, objects);
        }

        public SearchAdapter(Context context, int textViewResourceId,
                             List<SearchedAddress> objects) {
            super(context, textViewResourceId, objects);
            mListAddresses = new ArrayList<SearchedAddress>();
            mListAddresses.addAll(objects);
        }

        public SearchAdapter(Context context, int resource,
                             int textViewResourceId, List<SearchedAddress> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        /**
         * Replaces rather than appends to the adapter's own list, so getCount equals the size of
         * the last collection passed.
         */
        @Override
        public void addAll(Collection<? extends SearchedAddress> collection) {
            super.addAll(collection);
            mListAddresses = new ArrayList<>();
            mListAddresses.clear();
            mListAddresses.addAll(collection);
            Log.e("searchBox", "addAll");
            notifyDataSetChanged();
        }

        @Override
        public void addAll(SearchedAddress... items) {
            super.addAll(items);

            mListAddresses = new ArrayList<>();
            mListAddresses.clear();

            for (int i = 0; i < items.length; i++) {
                mListAddresses.add(items[i]);
            }

            Log.e("searchBox", "addAll");
            notifyDataSetChanged();
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.item_searched_result, parent, false);
            }

            final TextView txtVicinity = (TextView) convertView.findViewById(R.id.search_item_vicinity);
            if (mListAddresses != null && position < mListAddresses.size()) {
                final SearchedAddress item = mListAddresses.get(position);
                // Place item becomes the row tag
                convertView.setTag(item);

                try {
                    txtVicinity.setText(item.description);
                } catch (Exception e) {
                    Log.e("searchBox", e.getMessage());
                }
            }

            Log.e("searchBox", "getView");

            return convertView;
        }

        @Override
        public SearchedAddress getItem(int position) {
            // Reads the adapter's own list, so the position refers to the rows last published, not
            // to the base ArrayAdapter storage.
            return mListAddresses.get(position);
        }

        @Override
        public int getCount() {
            if (mListAddresses != null)
                return mListAddresses.size();

            return 0;
        }

        @Override
        public Filter getFilter() {
            // A new filter object is returned on every call; the filter itself keeps no state.
            return new MyFilter();
        }

    }

    /**
     * Returns one SearchedAddress per prediction with only description and placeId set. A missing
     * "predictions" key returns null; if, say, the third prediction lacks "place_id", the first
     * two are returned.
     */
    public List<SearchedAddress> parseJSONToAddress(JSONObject json) {
        List<SearchedAddress> addresses = null;
        try {
            JSONArray jResults = json.getJSONArray("predictions");
            if (jResults != null) {
                Log.e("searchBox", "predictions: " + jResults.toString());
                addresses = new ArrayList<SearchedAddress>();
                for (int i = 0; i < jResults.length(); i++) {
                    JSONObject jPrediction = jResults.getJSONObject(i);
                    SearchedAddress address = new SearchedAddress();
                    address.description = jPrediction.getString("description");
                    address.placeId = jPrediction.getString("place_id");
                    addresses.add(address);
                }
            } else {
                Log.e("searchBox", "results: null");
            }
        } catch (JSONException e) {
            Log.e("searchBox", "Error parsing", e);
        }
        return addresses;
    }
}
