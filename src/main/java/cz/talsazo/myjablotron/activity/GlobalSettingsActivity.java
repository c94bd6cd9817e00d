/*
 * Shows one account-related settings screen, chosen by the launching intent's action. The package
 * name plus ".action.ACCOUNT_SETTINGS" opens PasswordResetFragment, and the package name plus
 * ".action.CUSTOM_WEBSERVICE" opens WebserviceChooserFragment. Any other action commits an empty
 * transaction, which leaves the root container empty.
 */
package cz.talsazo.myjablotron.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import cz.talsazo.myjablotron.fragments.settings.PasswordResetFragment;
import cz.talsazo.myjablotron.fragments.settings.WebserviceChooserFragment;

import net.jablonet.mobile.R;

public class GlobalSettingsActivity extends JAActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.drawable.background);
		setContentView(R.layout.activity_global_settings);

		ActionBar topBar = getSupportActionBar();
		topBar.setDisplayShowTitleEnabled(true);
		topBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.navigation_bar_bcg));

		if (getIntent() == null) {
			finish();
			return;
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		// Actions are compared with strings built from getPackageName, so callers must prefix the
		// action with this app's package.
		if (getIntent().getAction().equals(getPackageName() + ".action.ACCOUNT_SETTINGS")) {
			ft.replace(R.id.root, new PasswordResetFragment());
		} else if (getIntent().getAction().equals(getPackageName() + ".action.CUSTOM_WEBSERVICE")) {
			ft.replace(R.id.root, new WebserviceChooserFragment());
		}

		ft.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			// The home button closes the screen directly instead of going through back navigation.
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
