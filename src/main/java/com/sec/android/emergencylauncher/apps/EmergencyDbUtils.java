/*
 * Maps rows of the emergency provider's launcher tables to Item objects and writes single
 * default-app rows back. Both list getters build a projection and a mode selection and pass them
 * to queryAppList. That method reads package and class from every row, and position and kind only
 * when four columns are asked for. updateDefaultAppsInfo replaces one default row by deleting the
 * matching row and then inserting the new values. Provider errors are printed and swallowed, so
 * callers get an empty or shorter list instead of an exception.
 */
package com.sec.android.emergencylauncher.apps;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;

import com.sec.android.emergencymode.EmergencyConstants;

import java.util.ArrayList;

/**
 * Reads and rewrites the launcher's allowed and default app rows through the emergency content
 * provider, always limited to rows whose mode equals Config.modeType.
 */
public class EmergencyDbUtils {
    /**
     * Filled lazily by getInstance; the public constructor still lets other code create separate
     * instances.
     */
    private static EmergencyDbUtils instance = null;

    /**
     * Read once when the class initializes; it gates the per-row column dump in queryAppList.
     */
    private static final boolean DEBUG = Config.debugEnabled;

    public EmergencyDbUtils() {
        Log.d("EmergencyLauncher.EmergencyDBUtils", "EmergencyDBUtils()");
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static EmergencyDbUtils getInstance() {
        Log.i("EmergencyLauncher.EmergencyDBUtils", "getInstance() : " + (instance == null ? "null" : "not null"));
        if (instance == null)
            instance = new EmergencyDbUtils();
        return instance;
    }

    /**
     * Column meaning is fixed by position: index 0 is the package and 1 the class, and with a
     * four-column projection 2 is the position and 3 the kind. A null cursor, an
     * IllegalArgumentException or an SQLException each return whatever rows were read so far,
     * possibly none.
     */
    private ArrayList queryAppList(Context context, Uri uri, String projection[], String selection, 
            String sortOrder) {

        Cursor cursor = null;
        StringBuilder sb = new StringBuilder("");
        ArrayList<Item> accessableApps = new ArrayList<Item>();
        ContentResolver contentResolver = context.getContentResolver();

        try {
            cursor = contentResolver.query(uri, projection, selection, null, sortOrder);

            if (cursor != null) {
                // Rewinding to -1 first makes moveToNext start at row 0 and visit every row.
                for (cursor.moveToPosition(-1); cursor.moveToNext();) {
                    if (DEBUG) {
                        for (int i = 0; i < projection.length; ++i) {
                            sb.append(cursor.getString(i));
                            if (i != projection.length - 1)
                                sb.append(", ");
                        }
                        Log.d("EmergencyLauncher.EmergencyDBUtils", "getAppsList() : " + sb.toString());
                        sb.replace(0, sb.length(), "");
                    }
                    Item item = new Item();
                    item.setPackageName(cursor.getString(0));
                    item.setClassName(cursor.getString(1));
                    // Default apps also carry their position and fixed flag
                    if (projection.length == 4) {
                        item.setPosition(cursor.getInt(2));
                        item.setKind(cursor.getInt(3));
                    }

                    accessableApps.add(item);
                }
            }
        } catch (java.lang.IllegalArgumentException iae) {
            iae.printStackTrace();
        } catch (SQLException se) {
            se.printStackTrace();
        } finally {
            // The finally block closes the cursor whichever way the try block ends.
            if (cursor != null) {
                cursor.close();
            }
        }

        return accessableApps;
    }

    public ArrayList getAllowedAppsList(Context context) {
        Log.d("EmergencyLauncher.EmergencyDBUtils", "getAllowedAppsList() called");

        String projection[] = { "package", "class" };
        // The mode value is quoted here as a string literal, while getDefaultAppsList puts it in
        // unquoted.
        String selection = "mode='" + Config.modeType + "'";
        return queryAppList(context, EmergencyConstants.URI_LAUNCHER_ADD, projection, selection, null);
    }

    public ArrayList getDefaultAppsList(Context context, int appsCount) {
        Log.d("EmergencyLauncher.EmergencyDBUtils", "getDefaultAppsList() called, AppsCount=" + appsCount);

        String projection[] = { "package", "class", "position", "fixed" };
        String selection = "mode=" + Config.modeType;

        // A negative appsCount makes the ArrayList constructor throw before any query runs.
        ArrayList defaultApps = new ArrayList(appsCount);

        // Sorting by position means the trim below keeps the lowest positions. For example,
        // appsCount 3 with rows at positions 0 to 4 returns positions 0, 1 and 2; with only two
        // rows, the two-row list comes back as is, shorter than requested.
        ArrayList defaultAppsList = queryAppList(context, EmergencyConstants.URI_LAUNCHER_DEFAULT, projection,
                selection, "position");

        // Trim the list to the requested number of apps when enough are available
        if (appsCount <= defaultAppsList.size()) {
            for (int i = 0; i < appsCount; ++i)
                defaultApps.add(defaultAppsList.get(i));
            return defaultApps;
        }

        return defaultAppsList;
    }

    /**
     * Mutates the item: a null package or class is replaced with an empty string before the values
     * are built.
     */
    public void updateDefaultAppsInfo(Item item, Context context) {
        Log.i("EmergencyLauncher.EmergencyDBUtils", "updateDefaultAppsInfo() : position=" + item.getPosition());
        boolean bIsEmpty = false;

        // Only both names being null counts as an empty slot; with just one null, the other name
        // is kept and the row is still inserted.
        if (item.getPackageName() == null && item.getClassName() == null)
            bIsEmpty = true;

        ContentValues values = new ContentValues();
        if (item.getPackageName() == null)
            item.setPackageName("");
        if (item.getClassName() == null)
            item.setClassName("");
        values.put("package", item.getPackageName());
        values.put("class", item.getClassName());
        values.put("position", item.getPosition());
        values.put("fixed", item.getKind());
        values.put("mode", Config.modeType);
        Log.i("EmergencyLauncher.EmergencyDBUtils", "updateDefaultAppsInfo() : bIsEmpty=" + bIsEmpty);
        // Empty slots and the launcher's own entries are matched by position, other apps by package
        String selection = bIsEmpty || "com.sec.android.emergencylauncher".equals(item.getPackageName()) ? "position"
                + "=" + item.getPosition() + " AND " + "mode" + "=" + Config.modeType
                : "package" + "='" + item.getPackageName() + "' AND " + "mode" + "="
                        + Config.modeType;
        ContentResolver cr = context.getContentResolver();
        try {
            // Deleting first means an existing row for the same package or position is replaced,
            // not duplicated; for an empty slot the delete alone clears it.
            cr.delete(EmergencyConstants.URI_LAUNCHER_DEFAULT, selection, null);

            if (!bIsEmpty)
                cr.insert(EmergencyConstants.URI_LAUNCHER_DEFAULT, values);
        } catch (java.lang.IllegalArgumentException iae) {
            iae.printStackTrace();
        } catch (SQLException se) {
            se.printStackTrace();
        }
    }
}
