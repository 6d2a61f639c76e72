package com.android.contacts;

import android.net.Uri;

import com.sec.android.emergencymode.StandInProvider;

/**
 * Stand-in for the phone's contacts provider (a host part), only as far as this app reads it: the
 * data rows of contacts (data) and the ICE group's members (groups/title/ICE/contacts), one row
 * per member with its id and name, whether or not it has a phone row.
 */
public class IceContactsProvider extends StandInProvider {
    @Override
    protected String[] schema() {
        return new String[] {
                "CREATE TABLE data (contact_id INTEGER, display_name TEXT, mimetype TEXT, data1 TEXT,"
                        + " is_super_primary INTEGER DEFAULT 0, ice INTEGER DEFAULT 0)",
                "CREATE VIEW ice AS SELECT contact_id AS _id, display_name, data1 FROM data"
                        + " WHERE ice = 1 GROUP BY contact_id" };
    }

    @Override
    protected String table(Uri uri) {
        return "data".equals(uri.getLastPathSegment()) ? "data" : "ice";
    }
}
