package com.sec.android.emergencylauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sec.android.emergencylauncher.apps.Config;
import com.sec.android.emergencylauncher.feature.EmergencyToggleUtils;
import com.sec.android.emergencymode.EmergencyConstants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric keeps static fields from one test to the next; a phone starts each test with a
 * fresh process, so the app's static state is put back to what the first start left.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LauncherTestBase {
    private static Map<Field, Object> freshProcess;

    @Before
    public void freshProcess() throws Exception {
        if (freshProcess == null) {
            freshProcess = new HashMap<>();
            for (Class<?> c : new Class<?>[] { Config.class, LauncherActivity.class, EmergencyToggleUtils.class }) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                        f.setAccessible(true);
                        freshProcess.put(f, f.get(null));
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> e : freshProcess.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the grid's tile at position, as the grid itself would report it. */
    static void tap(GridView grid, int position) {
        View tile = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(tile, position, position);
        idle();
    }

    static TextView title(GridView grid, int position) {
        return (TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.title);
    }

    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static Intent lastBroadcast() {
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    /** The stored launcher rows of a mode as "position:class", by position. */
    static String rows(int mode) {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(EmergencyConstants.URI_LAUNCHER_DEFAULT,
                new String[] { "position", "class" }, "mode=?", new String[] { "" + mode }, "position")) {
            while (c.moveToNext()) {
                sb.append(c.getInt(0)).append(':').append(c.getString(1)).append(' ');
            }
        }
        return sb.toString().trim();
    }

    /** Waits for the allowed apps that the start fills on its own thread. */
    static void awaitAllowedApps(int size) throws InterruptedException {
        AppController controller = AppController.getInstance();
        for (int i = 0; i < 200 && controller.allowedAppsMap.size() != size; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        idle();
    }
}
