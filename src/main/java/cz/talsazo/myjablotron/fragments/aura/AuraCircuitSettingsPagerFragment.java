/*
 * Shows one settings page per heating circuit in a swipeable pager, gathers the edited parameters
 * from its child pages and saves them through the presenter. setup supplies the circuit list and
 * the presenter, and onCreateView builds the pager only when circuits are already set. While the
 * fragment is resumed, a handler reloads the device every 15 seconds, and update pushes the fresh
 * circuits into each child page. The Done item appears once a child reports changed data; pressing
 * it sends each changed circuit, then reloads the device and either hides the menu or lists the
 * circuits that failed in a toast.
 */
package cz.talsazo.myjablotron.fragments.aura;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cz.talsazo.myjablotron.common.LockableViewPager;
import cz.talsazo.myjablotron.fragments.JAFragment;
import cz.talsazo.myjablotron.mvp.model.AuraCircuitsSettingsModel;
import cz.talsazo.myjablotron.mvp.model.AuraCommunication;
import cz.talsazo.myjablotron.mvp.presenter.aura.AuraCircuitsSettingsPresenter;

import io.swagger.clientAura.ApiCallback;
import io.swagger.clientAura.ApiClient;
import io.swagger.clientAura.ApiException;
import io.swagger.clientAura.api.GeneralApi;
import io.swagger.clientAura.model.Circuit;
import io.swagger.clientAura.model.CircuitSetParams;
import io.swagger.clientAura.model.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jablonet.mobile.R;

public class AuraCircuitSettingsPagerFragment extends JAFragment {

	public static final String TAG = "AuraCircSettingsPager";

	private AuraCircuitsSettingsPresenter presenter;
	private List<Circuit> circuits;

	private LockableViewPager viewPager;
	private SectionsPagerAdapter pagerAdapter;
	private Handler syncHandler;

