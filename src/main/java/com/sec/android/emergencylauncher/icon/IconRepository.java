package com.sec.android.emergencylauncher.icon;

import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Badge counts of the grid's apps, read from the badge provider's rows (package, class,
 * badgecount). The counts are kept until the next reload.
 */
public class IconRepository {
    public static Uri contentUri = Uri.parse("content://com.sec.android.badge/apps");

    private static IconRepository instance;
    private final Context context;
    private volatile Map<ComponentName, Integer> badgeCounts = new HashMap<>();

    private IconRepository(Context context) {
        this.context = context;
        reload();
    }

    /**
     * One instance for the application, read once when it is created.
     */
    public static synchronized IconRepository getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new IconRepository(appContext);
        }
        return instance;
    }

    /**
     * Reads every count again. A provider that is missing or fails leaves no counts.
     */
    public void reload() {
        Map<ComponentName, Integer> counts = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri,
                    new String[] { "package", "class", "badgecount" }, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                counts.put(new ComponentName(cursor.getString(0), cursor.getString(1)), cursor.getInt(2));
            }
        } catch (RuntimeException e) {
            Log.e("EmergencyLauncher.IconRepository", "reload() : query failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        badgeCounts = counts;
    }

    public int getBadgeCount(ComponentName componentName) {
        Integer count = badgeCounts.get(componentName);
        return count == null ? 0 : count;
    }
}
