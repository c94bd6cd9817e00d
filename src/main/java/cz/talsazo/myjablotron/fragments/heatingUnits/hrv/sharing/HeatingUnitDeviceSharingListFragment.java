/*
 * Lists the users a device is shared with and lets the user remove one. On start it fetches a
 * rights JSON document from "getRights.json", renames permissions.new to new_users, and stores the
 * result for the device through ServiceAccessMeta on a background task. A cursor loader keyed by
 * the numeric device id rebuilds the preference screen from the stored ServiceAccess, adding one
 * swipe-to-delete row per editable user. Deleting posts a "delete" action to "setRights.json" and,
 * on success, downloads the rights again. The host activity must implement
 * DeviceInterface.DeviceRightsInterface and LoadingInterface, and it holds the shared editing
 * state that onResume clears.
 */
package cz.talsazo.myjablotron.fragments.heatingUnits.hrv.sharing;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.JAActivity;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.LoadingInterface;
import cz.talsazo.myjablotron.common.ToastLocalDebug;
import cz.talsazo.myjablotron.common.TouchToSwipeListener;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.fragments.settings.library.PreferenceFragment;
import cz.talsazo.myjablotron.model.GAScreen;
import cz.talsazo.myjablotron.model.PermissionUser;
import cz.talsazo.myjablotron.model.ServiceAccess;
import cz.talsazo.myjablotron.provider.ServiceAccessMeta;
import cz.talsazo.myjablotron.view.preferences.SwipeToDeletePreference;
import cz.dalmenia.core.comm.api.Request;

import java.util.HashMap;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service Device Preference fragment
 */
public class HeatingUnitDeviceSharingListFragment extends PreferenceFragment implements LoaderManager.LoaderCallbacks<Cursor>, TouchToSwipeListener
{
	/*
	 * variables
	 * *********************************************************************************************
	 */

	private MenuItem                              mAddItem;
	/**
	 * Host activity, cast in onAttach. It supplies the device and the cached ServiceAccess, and
	 * keeps the per-user editing state that onResume resets.
	 */
	private DeviceInterface.DeviceRightsInterface mDeviceInterface;
	private LoadingInterface                      loadingInterface;
	/**
	 * Numeric id kept as a string. It goes through Integer.parseInt for the loader and the store,
	 * so a non-numeric value throws NumberFormatException. Defaults to "0" when the argument is
	 * absent.
	 */
	private String                                deviceId;
	private int                                   deviceZoneOffset;
	/**
	 * Row whose swipe layout was last touched, set by setOldTouchPreference, so it can be closed
	 * when another row opens.
	 */
	private SwipeToDeletePreference               mSelectedSwipePreference;
	/**
	 * User chosen by a delete button or a long click; deleteContact reads its id.
	 */
	private PermissionUser                        mSelectedUser;
	/**
	 * Service type sent as the "service" request parameter; null when the argument was not
	 * supplied.
	 */
	private String                                deviceType;

	/*
	 * methods static
	 * *********************************************************************************************
	 */

	public static  HeatingUnitDeviceSharingListFragment newInstance( String deviceId, String deviceType, int deviceZoneOffset )
	{
		// The argument keys must match the ones onCreate reads back exactly, or the defaults are
		// used.
		HeatingUnitDeviceSharingListFragment fragment = new HeatingUnitDeviceSharingListFragment();
		Bundle                               args     = new Bundle();
		args.putString( "cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ID", deviceId );
		args.putInt( "cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ZONE_OFFSET", deviceZoneOffset );
		args.putString( "cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_TYPE", deviceType );
		fragment.setArguments( args );
		return fragment;
	}

	/*
	 * methods overridden Fragment
	 * *********************************************************************************************
	 */