	/**
	 * Each page selection is reported to the presenter with the circuit at that index, so the
	 * order of circuits must match the adapter's page order.
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			presenter.onCircuitSelected(circuits.get(position), position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@Override
	public void onDestroy() {
		// Clears the adapter's map and drops the adapter, so a recreated view gets a new adapter
		// from setupViewPager.
		if (pagerAdapter != null) {
			pagerAdapter.fragments.clear();
			pagerAdapter = null;
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Runs when a child page reports changed data; turning the options menu on makes
	 * onCreateOptionsMenu add the Done item.
	 */
	public void showSaveButton() {
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_aura_circuits_settings_pager, container, false);
		if (circuits != null) {
			setupViewPager(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void setupViewPager(View rootView) {
		// getView() is null when setup runs before the view exists; in that case onCreateView
		// builds the pager later, once circuits are set.
		if (rootView != null) {
			if (pagerAdapter == null) {
				pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
			}
			viewPager = (LockableViewPager) rootView.findViewById(R.id.aura_circ_settings_page_container);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(onPageChangeListener);
			// Keeping every page alive lets prepareCircuitsForUpdate and update reach each
			// circuit's fragment through the child fragment manager, not only the pages next to
			// the current one.
			viewPager.setOffscreenPageLimit(circuits.size());
			viewPager.setCurrentItem(presenter.getSelectedCircuit());
		}
	}

	/**
	 * A FragmentStatePagerAdapter that returns a settings fragment for each circuit.
	 */
	private class SectionsPagerAdapter extends FragmentStatePagerAdapter {
		public HashMap<Integer, Fragment> fragments = new HashMap<>();

		SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(final int position) {
			// Each page gets a new fragment for the circuit at that index, with a listener that
			// turns on the Done menu when the page's data changes.
			AuraCircuitSettingsFragment fragment = AuraCircuitSettingsFragment.newInstance(circuits.get(position));
			fragment.add(new AuraCircuitSettingsFragment.DataChanged() {
				@Override
				public void dataChanged() {
					showSaveButton();
				}
			});
			return fragment;
		}

		@Override
		public int getCount() {
			return circuits == null ? 0 : circuits.size();
		}

		@Override
		public Parcelable saveState() {
			// Returning null keeps the adapter from putting its pages' states into the host's
			// saved state.
			return null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Changes are gathered before the switch so that both Up and Done can tell whether any
		// page holds unsaved edits.
		List<CircuitSetParams> circuitsForUpdate = prepareCircuitsForUpdate();
		switch (item.getItemId()) {
			case android.R.id.home:
				// With unsaved edits Up asks first: leave discards them, and cancel keeps the user
				// on the pager.
				if (circuitsForUpdate.size() > 0) {
					new AlertDialog.Builder(getContext()).setPositiveButton(R.string.sets_device_unsaved_settings_confirmation_message_btn_leave, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							goBack();
						}
					}).setNegativeButton(R.string.sets_device_unsaved_settings_confirmation_message_btn_cancel, null).setMessage(R.string.sets_device_unsaved_settings_confirmation_message).show();
				} else {
					goBack();
				}
				return true;
			case R.id.item_done:
				// Done with nothing changed returns true without sending anything and without
				// showing the loading overlay.
				if (circuitsForUpdate.size() > 0) {
					presenter.showTransparentLoading();
					sendCircuitsToApi(circuitsForUpdate);
				}
				return true;
		}
		return false;
	}

	/**
	 * Walks every child fragment and keeps each non-null CircuitSetParams, so a page that returns
	 * null counts as unchanged; the list is empty when nothing was edited.
	 */
	public List<CircuitSetParams> prepareCircuitsForUpdate() {
		List<CircuitSetParams> circuitsAuraApi = new ArrayList<>();

		List<Fragment> fragments = getChildFragmentManager().getFragments();
		for (int i = 0, fragmentsSize = fragments.size(); i < fragmentsSize; i++) {
			Fragment f = fragments.get(i);
			if (f instanceof AuraCircuitSettingsFragment) {
				CircuitSetParams circParams = ((AuraCircuitSettingsFragment) f).getCircuitSetParams();
				if (circParams != null) {
					circuitsAuraApi.add(circParams);
				}
			}
		}
		return circuitsAuraApi;
	}

	private void sendCircuitsToApi(final List<CircuitSetParams> circuits) {

		// Runs from the last index down, so the callback for index 0, which does the reload,
		// belongs to the last save started; with three changes, saves start for 2, 1 and 0, and
		// only the callback for 0 reloads.
		for (int i = circuits.size() - 1; i >= 0; i--) {
			final CircuitSetParams circuitSetParams = circuits.get(i);
			final int finalI = i;
			presenter.setCircuitSync(presenter.getDeviceId(), circuitSetParams, new AuraCircuitsSettingsModel.CircuitsSavedInterface() {
				@Override
				public void onSaved(boolean saved) {
					if (saved) {
						// Successful saves are removed from the shared list, so when index 0
						// finishes, the list holds only the circuits that failed.
						circuits.remove(circuitSetParams);
					}
					if (finalI == 0) {
						// The saves run one after another, so the device is reloaded once they are
						// all done and the presenter shows server values. The loading overlay is
						// hidden on either outcome.
						presenter.getDevice(presenter.getDeviceId(), new AuraCommunication.ResponseListener() {
							@Override
							public void onSuccess(Object data) {
								List<Circuit> circuits = ((Device) data).getCircuits();
								presenter.refreshCircuits(circuits);
								presenter.hideTransparentLoading();
							}

							@Override
							public void onError() {
								presenter.hideTransparentLoading();
							}
						});
						// An empty list means every save succeeded and the Done menu is hidden;
						// otherwise a toast lists the names of the remaining circuits.
						if (circuits.size() == 0) {
							setHasOptionsMenu(false);
						} else {
							Toast.makeText(getContext(), String.format("*Nějaké okruhy se nepodařilo uložit:* %s%s", System.getProperty("line.separator"), getNames(circuits)), Toast.LENGTH_LONG).show();
						}
					}

				}
			});
		}
	}

	/**
	 * Each name is followed by a line separator; params whose id matches no current circuit are
	 * skipped.
	 */
	private String getNames(List<CircuitSetParams> circuits) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < circuits.size(); i++) {
			Circuit circuit = getCircuitById(circuits.get(i).getId());
			if (circuit != null) {
				builder.append(circuit.getName()).append(System.getProperty("line.separator"));
			}
		}
		return builder.toString();
	}

	/**
	 * Linear search by id in the current circuit list; returns null when no circuit matches.
	 */
	private Circuit getCircuitById(String id) {
		for (int i = 0; i < circuits.size(); i++) {
			Circuit circuit = circuits.get(i);
			if (circuit.getId().equals(id)) {
				return circuit;
			}
		}
		return null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.done, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public void setup(List<Circuit> circuits, AuraCircuitsSettingsPresenter presenter) {
		this.circuits = circuits;
		this.presenter = presenter;
		setupViewPager(getView());
	}

	@Override
	public void onPause() {
		super.onPause();
		stopRemoteSynchronization();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first reload comes 15 seconds after resume rather than at once, because the delay is
		// above zero.
		startRemoteSynchronization(15000);
	}

	/**
	 * A new handler is made on each start; a delay below 1 loads at once on the calling thread.
	 */
	private void startRemoteSynchronization(int delayMs) {
		syncHandler = new Handler();
		if (delayMs < 1) {
			syncRunnable.run();
		} else {
			syncHandler.postDelayed(syncRunnable, delayMs);
		}
	}

	private void stopRemoteSynchronization() {
		if (syncHandler != null) {
			// Nulling the handler also stops the runnable from rescheduling itself in its finally
			// block.
			syncHandler.removeCallbacks(syncRunnable);
			syncHandler = null;
		}
	}

	private Runnable syncRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				loadAuraDevice();
			} finally {
				// Reschedules even if loading throws, but only while syncHandler is set, which is
				// between onResume and onPause.
				if (syncHandler != null) {
					syncHandler.postDelayed(syncRunnable, 15000);
				}
			}
		}
	};

	private void loadAuraDevice() {
		Log.d(TAG, "******* loading AURA *****");

		ApiClient apiClient = new ApiClient();
		GeneralApi auraApi = new GeneralApi(apiClient);

		try {
			// Fetches the device asynchronously; failures are ignored and the next scheduled run
			// tries again, while success hands the circuits to update.
			auraApi.getDeviceAsync(presenter.getDeviceId(), null, null, "cs", new ApiCallback<Device>() {
				@Override
				public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {

				}

				@Override
				public void onSuccess(Device result, int statusCode, Map<String, List<String>> responseHeaders) {
					update(result.getCircuits());
				}

				@Override
				public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

				}

				@Override
				public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

				}
			});
		} catch (ApiException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	public void update(List<Circuit> circuits) {
		// The list is stored even when the fragment is detached, so a later view build uses the
		// newest circuits.
		this.circuits = circuits;
		if (!isAdded()) {
			return;
		}
		if (pagerAdapter != null) {
			// Refreshes the page count; existing pages keep their fragments and get the new
			// circuit data in the loop below.
			pagerAdapter.notifyDataSetChanged();
		}
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		for (int i = 0, fragmentsSize = fragments.size(); i < fragmentsSize; i++) {
			Fragment f = fragments.get(i);
			if (f instanceof AuraCircuitSettingsFragment) {
				// Each page is matched to its circuit by the id stored in its "circuit" argument,
				// not by index; pages whose circuit no longer exists are left unchanged.
				Circuit circuit = getCircuitById(((Circuit) f.getArguments().getSerializable("circuit")).getId());
				if (circuit != null) {
					((AuraCircuitSettingsFragment) f).update(circuit);
				}
			}
		}
	}

	/**
	 * Blocks swiping between pages; viewPager is set only once setupViewPager has run.
	 */
	public void lockPager() {
		viewPager.swipeAllowed = false;
	}

	public void unlockPager() {
		viewPager.swipeAllowed = true;
	}

	public boolean isCurrentPageScrollable() {
		if (pagerAdapter != null && viewPager != null) {
			if (pagerAdapter.getCount() == 0) {
				return false;
			}

			// instantiateItem returns the fragment already held for the current position, or makes
			// one through getItem.
			AuraCircuitSettingsFragment frag = (AuraCircuitSettingsFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());

			return frag.isScrollable();
		}

		return false;
	}

	public void setCurrentPage(int position) {
		viewPager.setCurrentItem(position);
	}

	public int getCurrentPage() {
		return viewPager.getCurrentItem();
	}
}
