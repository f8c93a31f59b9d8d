/*
 * Keeps the library's disable switch and its upload throttle in the app's default
 * SharedPreferences. The switch is tied to the app's version code, so a disable holds only until
 * the version changes. The throttle uses three keys: a flag, the next allowed time, and a marker
 * recording whether the HTTP-status path set it. checkTrottleAllowRun reads these keys to allow at
 * most one run per day while the flag is set.
 */
package privelio.client.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import privelio.client.transport.WsConst;

public class ConfigUtil implements WsConst {

	public static boolean isDisabled(Context context) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		String versionCode = getAppVersion(context);
		// The stored marker is the version code plus "v2": version 12 gives "12v2". After an
		// update to 13 the expected marker is "13v2", which no longer matches, so the library
		// counts as enabled again.
		String disableVersion = versionCode + "v2";

		// if prefs contain it and disable version matches
		return prefs.contains("privelio_disable_version") && disableVersion.equals(prefs.getString("privelio_disable_version", null));

	}

	public static void setDisabled(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();

		String versionCode = getAppVersion(context);
		edit.putString("privelio_disable_version", versionCode + "v2");

		edit.commit();

	}

	protected static String getAppVersion(Context context) {
		String versionCode;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = Integer.toString(pInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If the package lookup fails the version reads as "00", so the disable marker becomes
			// "00v2".
			versionCode = "00";
		}
		return versionCode;
	}

	public static void startHttpStatusThrottle(Application context) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean isThrottled = prefs.getBoolean("privelio_throttle_crash", false);

		// An existing throttle is left alone, so neither its next time nor the false marker
		// written by setThrottleCrashes is overwritten.
		if (!isThrottled) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("privelio_throttle_crash", true);
			edit.putLong("privelio_throttle_crash_next", System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
			edit.putBoolean("privelio_throttle_crash_fromstatus", true);
			edit.commit();
		}

	}

	/**
	 * Removes the upload throttle, but only when it was set by
	 * {@link #startHttpStatusThrottle(Application)}; a throttle set by
	 * {@link #setThrottleCrashes(Application)} stays.
	 */

	public static void stopHttpStatusThrottle(Application context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean isThrottled = prefs.getBoolean("privelio_throttle_crash", false);

		if (isThrottled) {

			boolean fromHttpStatus = prefs.getBoolean("privelio_throttle_crash_fromstatus", false);

			if (fromHttpStatus) {
				// so we disable http throttle.
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean("privelio_throttle_crash_fromstatus", false);
				edit.putBoolean("privelio_throttle_crash", false);
				edit.commit();
			}

		}
	}

	public static boolean isThrottleCrashes(Application context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("privelio_throttle_crash", false);
	}

	public static void setThrottleCrashes(Application context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("privelio_throttle_crash", true);
		// Always restarts the one-day window, replacing any throttle that the HTTP-status path had
		// started.
		edit.putLong("privelio_throttle_crash_next", System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
		// we set this to false so stopHttpStatusThrottle does not clear it
		edit.putBoolean("privelio_throttle_crash_fromstatus", false);
		edit.commit();
	}

	/**
	 * Returns true when no throttle is set. While throttled, it refuses runs until the stored next
	 * time passes, then allows one and moves the next time a day past now. With next at 09:00, a
	 * call at 09:05 is allowed and sets next to 09:05 the following day; a call at 10:00 is then
	 * refused. Within this class the flag is cleared only by stopHttpStatusThrottle.
	 */
	public static boolean checkTrottleAllowRun(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean ret = true;
		boolean isCrashesThrottle = prefs.getBoolean("privelio_throttle_crash", false);

		if (isCrashesThrottle) {
			long currentTime = System.currentTimeMillis();
			// With the flag set but no stored time, the default 0 is already past, so the first
			// check is allowed.
			long nextTime = prefs.getLong("privelio_throttle_crash_next", 0L);

			if (nextTime > currentTime) {
				ret = false;
			} else {
				prefs.edit().putLong("privelio_throttle_crash_next", currentTime + DateUtils.DAY_IN_MILLIS).commit();
			}

		}

		return ret;
	}
}
