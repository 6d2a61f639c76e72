package com.sec.android.emergencymode;

/**
 * Stand-in for the phone's emergency launcher tables (a host part): the grid's rows and the apps
 * that may be added, each for a mode (0 emergency, 1 UPSM, 2 BCM).
 */
public class LauncherProvider extends StandInProvider {
    @Override
    protected String[] schema() {
        return new String[] {
                "CREATE TABLE launcher_default (package TEXT, class TEXT, position INTEGER, fixed INTEGER, mode INTEGER)",
                "CREATE TABLE launcher_add (package TEXT, class TEXT, mode INTEGER)" };
    }
}
