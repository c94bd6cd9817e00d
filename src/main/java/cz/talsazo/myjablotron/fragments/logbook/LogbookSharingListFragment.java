/*
 * Lists the users a logbook is shared with as swipe-to-delete rows and deletes entries on the
 * server. The loader started in onActivityCreated delivers the logbook row, and initPreferences
 * rebuilds the whole screen from its shared users. Each row is keyed by its list index and carries
 * an intent that opens the detail screen for that index, and the add item opens it with position
 * -1. A delete posts a copy of the list without that index, and a true status writes the new list
 * to the provider. Unlike the detail screen, the loader is not destroyed after its first row.
 * mSelectedSwipePreference tracks the open swipe row so another can close it.
 */
package cz.talsazo.myjablotron.fragments.logbook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.DeviceSettingsActivity;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.TouchToSwipeListener;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.fragments.settings.library.ConfirmationFragment;
import cz.talsazo.myjablotron.model.Logbook;
import cz.talsazo.myjablotron.model.LogbookSharedWithUser;
import cz.talsazo.myjablotron.provider.LogbookMeta;
import cz.talsazo.myjablotron.provider.LogbookSharedWithUserMeta;
import cz.talsazo.myjablotron.view.preferences.SwipeToDeletePreference;
import cz.dalmenia.core.comm.api.Request;

import java.util.ArrayList;
import java.util.Map;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

// list of users the logbook is shared with
public class LogbookSharingListFragment extends ConfirmationFragment implements LoaderManager.LoaderCallbacks<Cursor>, TouchToSwipeListener
{
	// view members
	private DeviceInterface mDeviceInterface;
	/**
	 * Stored with putSerializable but read with getInt, which works because the value is an
	 * Integer.
	 */
	private int mId;
	private Logbook mlogbook;
	/**
	 * Index of the row to delete, set by the delete click or the long click.
	 */
	private int mPosition;
	/**
	 * Row whose swipe layout was last touched, set through setOldTouchPreference.
	 */
	private SwipeToDeletePreference mSelectedSwipePreference;
	private ArrayList<LogbookSharedWithUser> list;

