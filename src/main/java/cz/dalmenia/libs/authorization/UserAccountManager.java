/*
 * Wraps Android's AccountManager for one account type and keeps a cached current account that
 * every read and write goes through. getCurrentAccount picks that account on demand, createAccount
 * sets it, and deleteAccount clears it. Each settings callback writes its new value straight to
 * the current account's user data through UserAccountSettingsManager. createUserAccount passes
 * this object in as the callbacks, so later changes to the returned data are written back.
 */
package cz.dalmenia.libs.authorization;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

class UserAccountManager implements UserAccountSettingsCallbacks {

	private final String TAG = "UserAccountManager";

	private AccountManager manager;
	/**
	 * Null until an account is created or looked up on demand; reset to null after each deletion
	 * so the next lookup queries AccountManager again.
	 */
	private Account currentAccount;
	private String accountType;

	UserAccountManager(Context context, String accountType) {
		this.manager = AccountManager.get(context);
		this.accountType = accountType;
	}

	@Override
	public boolean onRememberAccessDataChanged(boolean state) {
		// When no account of this type is stored, the account passed here is null.
		UserAccountSettingsManager.setRememberAccessData(state, getCurrentAccount(), manager);
		return state;
	}

	@Override
	public boolean onFingerprintCheckRequiredChanged(boolean state) {
		UserAccountSettingsManager.setFingerprintCheckRequired(state, getCurrentAccount(), manager);
		return state;
	}

	@Override
	public String onLoginTypeChanged(String loginType) {
		UserAccountSettingsManager.setLoginType(loginType, getCurrentAccount(), manager);
		return loginType;
	}

	@Override
	public String onAccessTokenChanged(String accessTokenValue) {
		UserAccountSettingsManager.setAccessToken(accessTokenValue, getCurrentAccount(), manager);
		return accessTokenValue;
	}

	String getCustomUserData(String key) {
		return UserAccountSettingsManager.getUserData(key, getCurrentAccount(), manager);
	}

	void setCustomUserData(String key, String value) {
		UserAccountSettingsManager.setUserData(key, value, getCurrentAccount(), manager);
	}

	boolean isAnyAccountPresent() { return manager.getAccountsByType(accountType).length > 0; }

	UserAccount getUserAccount() {
		Account acc = getCurrentAccount();
		// Returns null when no account of this type exists.
		return acc == null ? null : createUserAccount(acc);
	}

	boolean createAccount(String name, String password) {
		// A name already stored for this type is rejected with false before anything is added.
		if (isMatchingAccountSaved(name)) return false;
		Account acc = new Account(name, accountType);
		// Stored with no initial user data; on success it becomes the current account, so later
		// settings writes go to it.
		if (manager.addAccountExplicitly(acc, password, null)) {
			currentAccount = acc;
			return true;
		}
		else {
			Log.e(TAG, "Saving account failed");
			return false;
		}
	}

	void deleteAllAccounts() {
		// Each deleteAccount call resets currentAccount.
		for (Account acc : getAccountList()) deleteAccount(acc);
	}

	/* Private methods */

	private Account[] getAccountList() { return manager.getAccountsByType(accountType); }

	private boolean isMatchingAccountSaved(String accountName) {
		for (Account a : getAccountList()) {
			if (a.name.equals(accountName)) {
				Log.d(TAG, "Same account already saved");
				return true;
			}
		}
		return false;
	}

	private UserAccount createUserAccount(Account account) {
		UserAccount userAccount = new UserAccount();
		userAccount.name = account.name;
		userAccount.password = manager.getPassword(account);
		userAccount.userAccountData = UserAccountSettingsManager.getSettings(account, manager, this);
		return userAccount;
	}

	private void deleteAccount(Account acc) {
		// From API 22 removal is synchronous. Older versions use the asynchronous removeAccount,
		// whose callback runs on a Handler tied to the calling thread's Looper.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			if (!manager.removeAccountExplicitly(acc)) Log.e(TAG, "Deleting account failed");
		} else {
			AccountManagerCallback<Boolean> accountManagerCallback = new AccountManagerCallback<Boolean>() {
				@Override
				public void run(AccountManagerFuture<Boolean> accountManagerFuture) {
					boolean removed = false;
					try {
						// Waits at most 2 seconds for the result; a timeout or any caught
						// exception leaves removed false and logs the failure.
						removed = accountManagerFuture.getResult(2, TimeUnit.SECONDS);
					} catch (OperationCanceledException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (AuthenticatorException e) {
						e.printStackTrace();
					}
					if (!removed) {
						Log.e(TAG, "Deleting account failed");
					}
				}
			};
			manager.removeAccount(acc, accountManagerCallback, new Handler());
		}
		// Cleared at once, even before an asynchronous removal has finished.
		currentAccount = null;
	}

	private Account getCurrentAccount() {
		if (currentAccount == null) {
			Account[] list = getAccountList();
			if (list.length == 0) {
				Log.e(TAG, "No accounts found");
				return null;
			} else {
				// With several accounts, the first one AccountManager returns becomes current.
				currentAccount = list[0];
			}
		}
		return currentAccount;
	}
}
