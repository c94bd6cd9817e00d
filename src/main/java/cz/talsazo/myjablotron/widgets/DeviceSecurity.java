/*
 * Reports whether the device has a secure screen lock. On Android M and later it asks
 * KeyguardManager.isDeviceSecure. On older versions it returns true if the pattern-lock setting is
 * on, or if the keyguard is secure by password or PIN.
 */
package cz.talsazo.myjablotron.widgets;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceSecurity {
	public static boolean isDeviceScreenLocked(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return isDeviceLocked(context);
		} else {
			return isPatternSet(context) || isPassOrPinSet(context);
		}
	}

	private static boolean isPatternSet(Context context) {
		ContentResolver cr = context.getContentResolver();
		try {
			// A missing setting is treated as no pattern being set.
			int lockPatternEnable = Settings.Secure.getInt(cr, Settings.Secure.LOCK_PATTERN_ENABLED);
			return lockPatternEnable == 1;
		} catch (Settings.SettingNotFoundException e) {
			return false;
		}

	}

	private static boolean isPassOrPinSet(Context context) {
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

		// Without a keyguard service the device counts as unlocked.
		return (keyguardManager != null && keyguardManager.isKeyguardSecure());
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static boolean isDeviceLocked(Context context) {
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return (keyguardManager != null && keyguardManager.isDeviceSecure());
	}
}
