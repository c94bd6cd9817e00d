/*
 * Lists the stored pictures and videos for the event supplied by the host activity, loading them
 * through a cursor loader filtered by two type flags. Each resume starts loader 1, and the first
 * cursor it delivers also sends one server request for the event's images, which are stored
 * through PictureMeta.insert. The fragment is its own click listener and opens a type filter
 * dialog. Toggling a dialog row flips a flag at once, OK restarts the loader unless both types are
 * off, and Cancel restores the earlier flags.
 */
package cz.talsazo.myjablotron.fragments.pictures;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.PictureDetailActivity;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.EventItem;
import cz.talsazo.myjablotron.model.PictureItem;
import cz.talsazo.myjablotron.provider.PictureMeta;
import cz.dalmenia.core.comm.api.Request;

import java.util.ArrayList;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicturesGalleryHistoryFragment extends PicturesGalleryAbsFragment implements View.OnClickListener
{
  /**
   * Callback the host activity implements to supply the event whose images are downloaded and
   * filtered.
   */
  public interface EventInterface
  {
    EventItem getEvent();
  }

  /**
   * Assigned only in onAttach, and only when the activity implements EventInterface;
   * downloadEventPictures reads the event from it.
   */
  private EventInterface mEventInterace;
  /**
   * Picture and video filter flags, both reset to true in onActivityCreated; they feed the loader
   * query, the dialog checkmarks and the detail activity.
   */
  private boolean        filterPictures;
  private boolean        filterVideo;
  private FilterAdapter  mFilterAdapter;
  /**
   * Set true on every resume so that only the first cursor delivered afterwards triggers a
   * download.
   */
  private boolean        isFirstLoad;

  @Override
  protected View.OnClickListener itemOnClickListener()
  {
    // The clicked view's tag must be a PictureItem; the current filter flags go to the detail
    // activity along with it.
    return new View.OnClickListener() {
      @Override
      public void onClick(View v)
      {
        PictureItem item = (PictureItem)v.getTag();
        PictureDetailActivity.start(getActivity(), item, filterVideo, filterPictures);
      }
    };
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    if(activity instanceof EventInterface)
      mEventInterace = (EventInterface)activity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // Binds the shared adapter once super.onCreateView has built the view.
    mList.setAdapter(mAdapter);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Each time the activity is created, the filter starts with both types shown.
    filterPictures = true;
    filterVideo = true;
    setHasOptionsMenu(false);

  }

  @Override
  public void refreshContent()
  {
  }

  @Override
  public void onResume()
  {
    super.onResume();
    isFirstLoad = true;
    // Uses loader id 1, the same id the filter dialog restarts; if a loader with that id already
    // exists, LoaderManager reuses it instead of creating a new one.
    getLoaderManager().initLoader(1, null, this);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args)
  {
    // The query depends on the device's server id and type plus both flags, so a restart with
    // changed flags re-runs it.
    return PictureMeta.getHistoryLoader(getActivity(), deviceInterface.getDevice().serverId, deviceInterface.getDevice().type, filterVideo, filterPictures);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data)
  {
    // The first cursor after a resume also starts the download. Every cursor is swapped into
    // the adapter.
    if(isFirstLoad)
    {
      isFirstLoad = false;
      downloadEventPictures();
    }
    mAdapter.swapCursor(data);
  }

  @Override
  public void onClick(View v)
  {
    // Row order matters: position 0 is pictures and 1 is videos, matching the switches in the item
    // click listener and FilterAdapter.getView.
    ArrayList<Integer> filters = new ArrayList<>(2);
    filters.add(R.string.devices_detail_pictures_filter_by_type_pictures);
    filters.add(R.string.devices_detail_pictures_filter_by_type_videos);

    // These are the flags as they stood before the dialog opened. Toggling items changes the
    // fields at once, so OK and Cancel need these values to roll back.
    final boolean currentFilterVideo = filterVideo;
    final boolean currentFilterPicture = filterPictures;

    // A new adapter is built for each dialog; its rows read the live flag fields.
    mFilterAdapter = new FilterAdapter(getActivity(), R.layout.item_history_filter, android.R.id.text1, filters);

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
       .setTitle(R.string.devices_detail_pictures_filter_by_type)
       .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
         @Override
         public void onClick(android.content.DialogInterface dialog, int which)
         {
           // Choosing OK with both types off restores the earlier flags and skips the reload, so
           // the list is never filtered to nothing.
           if(!filterPictures && !filterVideo)
           {
             filterPictures = currentFilterPicture;
             filterVideo = currentFilterVideo;
             return;
           }

           getLoaderManager().restartLoader(1, null, PicturesGalleryHistoryFragment.this);
         }
       })
       .setAdapter(mFilterAdapter, null)
       .setNegativeButton(android.R.string.cancel, new android.content.DialogInterface.OnClickListener() {
         @Override
         public void onClick(android.content.DialogInterface dialog, int which)
         {
           filterPictures = currentFilterPicture;
           filterVideo = currentFilterVideo;
         }
       });

    AlertDialog dialog = builder.create();
    // The row click listener goes on the created dialog's ListView, because setAdapter above was
    // given no listener.
    ListView listView = dialog.getListView();
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        switch(position)
        {
          case 0: filterPictures = !filterPictures;break;
          case 1: filterVideo = !filterVideo;break;
        }
        // Redraws the rows so getView shows the toggled flags.
        mFilterAdapter.notifyDataSetChanged();
      }
    });
    dialog.show();
  }

  private void downloadEventPictures()
  {
    // Form-style body; the event time is divided by 1000 with integer division, e.g. 1234567
    // becomes 1234.
    String data = "service=" + Utils.encode(deviceInterface.getDevice().type.toString())
       + "&serviceId=" + deviceInterface.getDevice().serverId
       + "&eventId=" + mEventInterace.getEvent().id
       + "&time=" + mEventInterace.getEvent().eventTime / 1000;

    Request.INSTANCE.makeRequest("getEventImages.json", data, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response)
      {
        Log.e(null, response.toString());
        // The wait fragment is dismissed on both the success and the error path.
        dismissWaitFragmentByParent();
        try
        {
          // Images are stored only when status is true; a missing or malformed field throws
          // JSONException, which is printed, and nothing is inserted.
          if(response.getBoolean("status"))
          {
            JSONArray images = response.getJSONArray("images");
            PictureMeta.insert(images);
          }

        }catch(JSONException e)
        {
          e.printStackTrace();
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error)
      {
        dismissWaitFragmentByParent();
      }
    });
  }

  /**
   * Shows the filter rows as CheckedTextViews; each item is a string resource id, which
   * setText(int) resolves.
   */
  private class FilterAdapter extends ArrayAdapter<Integer>
  {
    public FilterAdapter(Context context, int resource, int textViewResourceId, ArrayList<Integer> objects)
    {
      super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      View view = super.getView(position, convertView, parent);
      CheckedTextView checkedTextView = (CheckedTextView)view.findViewById(android.R.id.text1);
      checkedTextView.setText(getItem(position));
      switch(position)
      {
        // The checkmark mirrors the live flag, so toggling and then notifyDataSetChanged keeps
        // rows and fields in step.
        case 0: checkedTextView.setChecked(filterPictures);break;
        case 1: checkedTextView.setChecked(filterVideo);break;
      }
      return view;
    }
  }
}