	@Override
	public void onAttach( Activity activity )
	{
		super.onAttach( activity );
		// Throws ClassCastException if the activity does not implement both interfaces.
		mDeviceInterface = ( DeviceInterface.DeviceRightsInterface ) activity;
		loadingInterface = ( LoadingInterface ) activity;
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		deviceId = getArguments().getString( "cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ID", "0" );
		deviceZoneOffset = getArguments().getInt( "cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ZONE_OFFSET", 0 );
		deviceType = getArguments().getString( "cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_TYPE" );

		//send GA
		if( mDeviceInterface.getDevice() != null )
		{
			// The screen view is reported with the device type as an extra only when the host
			// knows a device; otherwise the problem is logged and shown as a debug toast.
			HashMap< String, String > extras = new HashMap<>();
			extras.put( "{DeviceType}", String.valueOf( mDeviceInterface.getDevice().type.toString() ) );
			GoogleAnalyticsHelper.sendScreenName( GAScreen.ServiceDeviceTypeSettingsSharing, extras );
		}
		else
		{
			Utils.logError( getClass().getSimpleName(), "mNotificationInterface.getDevice() == null" );
			ToastLocalDebug.showLong( "mNotificationInterface.getDevice() == null" );
		}

		// Without this, onCreateOptionsMenu is never called and the add item never appears.
		setHasOptionsMenu( true );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View activityView = super.onCreateView( inflater, container, savedInstanceState );

		if( activityView != null )
		{
			// Styles the list with a custom one-pixel divider and no padding.
			final ListView listView = ( ListView ) activityView.findViewById( android.R.id.list );
			listView.setDivider( getResources().getDrawable( R.drawable.custom_divider ) );
			listView.setDividerHeight( 1 );
			listView.setPadding( 0, 0, 0, 0 );
		}

		return activityView;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Each return to the list starts with no selected user, custom permissions, new email,
		// role or pending change.
		mDeviceInterface.setUser( null );
		mDeviceInterface.setCustomPermissions( null );
		mDeviceInterface.setNewUserEmail( null );
		mDeviceInterface.setSelectedRole( null );
		mDeviceInterface.setHasChanges( false );

	}

	private void downloadRights( final WaitDialog waitDialog )
	{
		// deviceType is URL-encoded here; the id is appended as is.
		String params = "service=" + Utils.encode( deviceType ) + "&serviceId=" + deviceId;
		// Volley delivers the response on the main thread, so the JSON rewrite and the database
		// write are moved to an AsyncTask.
		Request.INSTANCE.makeRequest( "getRights.json", params, new Response.Listener< JSONObject >()
		{
			@Override
			public void onResponse( final JSONObject response )
			{
				Log.e( null, response.toString() );

				AsyncTask< Void, Void, Void > dataWriteTask = new AsyncTask< Void, Void, Void >()
				{
					@Override
					protected Void doInBackground( Void... params )
					{
						try
						{
							// Example: {"permissions":{"new":[…]}} becomes
							// {"permissions":{"new_users":[…]}} before it is stored under the
							// device id. If "permissions" or "new" is missing, the JSONException
							// is caught, nothing is stored, and the dialog is still dismissed in
							// onPostExecute.
							JSONArray users = response.getJSONObject( "permissions" ).getJSONArray( "new" );
							response.getJSONObject( "permissions" ).remove( "new" );
							response.getJSONObject( "permissions" ).put( "new_users", users );
							ServiceAccessMeta.insert( response.toString(), Integer.parseInt( deviceId ) );
						}
						catch( JSONException e )
						{
							e.printStackTrace();
						}

						return null;
					}

					@Override protected void onPostExecute( Void result )
					{
						// Runs on the main thread after the write. The state-loss variant avoids
						// an exception if the fragment has been stopped in the meantime.
						waitDialog.dismissAllowingStateLoss();
					}
				};

				dataWriteTask.execute();
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse( VolleyError error )
			{
				if( error != null )
				{
					Log.e( null, error.toString() );
				}

				// The error path also dismisses the dialog, so a failed request never leaves it on
				// screen.
				waitDialog.dismissAllowingStateLoss();
			}
		} );
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );

		( ( JAActivity ) getActivity() ).getSupportActionBar().setTitle( R.string.devices_detail_menu_item_sharing );

		// Wait dialog added under the tag "sharingWaitDialog"; downloadRights dismisses it on
		// success or error.
		final WaitDialog wd       = WaitDialog.newInstance( true );
		FragmentManager  fm       = getActivity().getSupportFragmentManager();
		FragmentTransaction  trans      = fm.beginTransaction();
		trans.add( wd, "sharingWaitDialog" );
		trans.commitAllowingStateLoss();

		downloadRights( wd );

		// The loader starts at once with id 0 and does not wait for the download to finish.
		getLoaderManager().initLoader( 0, null, this );
	}

