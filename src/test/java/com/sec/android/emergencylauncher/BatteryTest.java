/*
 * Checks how battery broadcasts reach the launcher screens under Robolectric: the percentage text,
 * the usage estimate, the meter picture and the UPSM standby image. Each test picks a mode with
 * Start.phone, builds the home activity, sends a level with Start.battery and calls idle before it
 * asserts, so the posted receivers and redraws have run.
 */
package com.sec.android.emergencylauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sec.android.emergencylauncher.view.EmergencyLauncherBatteryMeterView;
import com.sec.android.emergencylauncher.view.UpsmUsageTimeView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Native graphics mode makes drawn() paint real pixels, which the meter test reads back.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatteryTest extends LauncherTestBase {

    private static String text(LauncherActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Paints the view at its current laid-out size into a new bitmap; a view that was never laid
     * out has width or height 0, and Bitmap.createBitmap throws on that.
     */
    static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Depth-first search that checks the root before its children and returns the first view of
     * the type, or null when there is none.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aBatteryBroadcastSetsPercentUsageAndMeter() {
        Start.phone(0);
        LauncherActivity home = Start.home().get();
        Start.battery(45);
        idle();
        assertEquals("45%", text(home, R.id.text_batteryinfo));
        assertEquals("15 h 0 min", text(home, R.id.text_batteryinfoTime2));
        View meter = find(home.getWindow().getDecorView(), EmergencyLauncherBatteryMeterView.class);
        Bitmap picture = drawn(meter);
        // At 45% the fill rises 45% from the bottom, so the point 9/10 of the way down (10% up)
        // lies inside the white fill. The point 3/10 down is 70% up, above the fill, so it shows
        // the gray track.
        assertEquals(0xffffffff, picture.getPixel(meter.getWidth() / 2, meter.getHeight() * 9 / 10));
        assertEquals(0xff757575, picture.getPixel(meter.getWidth() / 2, meter.getHeight() * 3 / 10));
    }

    @Test
    @Config(qualifiers = "tr-rTR")
    public void turkishPutsThePercentSignFirst() {
        Start.phone(0);
        LauncherActivity home = Start.home().get();
        Start.battery(45);
        idle();
        assertEquals("%45", text(home, R.id.text_batteryinfo));
    }

    @Test
    public void anEmptyBatteryShowsOnePercentAndNoEstimate() {
        Start.phone(0);
        LauncherActivity home = Start.home().get();
        // A level of 0 shows as 1%, and the estimate reads "Not measured" instead of a time.
        Start.battery(0);
        idle();
        assertEquals("1%", text(home, R.id.text_batteryinfo));
        assertEquals("Not measured", text(home, R.id.text_batteryinfoTime2));
    }

    @Test
    public void anUnknownEstimateShowsTheLearningNote() throws Exception {
        Start.phone(0);
        LauncherActivity home = Start.home().get();
        Intent sticky = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Robolectric keeps its sticky intents in a private map, so reflection is used to reach it
        // and empty it; any battery intent stored during set-up is dropped.
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        java.lang.reflect.Field stickies = ShadowInstrumentation.class.getDeclaredField("stickyIntents");
        stickies.setAccessible(true);
        ((java.util.Map<?, ?>) stickies.get(instrumentation)).clear();
        // This broadcast carries only a level. The test expects the screen to show the
        // learning-pattern note and hide the time-left row.
        RuntimeEnvironment.getApplication().sendBroadcast(sticky.putExtra("level", 50));
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_learning_usgae_pattern).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_usage_time_left).getVisibility());
    }

    @Test
    public void theUpsmStandbyImageFollowsTheLevel() {
        Start.phone(1);
        LauncherActivity home = Start.home().get();
        // Phone mode 1 is UPSM, where the standby image is shown.
        Start.battery(37);
        idle();
        UpsmUsageTimeView standby = home.findViewById(R.id.standby_image);
        // UpsmBatteryReceiver only stores the level and calls invalidate, so the view is drawn
        // before its drawable is checked.
        drawn(standby);
        assertEquals(R.drawable.safety_ic_standby_time13, shadowOf(standby.getDrawable()).getCreatedFromResId());
        Start.battery(5);
        idle();
        drawn(standby);
        // At 5% the standby image is hidden entirely instead of showing a lower picture.
        assertEquals(View.GONE, standby.getVisibility());
    }
}
