/*
 * Holds battery and dock state for a report. Each update method reads its extras from a sticky
 * broadcast intent, and the fields keep their -1 and false start values until that happens.
 */
package privelio.client.entities.embedded;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * Battery and dock state, read from the sticky broadcast intents; a null intent leaves its part
 * unknown (-1).
 */
public class PowerInfo {

	private int batteryLevel = -1;
	private int batteryScale = -1;
	private int batteryStatus = -1;
	private int plugged = -1;
	private int dockState = -1;
	private boolean docked;

	public void updateBatteryStatus(Intent batteryIntent) {
		if (batteryIntent != null) {
			// The level is measured against batteryScale; for example, level 45 with scale 100 is
			// 45 percent.
			batteryLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			batteryScale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			batteryStatus = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			// 0 means running on battery; -1 remains only when the extra is missing.
			plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		}
	}

	public void updateDockStatus(Intent dockIntent) {
		if (dockIntent != null) {
			// A missing extra counts as undocked, so docked becomes false while dockState is no
			// longer -1.
			dockState = dockIntent.getIntExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_UNDOCKED);
			docked = dockState != Intent.EXTRA_DOCK_STATE_UNDOCKED;
		}
	}
}