	public static LogbookSharingListFragment newInstance(int id)
	{
		LogbookSharingListFragment fragment = new LogbookSharingListFragment();
		Bundle args = new Bundle();
		args.putSerializable("id", id);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.logbook_sets_sharing);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() == null) return;
		mId = getArguments().getInt("id");
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView != null)
		{
			// android.R.id.list is the list view inside the preference fragment's layout.
			ListView view = (ListView) rootView.findViewById(android.R.id.list);
			view.setDivider(getResources().getDrawable(R.drawable.custom_divider));
			view.setDividerHeight(1);
			view.setPadding(0, 0, 0, 0); // set divider to full screen width without padding
		}

		return rootView;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The host must implement DeviceInterface or this cast throws; getDevice supplies the
		// device extra for the detail intents.
		mDeviceInterface = (DeviceInterface) activity;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		return LogbookMeta.getLoaderWithId(mId, getActivity());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data)
	{
		// An empty cursor leaves the current rows in place.
		if (data.moveToFirst() == true)
		{
			initPreferences(data);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{

	}

	private void initPreferences(Cursor data)
	{
		// A fresh screen on each load replaces all old rows, so keys always run 0 to n-1 over the
		// current list; after deleting index 1 of three, the reload keys the rows "0" and "1".
		PreferenceScreen ps = getPreferenceManager().createPreferenceScreen(getActivity());
		mlogbook = LogbookMeta.make(data);
		// list and mlogbook.sharedWithUsers are the same object.
		list = mlogbook.sharedWithUsers;

		for (int i = 0; i < list.size(); i++)
		{
			String cid = list.get(i).target;
			// The list index as a string; the delete listener and long click parse it back.
			final String key = i + "";

			SwipeToDeletePreference cp = new SwipeToDeletePreference(cid, key, getActivity());
			cp.setPersistent(false);
			cp.setKey(key);
			// Extras with the same key overwrite, so "position" carries the index i that the
			// detail screen reads.
			cp.setIntent(new Intent(getActivity(), DeviceSettingsActivity.class).setAction(getActivity().getPackageName() + ".action.LOGBOOK_SHARING_DETAIL")
					.putExtra("id", mId)
					.putExtra("position", mlogbook.sharedWithUsers)
					.putExtra("position", i)
					.putExtra("device", mDeviceInterface.getDevice()));

			// on delete listener
			cp.setOnDeleteListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					SwipeToDeletePreference pref = (SwipeToDeletePreference) getPreferenceScreen().findPreference(key);
					// The index comes from the captured key, not from the row's current position.
					mPosition = Integer.parseInt(key);
					deleteContact();
				}
			});

			// swipe listener
			cp.setOnTouchToSwipeListener(LogbookSharingListFragment.this);
			// add to sharing list screen
			ps.addPreference(cp);
		}

		// getListView needs a view; without one, the new screen is not installed either.
		if (getView() == null) return; // fragment has been closed

		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long rowId)
			{
				// ListView positions match the keys because rows are added in list order and
				// nothing else is on the screen.
				SwipeToDeletePreference pref = (SwipeToDeletePreference) getPreferenceScreen().findPreference(position + "");
				mPosition = position;

				if (pref != null)
				{
					// Closes the previously open row before opening this one, so at most one stays
					// open.
					if (mSelectedSwipePreference != null) mSelectedSwipePreference.closeSwipeLayout();
					pref.openSwipeLayout();
				}

				return true;
			}
		});
		setPreferenceScreen(ps);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.device_settings_add, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// check item id
		switch (item.getItemId())
		{
			//add sharing contact
			case R.id.device_add:
				// Position -1 makes the detail screen create a new entry.
				startActivity(new Intent(getActivity(), DeviceSettingsActivity.class).setAction(getActivity().getPackageName() + ".action.LOGBOOK_SHARING_DETAIL")
						.putExtra("id", mId)
						.putExtra("position", -1)
						.putExtra("device", mDeviceInterface.getDevice()));
				break;
		}
		return true;
	}

	private void deleteContact()
	{
		// The entry is dropped from a copy of the list before the request is sent. The provider
		// copy changes only when the server reports a true status, and the loader then rebuilds
		// the rows and the list.
		ArrayList<LogbookSharedWithUser> sharedWithUsers = new ArrayList<LogbookSharedWithUser>(mlogbook.sharedWithUsers);
		// remove(int) drops the entry by index from the copy.
		sharedWithUsers.remove(mPosition);
		String encoded = Utils.encode(LogbookSharedWithUserMeta.getSharedUsers(sharedWithUsers).toString());
		String shared = LogbookSharedWithUserMeta.getSharedUsersString(sharedWithUsers);

		String dataPost = "serviceId=" + mlogbook.id + "&data=" + encoded;

		showWaitFragment();
		updateSettings(encoded, dataPost, shared);
	}

	/**
	 * Same request flow as the detail screen, but success does not finish the activity, and every
	 * toast first checks that the fragment is still attached.
	 */
	private void updateSettings(final String encoded, final String dataPost, final String shared)
	{
		Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>()
		{
			@SuppressLint("StringFormatInvalid")
			@Override
			public void onResponse(JSONObject response)
			{
				try
				{
					Log.e(null, response.toString());
					if (response.getBoolean("status"))
					{
						// Only a true status replaces the stored list; otherwise the rows stay as
						// they were.
						LogbookMeta.updateSharedUsers(mlogbook.id, shared);
					}
					else
					{
						if (getActivity() != null) Toast.makeText(getActivity(), String.format(getString(R.string.logbook_sets_sharing_error_settings_not_saved), "Example Security Ltd."), Toast.LENGTH_LONG).show();
					}

					dismissWaitFragment();
				}
				catch (JSONException e)
				{
					if (getActivity() != null) Toast.makeText(getActivity(), String.format(getString(R.string.logbook_sets_sharing_error_settings_not_saved), "Example Security Ltd."), Toast.LENGTH_LONG).show();
					e.printStackTrace();
					dismissWaitFragment();
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError volleyError)
			{
				volleyError.printStackTrace();
				if (getActivity() != null) Toast.makeText(getActivity(), volleyError.getMessage(), Toast.LENGTH_LONG).show();
				dismissWaitFragment();
			}
		};

		// update services
		Request.INSTANCE.makeRequest("updateLogbookService.json", dataPost, responseListener, errorListener);
	}

	public void showWaitFragment()
	{
		WaitDialog waitDialog = WaitDialog.newInstance(true);
		FragmentManager fragman = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragman.beginTransaction();
		fragmentTransaction.add(waitDialog, "waitDialogGlobal");
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void dismissWaitFragment()
	{
		// Returns early when the fragment is detached, since getActivity would be null below.
		if (getActivity() == null) return; // fragment has been closed

		try
		{
			// dismiss wait dialog
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			Fragment waitFragment = getActivity().getSupportFragmentManager().findFragmentByTag("waitDialogGlobal");

			if (waitFragment != null)
			{
				fragmentTransaction.remove(waitFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
		}
		catch (IllegalArgumentException iea)
		{
			iea.printStackTrace();
		}
	}

	@Override
	public void setOldTouchPreference(String pref_key)
	{
		// Rows call this when touched, recording which row's swipe layout is open.
		mSelectedSwipePreference = (SwipeToDeletePreference) getPreferenceScreen().findPreference(pref_key);
	}

	@Override
	public void closeOld(String newPrefKey)
	{
		// Closes the previous row only when a different row is touched.
		if (mSelectedSwipePreference != null && !mSelectedSwipePreference.getKey().equals(newPrefKey)) mSelectedSwipePreference.closeSwipeLayout();
	}

	@Override
	public boolean hasChanges()
	{
		// The list has no unsaved state: deletes are sent to the server at once.
		return false;
	}

	@Override
	public boolean shouldStopBack()
	{
		return false;
	}

	@Override
	public boolean shouldPresentConfirmationDialog()
	{
		return false;
	}

	@Override
	public Map.Entry<Object, String> getChanges()
	{
		return null;
	}
}
