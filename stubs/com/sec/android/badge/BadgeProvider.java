package com.sec.android.badge;

import com.sec.android.emergencymode.StandInProvider;

/**
 * Stand-in for the phone's badge provider (a host part): unread counts by app.
 */
public class BadgeProvider extends StandInProvider {
    @Override
    protected String[] schema() {
        return new String[] { "CREATE TABLE apps (package TEXT, class TEXT, badgecount INTEGER)" };
    }
}
