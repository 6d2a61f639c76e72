/*
 * Sets up the phone side for the launcher tests and, run as a test on its own, prints what the
 * home screen shows and saves a PNG of it. phone registers three content providers, installs five
 * apps that show in a launcher, writes launcher rows and addable rows for the given mode, writes
 * the two mode settings, and only then calls the application's onCreate and sends a battery level.
 * Tests call phone before home, because the activity reads the rows and settings that phone wrote.
 * The package and class constants are shared with the other tests, which compare stored rows and
 * started intents against them.
 */
package com.sec.android.emergencylauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.contacts.IceContactsProvider;
import com.sec.android.badge.BadgeProvider;
import com.sec.android.emergencylauncher.icon.IconRepository;
import com.sec.android.emergencymode.EmergencyConstants;
import com.sec.android.emergencymode.LauncherProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the launcher the way the phone does, prints what its screen shows and saves a picture
 * of it under target/. Run: mvn -q test -Dtest=Start [-Dmode=emergency|upsm|bcm]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * MESSAGES and PHONE are activity classes, installed under the MMS and CONTACTS packages;
     * rows() lists class names, so tests compare them against these classes.
     */
    static final String MMS = "com.android.mms";
    static final String MESSAGES = "com.android.mms.ui.ConversationComposer";
    static final String CONTACTS = "com.android.contacts";
    static final String PHONE = "com.android.dialer.DialtactsActivity";
    static final String BROWSER = "com.sec.android.app.sbrowser";
    static final String BROWSER_ACTIVITY = "com.sec.android.app.sbrowser.SBrowserMainActivity";
    static final String CALENDAR = "com.android.calendar";
    static final String CLOCK = "com.sec.android.app.clockpackage";

    /** The phone's part: its providers, apps, launcher rows and the mode setting (0, 1 or 2). */
    static void phone(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        // The providers must be registered before any row is inserted through the resolver below,
        // or the inserts have nowhere to go.
        Robolectric.setupContentProvider(LauncherProvider.class, EmergencyConstants.AUTHORITY);
        Robolectric.setupContentProvider(BadgeProvider.class, IconRepository.contentUri.getAuthority());
        Robolectric.setupContentProvider(IceContactsProvider.class, "com.android.contacts");
        install(MMS, MESSAGES, "Messages");
        install(CONTACTS, PHONE, "Phone");
        install(BROWSER, BROWSER_ACTIVITY, "Internet");
        install(CALENDAR, CALENDAR + ".AllInOneActivity", "Calendar");
        install(CLOCK, CLOCK + ".ClockPackage", "Clock");
        if (mode == 0) {
            // Only mode 0 gets the Torch and Siren rows, at 0 and 1; both name the launcher's own
            // package.
            launcherRow("com.sec.android.emergencylauncher", "com.sec.android.emergencylauncher.Torch", 0, 1, mode);
            launcherRow("com.sec.android.emergencylauncher", "com.sec.android.emergencylauncher.Siren", 1, 1, mode);
        }
        // In mode 0, Messages goes to 2 and Phone to 3; in mode 1, Messages goes to 2 - 1 = 1 and
        // Phone to 3 - 3 = 0; in mode 2 they go to 6 and 7.
        launcherRow(MMS, MESSAGES, mode == 2 ? 6 : 2 - mode, 1, mode);
        launcherRow(CONTACTS, PHONE, mode == 2 ? 7 : 3 - 3 * mode, 1, mode);
        if (mode != 0) {
            // The Browser is addable only outside mode 0; Calendar and Clock are addable in every
            // mode.
            addableRow(BROWSER, BROWSER_ACTIVITY, mode);
        }
        addableRow(CALENDAR, CALENDAR + ".AllInOneActivity", mode);
        addableRow(CLOCK, CLOCK + ".ClockPackage", mode);
        // Each setting is 1 only in its own mode, so mode 0 has both off.
        Settings.System.putInt(app.getContentResolver(), "ultra_powersaving_mode", mode == 1 ? 1 : 0);
        Settings.System.putInt(app.getContentResolver(), "battery_conserving_mode", mode == 2 ? 1 : 0);
        // Robolectric creates the application before the test runs, so onCreate is called again
        // here after the providers, rows and settings are in place.
        app.onCreate();
        // Every start begins at 80%; tests that need another level call battery after phone.
        battery(80);
    }

    static void install(String pkg, String cls, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(pkg, cls);
        // The label and the default icon give the tile a title and a picture, and the
        // MAIN/LAUNCHER filter lets the app be found as a launcher activity.
        ActivityInfo info = pm.addActivityIfNotPresent(component);
        info.nonLocalizedLabel = label;
        info.icon = android.R.drawable.sym_def_app_icon;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            pm.addIntentFilterForActivity(component, filter);
        } catch (Exception e) {
            // The checked exception from adding the filter is rethrown unchecked, so the callers
            // need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes one stored home slot; fixed is 1 for the built-in slots, and a test may pass a null
     * package and class for an empty stored slot.
     */
    static void launcherRow(String pkg, String cls, int position, int fixed, int mode) {
        ContentValues row = new ContentValues();
        row.put("package", pkg);
        row.put("class", cls);
        row.put("position", position);
        row.put("fixed", fixed);
        row.put("mode", mode);
        RuntimeEnvironment.getApplication().getContentResolver().insert(EmergencyConstants.URI_LAUNCHER_DEFAULT, row);
    }

    /**
     * Addable rows have no position or fixed value, only the app and the mode.
     */
    static void addableRow(String pkg, String cls, int mode) {
        ContentValues row = new ContentValues();
        row.put("package", pkg);
        row.put("class", cls);
        row.put("mode", mode);
        RuntimeEnvironment.getApplication().getContentResolver().insert(EmergencyConstants.URI_LAUNCHER_ADD, row);
    }

    static void battery(int level) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra("level", level);
        battery.putExtra("scale", 100);
        // The broadcast is sticky, so receivers that register later still get the last level, read
        // as level out of a scale of 100.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
    }

    /** The HOME intent the phone starts its launcher with. */
    static ActivityController<LauncherActivity> home() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setClassName(RuntimeEnvironment.getApplication(), LauncherActivity.class.getName());
        return Robolectric.buildActivity(LauncherActivity.class, home).setup();
    }

    @Test
    public void start() throws Exception {
        // "upsm" maps to 1, "bcm" to 2, and any other value, including none, to 0.
        String mode = System.getProperty("mode", "emergency");
        phone(mode.equals("upsm") ? 1 : mode.equals("bcm") ? 2 : 0);
        LauncherActivity launcher = home().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("== " + mode + " home ==");
        // The action bar's mode text is printed only while the bar is showing.
        System.out.println("action bar: " + (launcher.getActionBar().isShowing()
                ? ((TextView) launcher.findViewById(R.id.text_emergency_mode)).getText() : "(hidden)"));
        print(launcher.findViewById(android.R.id.content));
        View decor = launcher.getWindow().getDecorView();
        // The picture takes the size the decor view has after setup has laid it out, and the
        // class's native graphics mode makes the drawing real.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // The path is relative, so the file lands under target/ in the directory the test is run
        // from.
        File file = new File("target/launcher-" + mode + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }

    /**
     * Walks the view tree: a grid prints each tile's title through its adapter, even tiles that
     * are not laid out, and its children are not walked, so no title is printed twice; other
     * groups are walked recursively; only shown, non-empty text views are printed.
     */
    private static void print(View view) {
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                View tile = grid.getAdapter().getView(i, null, grid);
                System.out.println("tile " + i + ": " + ((TextView) tile.findViewById(R.id.title)).getText());
            }
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        } else if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
    }
}
