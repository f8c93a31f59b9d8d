/*
 * Builds a PowerInfo snapshot from the last battery-changed and dock broadcasts, without keeping
 * any receiver registered.
 */
package privelio.client.android.snapshot.collector;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import privelio.client.entities.embedded.PowerInfo;

public final class PowerInfoCollector {
    private static final String TAG = "BatteryInfoCollector";

    /**
     * @return PowerInfo object with battery and dock information.
     */
    public static PowerInfo collecBatteryInfo(Context context) {

        PowerInfo info = new PowerInfo();

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // With a null receiver this returns the last sticky broadcast for the filter and registers
        // nothing. The result may be null when no such broadcast has been sent, and it is passed
        // on as it is.
        Intent batteryStatus = context.registerReceiver(null, ifilter);
        info.updateBatteryStatus(batteryStatus);

        IntentFilter dockFilter = new IntentFilter(Intent.ACTION_DOCK_EVENT);
        // Dock events are often absent, so dockStatus may well be null here.
        Intent dockStatus = context.registerReceiver(null,dockFilter);
        info.updateDockStatus(dockStatus);

        return info;
    }

}
