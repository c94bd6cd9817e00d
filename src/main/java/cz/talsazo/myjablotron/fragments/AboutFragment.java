/*
 * Builds an about screen that shows the app version and a short menu whose entries depend on build
 * flags and the platform version. Tapping an entry does one of three things: it shares the log, it
 * fetches global settings and opens a news wizard dialog, or it pushes the terms pager into the
 * main container. The host activity must implement the navigation drawer callbacks. They are
 * captured in onAttach and used when terms are opened. The news path creates a progress dialog,
 * sends the request, and dismisses the dialog from the success, parse-failure and error listeners,
 * but only while the fragment is still added.
 */
package cz.talsazo.myjablotron.fragments;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.JAProgressDialog;
import cz.talsazo.myjablotron.model.ShowcaseWizard;
import cz.ixvovo.logger.Logger;
import cz.dalmenia.core.comm.api.Request;

import java.util.ArrayList;
import java.util.List;

import net.jablonet.mobile.BuildConfig;
import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutFragment extends Fragment {

	public static String TAG = "AboutFragment";

	private NavigationDrawerFragment.NavigationDrawerCallbacks callback;
	private JAProgressDialog talsazoProgressDialog;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

		try {
			// The cast fails at attach time when the host activity does not implement the drawer
			// callbacks, so the fragment cannot be attached to any other host.
			callback = (NavigationDrawerFragment.NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about, container, false);

		TextView aboutVersion = (TextView) view.findViewById(R.id.aboutVersion);
		ListView lvAbout = (ListView) view.findViewById(R.id.lvAbout);

		// Create list adapter with menus
        lvAbout.setAdapter(new ArrayAdapter<MenuItem>(getActivity(), android.R.layout.simple_list_item_1, getMenuItems()));
		lvAbout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Entries are MenuItem objects, and the ArrayAdapter labels each row with its
				// toString, which returns the item's name.
				MenuItem menuItem = (MenuItem) parent.getAdapter().getItem(position);

				if (menuItem.id.equals(MenuItemsID.DIAGNOSTICS)) {
					// The diagnostics entry is only added on these platform versions, so this
					// repeats the check made in getMenuItems.
					if (Application.isIceCreamSandwichAndHigher()) {
						// Send log file
						Logger.INSTANCE.Share();
					}
				} else if (menuItem.id.equals(MenuItemsID.WHATS_NEW)) {

					showNews();

				} else if (menuItem.id.equals(MenuItemsID.TERMS)) {

					// Show terms and condition
					showTerms();
				}
			}
		});

		// The version stays empty if the package lookup fails, so the label is still formatted,
		// just without a version.
		String version = "";
		try {
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			Log.e(TAG, "onCreateView: ", e1);
		}

		aboutVersion.setText( String.format(getString(R.string.about_label_version), version));

		return view;
	}

	private void showNews() {
		final FragmentActivity activity = getActivity();

		// With no activity (fragment detached) the manager stays null and nothing is requested.
		FragmentManager fragmentManager = null;

		if (activity != null) {
			fragmentManager = activity.getSupportFragmentManager();
		}

		if (fragmentManager != null) {

			this.talsazoProgressDialog = new JAProgressDialog(getActivity());

			// The transaction is begun now but only committed later inside the response listener,
			// once a wizard has been parsed.
			final FragmentTransaction ft = fragmentManager.beginTransaction();
			Request.INSTANCE.makeRequest("getGlobalSettings.json", "", new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {

					try {

						JSONObject jobj = response;
						// A missing "wizard_data" key throws JSONException, which is logged below
						// and closes the dialog. The value is JSON text that Gson then maps onto
						// ShowcaseWizard.
						String newsUrl = jobj.getString("wizard_data");

						Log.d("WizardData", newsUrl);

						ShowcaseWizard wizard = (new Gson()).fromJson(newsUrl, ShowcaseWizard.class);

						if (wizard != null) {

							StartupWizardFragment newsPics = StartupWizardFragment.newInstance(wizard);

							if (newsPics != null) {
								if (activity != null) {
									ft.add(newsPics, "newsPictures");
									// Commit may throw after the activity has saved its state, and
									// the response can arrive at any time, so state loss is
									// allowed here.
									ft.commitAllowingStateLoss();

									// isAdded keeps the dismiss from running after the fragment
									// has been removed while the request was in flight.
									if (isAdded()) {
										talsazoProgressDialog.dismiss();
									}
								}
							}

						}

					} catch (JSONException e) {
						Log.e(TAG, "onResponse: ", e);

						if (isAdded()) {
							talsazoProgressDialog.dismiss();
						}

					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					if (isAdded()) {
						talsazoProgressDialog.dismiss();
					}

				}
			});

		}
	}

	private void showTerms() {

		// The terms pager is added on top of this fragment rather than replacing it. Because the
		// transaction goes on the back stack, Back removes the pager and shows the about screen
		// again.
		if (getFragmentManager() != null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();

			// The drawer highlight is switched to terms before the pager is shown.
			callback.setNavigationDrawerCurrentItem(NavigationDrawerFragment.MenuItemType.TERMS_AND_CONDITIONS);
			ft.add(R.id.container, new TermsPagerFragment());
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	/**
	 * Items are built in a fixed order: what's new if its flag is on, terms always, and
	 * diagnostics if HTTP logging is enabled and the platform check passes. With both flags off
	 * the list holds only the terms entry.
	 */
	private MenuItem[] getMenuItems() {

		List<MenuItem> items = new ArrayList<MenuItem>();

		if (BuildConfig.FEATURE_WHATS_NEW) {
			String whatsNewName = getString(R.string.about_menu_item_whats_new);
			items.add(new MenuItem(MenuItemsID.WHATS_NEW, whatsNewName));
		}

		String termsName = getString(R.string.about_menu_item_terms_and_conditions);
		items.add(new MenuItem(MenuItemsID.TERMS, termsName));

		if (BuildConfig.LOG_HTTP_TRAFFIC) {
			if (Application.isIceCreamSandwichAndHigher()) {
				String diagnosticName = getResources().getString(R.string.app_debug_log_btn);
				items.add(new MenuItem(MenuItemsID.DIAGNOSTICS, diagnosticName));
			}
		}
		return  items.toArray(new MenuItem[items.size()]);
	}

	/**
	 * Pairs a menu action id with its localized label. The onItemClick handler compares the id to
	 * choose the action.
	 */
	class MenuItem {
		MenuItemsID id;
		String name;

		public MenuItem(MenuItemsID inId, String inName) {
			id = inId;
			name = inName;
		}

		public String toString() {
			return name;
		}
	}

	private enum MenuItemsID {
		TERMS,
		DIAGNOSTICS,
		WHATS_NEW
	}
}
