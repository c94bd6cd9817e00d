/*
 * Builds an inline address field for a preference screen. Typing at least three non-space
 * characters schedules a Places autocomplete query after a 500 ms pause, and its predictions fill
 * a SearchAdapter and open the dropdown. Picking a prediction sets the field text to its
 * description, then fetches place details that fill the selected SearchedAddress with name,
 * coordinates, city, country and postal code before the item listener is told. One static Volley
 * queue carries both kinds of request. Text, location and address live in fields so each rebind
 * restores them, and a manual edit clears the selected address and location.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.preference.Preference;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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
 * Preference with an inline address field that suggests places from the
 * Google Places autocomplete service.
 */
public class AutoCompleteInlineEditTextPreference extends Preference {

  /**
   * Field view from the most recent bind. It stays null until getView or onBindView has run, so
   * every method that dereferences it needs a bind first; clearFocus is the only one that checks.
   */
  private AutoCompleteTextView mAutoCompleteEditText;
  /**
   * Text written into the field on each bind and kept in step with the field by the text watcher;
   * getPlace returns it.
   */
  private String mText;
  /**
   * Coordinates of the chosen place, returned by getLocation. Place details, setPlace or
   * setLocation set it, and any manual edit resets it to null.
   */
  private LatLng mLocation;
  /**
   * Address picked from the suggestions or built by setAddress; null after a manual edit until the
   * next pick.
   */
  private SearchedAddress mSelectedAddress;

  private String mHint;
  /**
   * When true, bind turns the field into a password input with masked characters.
   */
  private boolean mSecured;
  /**
   * Height in pixels from the inlineHeight attribute, 0 when the attribute is absent, or the value
   * given to setHeight.
   */
  protected int mHeight;

  private int mTextColor = Color.BLACK;
  private OnTextChangedListener mListener;
  /**
   * True only between a suggestion click and the end of the watcher call that its setText
   * triggers.
   */
  private boolean IsAfterItemSelectedt;
  private OnItemSelectedListener mItemListener;
  private Object mTag;

  /**
   * Holds the latest autocomplete predictions; each bind replaces it with a new, empty adapter.
   */
  private SearchAdapter mSearchAdapter;
  private boolean mIsRequestedFocus;
  /**
   * When true, bind hides the field, shows the private-address note and disables the preference.
   */
  private boolean mIsShownPrivateRouteNote = false;
  private LinearLayout mNotePrivateAddressLayout;
  /**
   * Focus state recorded by the focus listener installed in bind.
   */
  private boolean mHasFocus;
  /**
   * The pending debounced search, kept so that a newer keystroke can cancel it before it runs.
   */
  private Runnable mRunSearchForResult;
  /**
   * Runs the debounced searches. The two-argument constructor creates it; otherwise the text
   * watcher creates it on first use.
   */
  private Handler mHandler;
  /**
   * Last known coordinates, used to bias autocomplete queries. Unlike mLocation, this value
   * survives a manual edit.
   */
  private LatLng mLatLng;
  /**
   * Shared by every instance and created on first use.
   */
  private static RequestQueue sRequestQueue;

  public AutoCompleteInlineEditTextPreference(Context context) {
    super(context);
  }

  /**
   * Reads the hint, secured flag and height from the InlineEditTextPreference attributes. The
   * one-argument constructor skips this and leaves mHandler null.
   */
  public AutoCompleteInlineEditTextPreference(Context context,
                                              AttributeSet attrs) {
    super(context, attrs);

    mHandler = new Handler();

    TypedArray a = context.obtainStyledAttributes(attrs,
        R.styleable.InlineEditTextPreference);

    mHint = a.getString(R.styleable.InlineEditTextPreference_inlineHint);
    mSecured = a.getBoolean(R.styleable.InlineEditTextPreference_inlineSecured, false);

    mHeight = a.getDimensionPixelSize(R.styleable.InlineEditTextPreference_inlineHeight, 0);

    a.recycle();
  }

  /**
   * Returns the state recorded by the focus listener rather than asking the view.
   */
  public boolean hasFocus() {
    return mHasFocus;
  }

