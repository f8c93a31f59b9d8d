/*
 * Writes intents, bundles, cursor rows and maps out as log lines, one line per field or key, for
 * inspection while debugging.
 */
package privelio.client.util;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;
import java.util.Set;

public class DebugUtil {

    private static final String TAG = DebugUtil.class.getSimpleName();

    public static void dumpIntent(String tag, String header, Intent intent) {
        Log.d(tag, header);
        Log.d(tag, "  Pacakge: " + intent.getPackage());
        Log.d(tag, "  Scheme: " + intent.getScheme());
        Log.d(tag, "  Action: " + intent.getAction());
        Log.d(tag, "  Data: " + intent.getDataString());
        Log.d(tag, "  Flags: " + intent.getFlags());
        Log.d(tag, "  Type: " + intent.getType());

        // Without extras the dump ends after the fixed fields; otherwise each extra is logged
        // indented, using the value's own string form.
        Bundle extras = intent.getExtras();
        if (extras == null || extras.isEmpty()) {
            return;
        }

        Set<String> keySet = extras.keySet();

        for (String key : keySet) {
            Log.d(tag, "    " + key + ": " + extras.get(key));
        }
    }

    public static void dumpBundle(String tag, String header, Bundle bundle) {
        if (bundle != null) {
            Log.d(tag, header + " count: " + bundle.size());
            Set<String> keys = bundle.keySet();
            for (String string : keys) {
                // getString yields null for values that are not Strings, so such entries are
                // logged as "key=null".
                Log.d(tag, string + "=" + bundle.getString(string));
            }
        } else {
            Log.d(tag, header + " Bundle was null");
        }
    }

    public static void dumpColumnNames(String tag, Cursor cursor) {
        if (cursor != null) {
            // Moves the cursor to its first row as a side effect, so a caller that was iterating
            // loses its position.
            cursor.moveToFirst();
            String[] names = cursor.getColumnNames();

            for (String string : names) {
                Log.v(tag, "Column: " + string);
            }
        }
    }

    public static void dumpRow(String tag, Cursor cursor) {
        dumpRow(tag, null, cursor);
    }

    /**
     * A non-empty header is logged first and indents the column lines with a tab. A cursor
     * positioned before its first row, such as one freshly returned by a query, logs only its row
     * count; otherwise every column of the current row is logged as its string value.
     */
    public static void dumpRow(String tag, String header, Cursor cursor) {
        String tab = "";
        if (!TextUtils.isEmpty(header)) {
            Log.v(tag, header);
            tab = "\t";
        }

        if (cursor != null) {
            if (cursor.getPosition() < 0) {
                Log.v(tag, tab + " [Cursor is before the first of " + cursor.getCount() + " row(s)]");
            } else {
                String[] names = cursor.getColumnNames();
                for (String string : names) {
                    int index = cursor.getColumnIndex(string);
                    Log.v(tag, tab + string + " == [" + cursor.getString(index) + "]");
                }
            }
        }
    }

    public static void dumpMap(Map<String, String> map) {

        Set<String> keys = map.keySet();

        for (String string : keys) {
            // Prints to standard output instead of the Android log, one key=value line per entry.
            System.out.println(string + "=" + map.get(string));
        }

    }

}
