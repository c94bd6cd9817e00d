/*
 * Lists the device's circuits in a drag-sortable list, opens a circuit through the presenter on
 * tap, and lets the user reorder the circuits. setCircuits replaces the original list and discards
 * any pending reorder. Drops reorder a copy, editedCircuits, which the adapter shows instead of
 * the original while that copy exists. The menu shows Done while editingPosition is set, otherwise
 * Edit when there is more than one circuit. Done sends only the circuits whose position changed,
 * and Up during editing discards the copy.
 */
package cz.talsazo.myjablotron.fragments.aura;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.JAFragment;
import cz.talsazo.myjablotron.mvp.presenter.aura.AuraCircuitsSettingsPresenter;

import io.swagger.clientAura.model.Attention;
import io.swagger.clientAura.model.Circuit;

import java.util.ArrayList;
import java.util.List;

import net.jablonet.mobile.R;

public class AuraCircuitsSettingsListFragment extends JAFragment implements AdapterView.OnItemClickListener, DragSortListView.DropListener {

	public static final String TAG = "AuraCircSettingsListFrag";

	private DragSortListView listView;
	private CircuitListAdapter adapter;
	private AuraCircuitsSettingsPresenter presenter;
	private List<Circuit> originalCircuits;
	private List<Circuit> editedCircuits;
	private boolean editingPosition;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The menu is always requested; onCreateOptionsMenu decides whether it holds Done, Edit or
		// nothing.
		setHasOptionsMenu(true);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_aura_circuits_settings_list, container, false);

		listView = (DragSortListView) view.findViewById(R.id.aura_circuits_settings_listView);
		listView.setDropListener(this);
		listView.setOnItemClickListener(this);

		// Touches go through a controller bound to the row's drag icon, so drags start from that
		// handle.
		DragSortController c = new DragSortController(listView, R.id.aura_circuit_list_item_drag_icon, 0, 1);
		listView.setOnTouchListener(c);

		// Only the edit-mode flag is restored here; editedCircuits is not part of the saved state.
		if (savedInstanceState != null) {
			editingPosition = savedInstanceState.getBoolean("editingPosition");
		}

		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		refreshList();
		// Rebuilds the menu because Edit depends on the adapter count, which is known only after
		// refreshList.
		getActivity().invalidateOptionsMenu();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("editingPosition", editingPosition);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Done takes priority while editing; with at most one circuit and no editing, no item is
		// added.
		if (editingPosition) {
			inflater.inflate(R.menu.done, menu);
		} else if (isListEditable()) {
			inflater.inflate(R.menu.aura_edit, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.item_done:
				savePositions();
				return true;
			case R.id.item_edit:
				startPositionEditing();
				return true;
			case android.R.id.home:
				// In edit mode, Up leaves edit mode instead of leaving the screen.
				if (editingPosition) {
					cancelPositionEditing();
					return true;
				}
				goBack();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void setCircuits(List<Circuit> circuits) {
		originalCircuits = circuits;
		// New data drops any unsaved reorder, so the list shows the order just supplied.
		editedCircuits = null;
		refreshList();
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Circuit circuit = adapter.getItem(position);
		presenter.onCircuitSelected(circuit, position);
	}

	@Override
	public void drop(int from, int to) {
		// A drop on the same spot changes nothing and does not create the edited copy.
		if (from == to) {
			return;
		}

		// The copy is made on the first real move, so originalCircuits stays the reference that
		// savePositions compares against.
		if (editedCircuits == null) {
			editedCircuits = new ArrayList<>();
			editedCircuits.addAll(originalCircuits);
		}

		// Example: for A, B, C with from 0 and to 2, removing A gives B, C, and inserting at 2
		// gives B, C, A.
		Circuit i = editedCircuits.get(from);
		editedCircuits.remove(from);
		editedCircuits.add(to, i);

		refreshList();
	}

	public void setPresenter(AuraCircuitsSettingsPresenter presenter) {
		this.presenter = presenter;
	}

	private boolean isListEditable() {
		// Reordering needs at least two items.
		return (adapter != null) && (adapter.getCount() > 1);
	}

	private void refreshList() {
		// Before onCreateView the list view is missing; onViewCreated calls this again once it
		// exists.
		if (listView == null) {
			return;
		}
		if (adapter == null) {
			adapter = new CircuitListAdapter(getContext(), 0);
		}
		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		}
		adapter.clear();
		if (editedCircuits != null) {
			adapter.addAll(editedCircuits);
		} else {
			adapter.addAll(originalCircuits);
		}
	}

	private void savePositions() {
		if (editedCircuits == null) {
			cancelPositionEditing();
			return;
		}

		List<Integer> changed = new ArrayList<>();
		// Compares ids index by index; each moved circuit gets sortKey index + 1, so keys start at
		// 1. Example: A, B, C reordered to B, A, C gives B key 1 and A key 2, while C is not sent.
		for (int i = 0; i < originalCircuits.size(); i++) {
			if (!originalCircuits.get(i).getId().equals(editedCircuits.get(i).getId())) {
				editedCircuits.get(i).setSortKey(i + 1);
				changed.add(i);
			}
		}

		if (changed.size() > 0) {
			List<Circuit> circuits = new ArrayList<>();
			for (Integer i : changed) {
				circuits.add(editedCircuits.get(i));
			}
			presenter.onCircuitPositionsChanged(circuits);
		}

		// Edit mode ends whether or not anything moved.
		editingPosition = false;
		editedCircuits = null;
		getActivity().invalidateOptionsMenu();
	}

	private void startPositionEditing() {
		editingPosition = true;
		refreshList();
		getActivity().invalidateOptionsMenu();
	}

	private void cancelPositionEditing() {
		editedCircuits = null;
		refreshList();
		editingPosition = false;
		getActivity().invalidateOptionsMenu();
	}

	private class CircuitListAdapter extends ArrayAdapter<Circuit> {

		CircuitListAdapter(@NonNull Context context, int resource) {
			super(context, resource);
		}

		@Override
		@NonNull
		public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
			// Rows are recycled, so every view state below is set in both branches to clear
			// leftovers from a reused row.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.aura_circuit_list_item, parent, false);
			}

			Circuit circuit = getItem(position);

			ImageView icon = (ImageView) convertView.findViewById(R.id.aura_select_item_icon_program);
			if (circuit.getMode() == null) {
				icon.setImageDrawable(null);
			} else {
				int iconId = 0;
				switch (circuit.getMode()) {
					case MANUAL:
						iconId = R.drawable.ic_circuit_mode_manual;
						break;
					case SCHEDULED:
						iconId = R.drawable.ic_circuit_mode_sheledued;
						break;
					case STANDBY:
						iconId = R.drawable.ic_circuit_mode_standby;
						break;
				}
				icon.setImageDrawable(ContextCompat.getDrawable(getContext(), iconId));
			}

			icon = (ImageView) convertView.findViewById(R.id.aura_select_item_icon_error);
			Attention attention = circuit.getAttention();
			// An INVISIBLE error icon keeps its space, so the row layout stays the same with or
			// without the icon.
			if (attention != null && attention.getEvents() != null && attention.getEvents().size() > 0) {
				icon.setVisibility(View.VISIBLE);
			} else {
				icon.setVisibility(View.INVISIBLE);
			}

			icon = (ImageView) convertView.findViewById(R.id.aura_select_item_icon_status);
			if (circuit.getTempMode() == Circuit.TempModeEnum.HEATING) {
				icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_circuit_status_heating));
			} else {
				icon.setImageDrawable(null);
			}

			((TextView) convertView.findViewById(R.id.aura_select_item_title)).setText(circuit.getName());
			((TextView) convertView.findViewById(R.id.aura_select_item_subtitle)).setText(
					String.format(getResources().getString(R.string.devices_detail_aura_list_circuits_required_temperature),
							circuit.getTempDesired() != null ? Utils.formatValue(circuit.getTempDesired().doubleValue(), 1) + "°" : "-"));

			// The current temperature is shown with one decimal, or "-" when the sensor has no
			// value.
			TextView tempCurrent = (TextView) convertView.findViewById(R.id.aura_select_item_temp_current);
			if (circuit.getSensors().getTempCurrent() != null) {
				tempCurrent.setText(Utils.formatValue(circuit.getSensors().getTempCurrent().doubleValue(), 1));
			} else {
				tempCurrent.setText("-");
			}

			// In edit mode the drag handle takes the place of the temperature block.
			if (editingPosition) {
				convertView.findViewById(R.id.aura_select_item_temp_container).setVisibility(View.GONE);
				convertView.findViewById(R.id.aura_circuit_list_item_drag_icon).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.aura_select_item_temp_container).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.aura_circuit_list_item_drag_icon).setVisibility(View.GONE);
			}

			return convertView;
		}

		@Nullable
		@Override
		public Circuit getItem(int position) {
			// While a reorder is pending, positions map into editedCircuits, so both rows and taps
			// follow the dragged order.
			if (editedCircuits != null) {
				return editedCircuits.get(position);
			}
			return originalCircuits.get(position);
		}
	}
}
