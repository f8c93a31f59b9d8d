package privelio.client.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Answers questions about the app's own package.
 */
public class PackageManagerWrapper {

    private final Context context;

    public PackageManagerWrapper(Context context) {
        this.context = context;
    }

    /**
     * True when the app holds the given permission.
     */
    public boolean hasPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
