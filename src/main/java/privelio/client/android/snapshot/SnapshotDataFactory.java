/*
 * Builds the SnapshotRequest that reports carry. It fills in ids, the package version, the Android
 * ID, a local timestamp, the user's email when asked, the static fields of Build and the boolean
 * fields of the app's BuildConfig. It also adds the installed apps, and battery state when the
 * configuration includes it. The installation id is read from and written to the given
 * preferences, so factories that share those preferences report the same installation.
 */
package privelio.client.android.snapshot;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Time;

import java.util.UUID;

import privelio.client.Privelio;
import privelio.client.android.snapshot.collector.BeanStaticBooleanFieldCollector;
import privelio.client.android.snapshot.collector.BeanStaticsCollector;
import privelio.client.android.snapshot.collector.InstalledAppsCollector;
import privelio.client.android.snapshot.collector.PowerInfoCollector;
import privelio.client.entities.SnapshotRequest;
import privelio.client.util.MongoKeyHashMap;

/**
 * Fills a report from the app's package, the device and the collectors.
 */
public class SnapshotDataFactory {

    private static final String TAG = "SnapshotDataFactory";

    private final Context context;
    private final SharedPreferences prefs;

    public SnapshotDataFactory(Context context, SharedPreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    /**
     * Every call gets a new report id; the installation id is made once and kept in the
     * preferences.
     */
    public SnapshotRequest createSnapshot(boolean includeUserEmail) {
        SnapshotRequest report = new SnapshotRequest();
        // A new random UUID on each call, while the installation id below stays the same across
        // calls.
        report.setReportId(UUID.randomUUID().toString());
        report.setInstallId(getInstallationId());
        report.setPackageId(context.getPackageName());
        try {
            // Flag 0 asks only for basic package info; if the package is not found, versionCode
            // stays 0 and versionName stays null, and the report is still built.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            report.setVersionCode(pInfo.versionCode);
            report.setVersionName(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Privelio.getLogger().w(TAG, "No package info", e);
        }
        report.setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        Time now = new Time();
        now.setToNow();
        // format3339(false) gives the full date and time with the zone offset; true would give the
        // date only.
        report.setUserCrashDate(now.format3339(false));
        if (includeUserEmail) {
            CharSequence email = Privelio.getUserEmail();
            // A null email stays null instead of becoming the text "null".
            report.setUserEmail(email != null ? email.toString() : null);
        }

        MongoKeyHashMap<String> build = new MongoKeyHashMap<String>();
        build.putAll(BeanStaticsCollector.getMap(context, Build.class));
        report.setBuild(build);
        try {
            MongoKeyHashMap<Boolean> buildConfig = new MongoKeyHashMap<Boolean>();
            // The class is looked up by package name, so package nordetia.aos.itap looks for
            // nordetia.aos.itap.BuildConfig; if it is not found, buildConfig stays null.
            buildConfig.putAll(BeanStaticBooleanFieldCollector.getMap(context, Class.forName(context.getPackageName() + ".BuildConfig")));
            report.setBuildConfig(buildConfig);
        } catch (ClassNotFoundException e) {
            Privelio.getLogger().w(TAG, "No BuildConfig in " + context.getPackageName());
        }
        report.setInstalledApps(InstalledAppsCollector.collectInstalledApps(context));
        // Battery and dock state are added only when the configuration asks for them.
        if (Privelio.getConfiguration().isIncludingPowerInfo()) {
            report.setPowerInfo(PowerInfoCollector.collecBatteryInfo(context));
        }
        return report;
    }

    private String getInstallationId() {
        // The first call with no stored id creates one and commits it at once, so later calls,
        // even from a new process, read the same value.
        String installationId = prefs.getString("privelio_installation_id", null);
        if (installationId == null) {
            installationId = UUID.randomUUID().toString();
            prefs.edit().putString("privelio_installation_id", installationId).commit();
        }
        return installationId;
    }
}