	@Override
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater )
	{
		inflater.inflate( R.menu.device_settings_add, menu );

		mAddItem = menu.findItem( R.id.device_add );

		ServiceAccess access = mDeviceInterface.getServiceAccess();

		// The menu can be created before any load finishes; access is then null and the item stays
		// hidden until onLoadFinished sets its visibility.
		if( access != null && access.defaults != null && access.defaults.roles != null && access.defaults.roles.size() > 0 )
		{
			mAddItem.setVisible( true );
		}
		else
		{
			mAddItem.setVisible( false );
		}
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		switch( item.getItemId() )
		{
			case R.id.device_add:
				if( mDeviceInterface.getServiceAccess() != null )
				{
					// The new-user screen receives the whole permissions object under "new_users".
					startActivity( new Intent( getActivity().getPackageName() + ".action.HEATING_UNIT_SERVICE_ACCESS_DETAIL_NEW" )
							.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP )
							.putExtra( "new_users", mDeviceInterface.getServiceAccess().permissions )
					);
				}

				return true;
			default:
				return super.onOptionsItemSelected( item );
		}
	}

	/*
	 * methods overridden LoaderManager, Callbacks<Cursor>
	 * *********************************************************************************************
	 */

	@Override
	public Loader< Cursor > onCreateLoader( int id, Bundle args )
	{
		return ServiceAccessMeta.getLoader( getActivity(), Integer.parseInt( deviceId ) );
	}

	@Override
	public void onLoadFinished( Loader< Cursor > loader, Cursor data )
	{
		// A fresh screen is built on every load, so rows from an earlier cursor are dropped. An
		// empty cursor leaves the screen empty and returns before the add item is updated.
		PreferenceScreen preferenceScreen = this.getPreferenceManager().createPreferenceScreen( getActivity() );
		final PreferenceScreen screen = preferenceScreen;
		this.setPreferenceScreen( screen );

		boolean hasRoles = false;
		if( !data.moveToFirst() )
		{
			return;
		}

		ServiceAccess access = ServiceAccessMeta.make( data );
		mDeviceInterface.setServiceAccess( access );
		Application.setPermissionDefaults( access.defaults );
		if( access.defaults.roles != null && access.defaults.roles.size() > 0 )
		{
			hasRoles = true;
		}

		// j counts only the rows actually shown, so keys run "0", "1", … and match list positions.
		// i is the index in the full user list and is sent as "position". Example: users [A not
		// editable, B editable] gives B key "0" and position 1.
		int j = 0;
		if( access.permissions.users != null )
		{
			for( int i = 0; i < access.permissions.users.size(); i++ )
			{
				PermissionUser user = access.permissions.users.get( i );

				if( user.permissions != null && user.editable )
				{
					final String key = j++ + "";
					SwipeToDeletePreference preference = new SwipeToDeletePreference(user.id, key, getActivity());

					preference.setIntent( new Intent( getActivity().getPackageName() + ".action.HEATING_UNIT_SERVICE_ACCESS_DETAIL" )
							.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP )
							.putExtra( "access", user )
							.putExtra( "position", i )
					);

					preference.setPersistent( false );
					preference.setKey( key );
					preference.setOnTouchToSwipeListener( this );
					// Without any role to assign, the rows are shown disabled.
					preference.setEnabled( hasRoles );

					preference.setOnDeleteListener( new View.OnClickListener()
					{
						@Override
						public void onClick( View v )
						{
							// The delete button reads the user back from the intent of the row
							// found by this key.
							mSelectedUser = ( PermissionUser ) getPreferenceScreen().findPreference( key ).getIntent().getSerializableExtra( "access" );
							deleteContact();
						}
					} );

					screen.addPreference( preference );
				}
			}
		}

		if( mAddItem != null )
		{
			mAddItem.setVisible( hasRoles );
		}

		if( this.getView() != null && this.getListView() != null )
		{
			this.getListView().setOnItemLongClickListener( new AdapterView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick( AdapterView< ? > parent, View view, int position, long id )
				{
					// The list position is turned into a key. This holds because keys are
					// consecutive from 0 in the order the rows were added.
					Preference preference =
							HeatingUnitDeviceSharingListFragment.this.getPreferenceScreen().findPreference( "" + position );
					mSelectedUser = ( PermissionUser ) preference.getIntent().getSerializableExtra( "access" );
					SwipeToDeletePreference swipePreference =
							( SwipeToDeletePreference ) HeatingUnitDeviceSharingListFragment.this.getPreferenceScreen().findPreference( String.valueOf( position ) );

					if( swipePreference != null )
					{
						// Only one row stays open: the previously touched row is closed before the
						// pressed row opens.
						if( mSelectedSwipePreference != null )
						{
							mSelectedSwipePreference.closeSwipeLayout();
						}
						swipePreference.openSwipeLayout();
					}

					return true;
				}
			} );
		}
	}

	/**
	 * No reference to the cursor is kept, so nothing needs releasing here.
	 */
	@Override
	public void onLoaderReset( Loader< Cursor > loader )
	{
	}

	/**
	 * Requires mSelectedUser to be set. It sends
	 * {"permissions":{"users":[{"id":<id>,"action":"delete"}]}}, URL-encoded, as the data
	 * parameter, showing its own wait dialog while the request runs.
	 */
	private void deleteContact()
	{
		try
		{
			JSONObject data = new JSONObject();
			JSONObject temp = new JSONObject();
			JSONArray  arr  = new JSONArray();
			JSONObject row  = new JSONObject();
			row.put( "id", mSelectedUser.id );
			row.put( "action", "delete" );
			arr.put( row );
			temp.put( "users", arr );
			data.put( "permissions", temp );

			String params = "service=" + deviceType + "&serviceId=" + deviceId + "&data=" + Utils.encode(data.toString());

			final WaitDialog wd = WaitDialog.newInstance(true);
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction trans = fm.beginTransaction();
			trans.add(wd, "sharingWaitDialog");
			trans.commitAllowingStateLoss();

			Request.INSTANCE.makeRequest( "setRights.json", params, new Response.Listener< JSONObject >()
			{
				@Override
				public void onResponse( JSONObject response )
				{
					try
					{
						// On success the same dialog is handed to downloadRights, which dismisses
						// it after the refreshed record is written. A false status dismisses it at
						// once, and a missing "status" lands in the catch below, which also
						// dismisses it.
						if( response.getBoolean( "status" ) )
						{
							// refresh ServiceAccess
							downloadRights( wd );
						}
						else
						{
							wd.dismissAllowingStateLoss();
						}
					}
					catch( JSONException e )
					{
						e.printStackTrace();
						wd.dismissAllowingStateLoss();
					}
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse( VolleyError error )
				{
					if( error != null )
					{
						Log.e( null, error.toString() );
					}

					wd.dismissAllowingStateLoss();
				}
			} );
		}
		catch( JSONException e )
		{
			// Only the JSON building can fail here; in that case no dialog is shown and no request
			// is sent.
			e.printStackTrace();
		}
	}

	/*
	 * methods overridden TouchToSwipeListener
	 * *********************************************************************************************
	 */

	@Override
	public void setOldTouchPreference( String key )
	{
		// Rows call this when touched; the row is looked up by its key and remembered.
		mSelectedSwipePreference = ( SwipeToDeletePreference ) getPreferenceScreen().findPreference( key );
	}

	@Override
	public void closeOld( String key )
	{
		// Closes the previously touched row unless it is the row that now has the given key.
		if( mSelectedSwipePreference != null && !mSelectedSwipePreference.getKey().equals( key ) )
		{
			mSelectedSwipePreference.closeSwipeLayout();
		}
	}
}
