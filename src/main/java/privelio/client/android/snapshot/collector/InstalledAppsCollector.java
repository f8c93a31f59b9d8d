/*
 * Lists every application that the package manager reports as installed. For each one it builds an
 * AppInfo from the package name, the name field and the target SDK version. The list is not
 * filtered, so system apps are included.
 */
package privelio.client.android.snapshot.collector;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import privelio.client.entities.embedded.AppInfo;

/**
 * InformationCollector responsible for collecting
 * the list of installed apps present on the device.
 *
 */
public final class InstalledAppsCollector {

    private static final String TAG = InstalledAppsCollector.class.getSimpleName();

    public static List<AppInfo> collectInstalledApps(Context context) {
        List<AppInfo> list = new ArrayList<AppInfo>();
        // GET_META_DATA also asks for each application's metadata bundle.
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for ( ApplicationInfo packageInfo : packages ) {
            AppInfo info = new AppInfo(packageInfo.packageName, packageInfo.name , packageInfo.targetSdkVersion);
            list.add(info);
        }
        return list;
    }

    /**
     * True when the FLAG_SYSTEM bit is set in the package's application flags.
     */
    protected boolean isSystemPackage(PackageInfo pkgInfo) {
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

}