  /**
   * Needs a prior bind, because it calls the field directly.
   */
  public void requestFocus() {
    mAutoCompleteEditText.requestFocus();
    Log.e("CheckFocusBind" + getKey(), "requestFocus()");
    mIsRequestedFocus = true;
  }

  public void setOnTextChangedListener(OnTextChangedListener listener) {
    this.mListener = listener;
  }

  public void setOnItemSelectedListener(OnItemSelectedListener listener) {
    this.mItemListener = listener;
  }

  public void setHeight(int height) {
    mHeight = height;
  }

  public void setTag(Object mTag) {
    this.mTag = mTag;
  }

  public void setHint(String hint) {
    this.mHint = hint;
  }

  /**
   * Forced mode disables the preference at once; the field and the note swap visibility on the
   * next bind.
   */
  public void setShowPrivateRouteNote(boolean isForced) {
    mIsShownPrivateRouteNote = isForced;
    setEnabled(!mIsShownPrivateRouteNote);
  }

  public EditText getEditText() {
    return mAutoCompleteEditText;
  }

  /**
   * Inflates the address layout only when no view is being recycled, then binds it. A recycled
   * view is bound again, which is why bind removes the previous text watcher.
   */
  @Override
  public View getView(View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(
          R.layout.preference_autocomplete_address_field, null);
    }
    onBindView(convertView);
    return convertView;
  }

  @Override
  protected void onBindView(View view) {
    super.onBindView(view);
    bindEditText(view);
  }

  /**
   * The next non-empty search result attaches the adapter again.
   */
  public void removeAdapter() {
    mAutoCompleteEditText.setAdapter(null);
  }

  public void clearFocus() {
    if (mAutoCompleteEditText != null) {
      mAutoCompleteEditText.clearFocus();
    }
  }

  /**
   * Wires a view: focus release, new adapter, watcher swap, visibility, hint, text, input style
   * and the suggestion click handler. It returns the field.
   */
  protected EditText bindEditText(final View view) {
    if (view != null) {
      ViewParent _parent = view.getParent();
      if (_parent != null) {
        // Tells the parent that this view no longer holds focus before the view is rebound.
        _parent.clearChildFocus(view);
      }
    }

    mIsRequestedFocus = false;
    // The new adapter is attached to the field only when a search returns results, so a fresh bind
    // shows no old suggestions.
    mSearchAdapter = new SearchAdapter(this.getContext(), android.R.id.text1);
    Log.e("CheckFocusBind"+getKey(),"bindEditText");
    mAutoCompleteEditText = (AutoCompleteTextView) view
        .findViewById(R.id.autocomplete_address);
    // The previous bind stored its watcher in the view tag. Removing it keeps watchers from piling
    // up on a recycled view and each one scheduling searches.
    if (mAutoCompleteEditText.getTag() instanceof TextWatcher) {
      mAutoCompleteEditText.removeTextChangedListener((TextWatcher) mAutoCompleteEditText.getTag());
    }

    mAutoCompleteEditText.setOnFocusChangeListener(new AutoCompleteTextView.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          Log.e("CheckFocusBind"+getKey(),"gain focus");
          mHasFocus = true;
        } else {
          Log.e("CheckFocusBind"+getKey(),"lose focus");
          mHasFocus = false;
        }
      }
    });

    mNotePrivateAddressLayout = (LinearLayout) view.findViewById(R.id.note_private_address);
    if (!mIsShownPrivateRouteNote) {
      mAutoCompleteEditText.setVisibility(View.VISIBLE);
      mNotePrivateAddressLayout.setVisibility(View.GONE);
      setEnabled(true);
    } else {
      mAutoCompleteEditText.setVisibility(View.GONE);
      mNotePrivateAddressLayout.setVisibility(View.VISIBLE);
      setEnabled(false);
    }

    mAutoCompleteEditText.setHint(mHint);
    Log.e("InlineEditTextPreference", "bindEditText mText: " + mText);
    // The new watcher is added only at the end of bind, so restoring the text here neither clears
    // the selected address nor schedules a search.
    mAutoCompleteEditText.setText(mText);
    // The dropdown threshold of three characters matches the search trigger, although the trigger
    // counts characters without spaces.
    mAutoCompleteEditText.setThreshold(3);
    mAutoCompleteEditText.setTextColor(mTextColor);
    if (mSecured) {
      mAutoCompleteEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      mAutoCompleteEditText.setTransformationMethod(new PasswordTransformationMethod());
    }
    mAutoCompleteEditText.setBackgroundResource(0);
    mAutoCompleteEditText.setSingleLine();

    mAutoCompleteEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent,
                              View viewClicked, int position, long id) {
        // Marks the setText below as a selection, so the watcher skips its manual-edit path.
        IsAfterItemSelectedt = true;
        Log.e("searchBox", "onItemClick");

        // position indexes the adapter's current items, which the filter may have narrowed.
        mSelectedAddress = mSearchAdapter.getItem(position);
        final RequestQueue queue = getRequestQueue();

        Log.e("MapPlaceLanguage", Locale.getDefault().getLanguage());
        String language = "";
        // The language parameter is left out when the default locale has no language; for English
        // it becomes &language=en.
        if (!TextHelper.isEmpty(Locale.getDefault().getLanguage())) {
          language = "&language=" + Locale.getDefault().getLanguage();
        }

        String url = "https://maps.googleapis.com/maps/api/place/details/json?placeid="
            + mSelectedAddress.placeId + language + "&key=YOUR_MAPS_API_KEY";
        Log.e("MapPlaceRequest", url);

        // The field shows the prediction's description before the details arrive; the details fill
        // only the address fields.
        mText = mSelectedAddress.description;
        mAutoCompleteEditText.setText(mText);

        Log.e("searchBox", "onItemClick pred");
        JsonObjectRequest stringRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
            Log.e("searchBox", "place detail: " + response.toString());
            try {
              JSONObject jsonObject = response.getJSONObject("result");

              // An edit made while the request was pending may have set mSelectedAddress to null,
              // so a new object receives the details.
              if (mSelectedAddress == null) {
                mSelectedAddress = new SearchedAddress();
              }

              mSelectedAddress.street = jsonObject.getString("name");
              // Coordinates come from result.geometry.location; mLocation gets its own copy of
              // them.
              mSelectedAddress.location = new LatLng(jsonObject.getJSONObject("geometry")
                  .getJSONObject("location")
                  .getDouble("lat"),
                  jsonObject.getJSONObject("geometry")
                      .getJSONObject("location")
                      .getDouble("lng"));
              mLocation = new LatLng(mSelectedAddress.location.latitude, mSelectedAddress.location.longitude);

              JSONArray addressComponents = jsonObject.getJSONArray("address_components");
              for (int i = 0; i < addressComponents.length(); i++) {
                JSONObject component = addressComponents.getJSONObject(i);
                String longName = component.getString("long_name");
                // Only the first type of each component counts. For example, types [locality,
                // political] set city, while a first type such as route is ignored.
                String type = component.getJSONArray("types").getString(0);

                switch (type) {
                  case "locality":
                    mSelectedAddress.city = longName;
                    break;
                  case "country":
                    mSelectedAddress.country = longName;
                    break;
                  case "postal_code":
                    mSelectedAddress.zipCode = longName;
                    break;
                }
              }
            } catch (Exception ex) {
              // A parsing failure keeps the fields filled so far, and the listener below is still
              // notified.
              Log.e("searchBox", "exception", ex);
            }
            // The listener gets the address even when the details were partial. On a network error
            // it is not called.
            if (mItemListener != null) {
              mItemListener.onItemSelected(getKey(), mSelectedAddress);
            }
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            Log.e("searchBox", "onItem", error);
          }
        });
        queue.add(stringRequest);
      }
    });

    TextWatcher textWatcher = new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start,
                                int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {
      }

      @Override
      public void afterTextChanged(final Editable s) {
        // Only manual edits take this path. It is skipped for the setText after a suggestion click
        // and while the widget inserts a completion.
        if (!IsAfterItemSelectedt && !mAutoCompleteEditText.isPerformingCompletion()) {
          mLocation = null;
          // The coordinates of the selection are saved in mLatLng before it is dropped, so they
          // keep biasing later searches.
          if (mSelectedAddress != null && mSelectedAddress.location != null) {
            mLatLng = mSelectedAddress.location;
          }
          mSelectedAddress = null;
          // Spaces are removed only to measure length: "a b" counts 2 and schedules nothing, while
          // "ab c" counts 3. The query itself keeps its spaces.
          String textToSort = s.toString().replace(" ", "");
          // Text that arrives while the field is unfocused pulls focus back to it.
          if (!mAutoCompleteEditText.hasFocus()) {
            Log.e("CheckFocusBind"+getKey(),"afterTextChanged() - requestFocus");
            mAutoCompleteEditText.requestFocus();
          }
          if (textToSort.length() > 2) {
            // Each keystroke cancels the pending search, so only the text left after a 500 ms
            // pause is queried.
            if (mRunSearchForResult != null) {
              mHandler.removeCallbacks(mRunSearchForResult);
            }

            // Debounce: search only after typing pauses
            mRunSearchForResult = new Runnable() {
              @Override
              public void run() {
                Log.e("mRunSearchForResult running...", "query: " + s.toString());
                // s is the live Editable, so toString at run time yields the current text;
                // searchForResult needs a String.
                searchForResult(s.toString());
              }
            };

            if (mHandler == null) {
              mHandler = new Handler();
            }

            mHandler.postDelayed(mRunSearchForResult, 500);
          }
          Log.e("Autocomplete", "afterTextChanged");
          // The text listener fires only for manual edits, after the search has been scheduled.
          if (mListener != null) {
            mListener.onTextChanged(getKey(), s.toString());
          }

          IsAfterItemSelectedt = false;
        }

        // mText follows every change, selections and completions included, so a rebind restores
        // what was shown.
        mText = s.toString();
        IsAfterItemSelectedt = false;
      }
    };
    mAutoCompleteEditText.addTextChangedListener(textWatcher);
    // The tag lets the next bind of this view find and remove this watcher.
    mAutoCompleteEditText.setTag(textWatcher);
    return mAutoCompleteEditText;
  }

  public void setTextColor(int ref) {
    mTextColor = ref;
  }

  /**
   * Reads the live field, which requires a bind, whereas getPlace returns the tracked text.
   */
  public String getText() {
    return mAutoCompleteEditText.getText().toString();
  }

  /**
   * Reaches the field only on the next bind.
   */
  public void setText(String text) {
    this.mText = text;
  }

  /**
   * Replaces the selection with an address whose zip code is empty. The field text, mLocation and
   * the search bias stay unchanged.
   */
  public void setAddress(String street, String city, String country, LatLng location) {
    mSelectedAddress = new SearchedAddress();
    mSelectedAddress.location = location;
    mSelectedAddress.city = city;
    mSelectedAddress.country = country;
    mSelectedAddress.street = street;
    mSelectedAddress.zipCode = "";
  }

  /**
   * location must not be null. The search bias also gets its own copy of it.
   */
  public void setPlace(String text, LatLng location) {
    this.mText = text;
    this.mLocation = location;
    this.mLatLng = new LatLng(location.latitude, location.longitude);
  }

  public String getPlace() {
    return mText;
  }

  public LatLng getLocation() {
    return mLocation;
  }

  public void setLocation(LatLng mLocation) {
    this.mLocation = mLocation;
  }

  public SearchedAddress getAddress() {
    return mSelectedAddress;
  }

  private RequestQueue getRequestQueue() {
    if (sRequestQueue == null) {
      // The application context keeps this static queue from holding on to one preference's
      // context.
      sRequestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
    }
    return sRequestQueue;
  }

  /**
   * s must be a String. Any other CharSequence fails the cast and is only logged. All calls share
   * one request queue.
   */
  public void searchForResult(CharSequence s) {

    final RequestQueue queue = getRequestQueue();
    try {
      // The query is URL-encoded as UTF-8, so "Main St" becomes Main+St.
      final String searchString = URLEncoder.encode((String) s, "UTF-8");

      String language = "";
      String location = "";

      if (mLatLng != null) {
        // Searches are biased toward the last known coordinates when there are any, as
        // &location=lat,lng.
        location = "&location=" + mLatLng.latitude + "," + mLatLng.longitude;
      }

      if (!TextHelper.isEmpty(Locale.getDefault().getLanguage())) {
        language = "&language=" + Locale.getDefault().getLanguage();
      }

      final String url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input=" + searchString
          + language
          + location
          + "&types=geocode&key=YOUR_MAPS_API_KEY";

      JsonObjectRequest stringRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
          Log.e("searchBoxRe", "request url: " + url + "\nonResponse pro vyraz: " + searchString);
          Log.e("searchBoxRe", "onResponse: " + response.toString());
          try {
            // A non-empty result replaces the suggestion list. An empty or unparsable response
            // leaves the previous suggestions in place.
            List<SearchedAddress> addresses = parseJSONToAddress(response);
            if (addresses != null) {
              if (addresses.size() != 0) {
                Log.e("searchBox", "addresses nejsou null, size: " + addresses.size());
                mSearchAdapter.clear();
                mSearchAdapter.setNotifyOnChange(true);
                mSearchAdapter.addAll(addresses);
                mSearchAdapter.notifyDataSetChanged();

                // The current adapter is attached on the first non-empty result after a bind. After
                // removeAdapter, the next result attaches it again.
                if (mAutoCompleteEditText.getAdapter() != mSearchAdapter) {
                  mAutoCompleteEditText.setAdapter(mSearchAdapter);
                }

                // The results arrive asynchronously after typing, so the dropdown is opened
                // explicitly.
                mAutoCompleteEditText.showDropDown();
              }
            }
          } catch (Exception ex) {
            Log.e("searchBox", "exception", ex);
          }
        }
      }, new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
          Log.e("searchBox", error.toString());
        }
      });

      queue.add(stringRequest);
    } catch (Exception ex) {
      Log.e("searchBox", "Chyba", ex);
    }
  }

  /**
   * Returns null when the predictions key is missing. If an element lacks description or place_id,
   * the entries parsed before it are returned, and an empty array gives an empty list.
   */
  public List<SearchedAddress> parseJSONToAddress(JSONObject results) {

    List<SearchedAddress> searchedAddresses = null;
    try {
      JSONArray arrayResults = results
          .getJSONArray("predictions");
      if (arrayResults != null) {
        Log.e("searchBox", "predictions: " + arrayResults.toString());
        searchedAddresses = new ArrayList<>();
        for (int i = 0; i < arrayResults.length(); i++) {
          JSONObject jsonObject = arrayResults.getJSONObject(i);
          SearchedAddress place = new SearchedAddress();
          place.description = jsonObject.getString("description");
          place.placeId = jsonObject.getString("place_id");
          searchedAddresses.add(place);
        }
      } else {
        Log.e("searchBox", "results: null");
      }
    } catch (JSONException ex) {
      Log.e("searchBox", "Error parsing", ex);
    }

    return searchedAddresses;
  }

  /**
   * The tag argument receives the preference key, and text is the field content after a manual
   * edit.
   */
  public interface OnTextChangedListener {
    void onTextChanged(Object tag, String text);
  }

  /**
   * Called with the preference key and the address once the place-details response has been
   * handled.
   */
  public interface OnItemSelectedListener {
    void onItemSelected(Object tag, SearchedAddress address);
  }

  /**
   * Rows are drawn from the ArrayAdapter's own items. Only addAll and the
   * array and list constructors set mAddresses.
   */
  private class SearchAdapter extends ArrayAdapter<SearchedAddress> {

    /**
     * Copy of the last added results; the filter searches it.
     */
    List<SearchedAddress> mAddresses;

    public SearchAdapter(Context context, int textViewResourceId) {
      super(context, textViewResourceId);
    }

    public SearchAdapter(Context context, int resource, int textViewResourceId) {
      super(context, resource, textViewResourceId);
    }

    public SearchAdapter(Context context, int textViewResourceId, SearchedAddress[] objects) {
      super(context, textViewResourceId, objects);
      mAddresses = new ArrayList<>();
      for (int i = 0; i < objects.length; i++) {
        mAddresses.add(objects[i]);
      }
    }

    public SearchAdapter(Context context, int resource, int textViewResourceId, SearchedAddress[] objects) {
      super(context, resource, textViewResourceId, objects);
    }

    public SearchAdapter(Context context, int textViewResourceId, List<SearchedAddress> objects) {
      super(context, textViewResourceId, objects);
      mAddresses = new ArrayList<>();
      mAddresses.addAll(objects);
    }

    public SearchAdapter(Context context, int resource, int textViewResourceId, List<SearchedAddress> objects) {
      super(context, resource, textViewResourceId, objects);
    }

    @Override
    public void addAll(Collection<? extends SearchedAddress> objects) {
      // Adds to the ArrayAdapter's items but replaces mAddresses, so callers clear the adapter
      // first to keep the two equal.
      super.addAll(objects);
      mAddresses = new ArrayList<>();
      mAddresses.clear();
      mAddresses.addAll(objects);
      Log.e("searchBox", "addAll");
      this.notifyDataSetChanged();
    }

    @Override
    public void addAll(SearchedAddress... items) {
      super.addAll(items);
      mAddresses = new ArrayList<>();
      mAddresses.clear();
      for (int i = 0; i < items.length; i++) mAddresses.add(items[i]);
      Log.e("searchBox", "addAll");
      this.notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_searched_result, parent, false);
      }

      TextView vicinity = (TextView) convertView.findViewById(R.id.search_item_vicinity);

      // Rows past the end of the adapter's items are returned without having their text set.
      if (position < getCount()) {
        SearchedAddress address = getItem(position);
        convertView.setTag(address);
        try {
          vicinity.setText(address.description);
        } catch (Exception ex) {
          Log.e("searchBox", ex.getMessage());
        }
      }

      Log.e("searchBox", "getView");
      return convertView;
    }

    @Override
    public int getCount() {
      Log.e("searchBox", "getCount = " + super.getCount());
      return super.getCount();
    }

    /**
     * A new filter on each call; the field uses it to narrow the suggestions as the user types.
     */
    @Override
    public Filter getFilter() {
      return new MyFilter();
    }

    private class MyFilter extends Filter {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        // Works on a copy of mAddresses, so publishing can clear the adapter's own items.
        List<SearchedAddress> addresses = new ArrayList<>(mAddresses.subList(0, mAddresses.size()));

        FilterResults filteredAddresses = new FilterResults();

        // Matching ignores case and looks for a substring of the description, so the query "main"
        // keeps "Main Street 5".
        String query = constraint.toString().toLowerCase();

        if (query != null && query.length() != 0) {
          final ArrayList<SearchedAddress> newList = new ArrayList<>();
          for (SearchedAddress address : addresses) {
            try {
              if (address.description.toLowerCase().contains(query)) {
                newList.add(address);
              }
            } catch (Exception ex) {
              // An address without a description raises an exception here; it is logged and left
              // out.
              Log.i("searchBox", ex.getMessage());
            }

          }
          filteredAddresses.values = newList;
          filteredAddresses.count = newList.size();
        } else {
          filteredAddresses.values = addresses;
          filteredAddresses.count = addresses.size();
        }

        return filteredAddresses;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // Rebuilds only the adapter's items from the filtered list. add leaves mAddresses
        // unchanged, so a later, shorter query still sees every result.
        mSearchAdapter.clear();
        if (results.count > 0) {
          for (SearchedAddress address : (ArrayList<SearchedAddress>) results.values) {
            mSearchAdapter.add(address);
          }
        }
      }
    }

  }
}
