/*
 * Tests what tapping each home tile does: the torch and siren toggles, the share-location text to
 * ICE contacts and its picker, the Messages composer, app launches, BCM fixed tiles and badge
 * counts. Each test calls Start.phone and then Start.home; in mode 0, grid positions 0 to 3 hold
 * Torch, Siren, Messages and Phone, and tapping position 2 sends the location text. iceContact and
 * lastLocation are shared with RulesTest and need the providers and app that Start.phone sets up.
 * Static fields of Config and EmergencyToggleUtils are reset by the base class before each test,
 * which the siren and layout tests depend on.
 */
package com.sec.android.emergencylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.emergencylauncher.apps.Config;
import com.sec.android.emergencylauncher.apps.CscParser;
import com.sec.android.emergencylauncher.feature.EmergencyToggleUtils;
import com.sec.android.emergencylauncher.icon.IconRepository;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

public class TileTest extends LauncherTestBase {

    /**
     * Inserts a phone-number data row marked ice=1 through the contacts provider that Start.phone
     * registers, so it only works after Start.phone.
     */
    static void iceContact(long id, String name, String number) {
        ContentValues row = new ContentValues();
        row.put("contact_id", id);
        row.put("display_name", name);
        row.put("mimetype", "vnd.android.cursor.item/phone_v2");
        row.put("data1", number);
        row.put("ice", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), row);
    }

    /**
     * Sets the network provider's last known fix, which the share tile is expected to put in its
     * text.
     */
    static void lastLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /**
     * Returns the resource the tile's icon drawable was created from, which is how the on and off
     * torch icons are told apart.
     */
    private static int iconOf(LauncherActivity home, int position) {
        ImageView icon = home.appsGrid.getAdapter().getView(position, null, home.appsGrid).findViewById(R.id.icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void torchTileTurnsTheTorchOnAndOff() {
        Start.phone(0);
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        LauncherActivity home = Start.home().get();
        tap(home.appsGrid, 0);
        // The first tap must set torch_light to 1 and show the on icon, and the second tap must
        // set it back to 0 with the off icon.
        assertEquals(1, Settings.System.getInt(cr, "torch_light", 0));
        assertEquals(R.drawable.toggle_btn_light_old_on, iconOf(home, 0));
        tap(home.appsGrid, 0);
        assertEquals(0, Settings.System.getInt(cr, "torch_light", 0));
        assertEquals(R.drawable.toggle_btn_light_old_off, iconOf(home, 0));
    }

    @Test
    public void torchTileLabelSpeaksItsState() {
        Start.phone(0);
        // With Config.layoutMode set to 1, the title's content description is expected to say the
        // torch state after the tap.
        Config.layoutMode = 1;
        LauncherActivity home = Start.home().get();
        tap(home.appsGrid, 0);
        assertEquals("Torch on", title(home.appsGrid, 0).getContentDescription());
    }

    @Test
    public void aTorchLeftOnIsTurnedOffWhenHomeStarts() {
        Start.phone(0);
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // The default of 1 in the check below makes a missing setting fail too, so the check only
        // passes if starting home wrote 0.
        Settings.System.putInt(cr, "torch_light", 1);
        Start.home();
        assertEquals(0, Settings.System.getInt(cr, "torch_light", 1));
    }

    @Test
    public void aScreenWithoutTheTogglesClosesWithTheTorchAndSirenStateOn() {
        Start.phone(0);
        // The test has no assertion: it passes as long as destroy completes with messagingMode 1
        // and both states left at 1.
        Config.messagingMode = 1;
        ActivityController<LauncherActivity> home = Start.home();
        Config.torchState = 1;
        Config.sirenState = 1;
        home.destroy();
    }

    @Test
    public void sirenTileSoundsAtFullVolumeAndRestoresTheVolumes() throws Exception {
        Start.phone(0);
        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Notification volume starts at 2, so the tap is expected to raise it to the maximum and
        // the second tap to bring it back to 2.
        am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0);
        LauncherActivity home = Start.home().get();
        tap(home.appsGrid, 1);
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), am.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        // The siren pool is private and static, so it is read by reflection; the base class resets
        // it before each test.
        Field poolField = EmergencyToggleUtils.class.getDeclaredField("sirenPool");
        poolField.setAccessible(true);
        SoundPool pool = (SoundPool) poolField.get(null);
        // Robolectric's SoundPool does not load sounds by itself, so the load is reported by hand
        // before checking that the siren played.
        shadowOf(pool).notifyResourceLoaded(R.raw.siren_1khz_3khz_alert_full_scale, true);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.siren_1khz_3khz_alert_full_scale));
        // Volume up is consumed while the siren sounds; after the second tap the pool is gone and
        // the key is no longer consumed.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        tap(home.appsGrid, 1);
        assertNull(poolField.get(null));
        assertEquals(2, am.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void shareMyLocationTextsTheIceContactsWithAMapLink() {
        Start.phone(0);
        // Contacts 1 and 3 have numbers and contact 2 has only an email row, so the recipients are
        // expected to be "111,222" with contact 2 skipped.
        iceContact(1, "Ann", "111");
        iceContact(3, "Bob", "222");
        ContentValues noPhone = new ContentValues();
        noPhone.put("contact_id", 2);
        noPhone.put("mimetype", "vnd.android.cursor.item/email_v2");
        noPhone.put("ice", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), noPhone);
        // The coordinates are expected in the body with seven decimals, 37.5 as 37.5000000 and
        // 127.25 as 127.2500000.
        lastLocation(37.5, 127.25);
        LauncherActivity home = Start.home().get();
        tap(home.appsGrid, 2);
        Intent sms = started(home);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("111,222", sms.getData().getSchemeSpecificPart());
        assertTrue(sms.getStringExtra("sms_body").endsWith("maps?f=q&q=(37.5000000,127.2500000)"));
    }

    @Test
    public void shareMyLocationWithoutAFixSaysSo() {
        Start.phone(0);
        iceContact(1, "Ann", "111");
        LauncherActivity home = Start.home().get();
        tap(home.appsGrid, 2);
        Intent sms = started(home);
        assertTrue(sms.getStringExtra("sms_body").endsWith("(Unable to find location)"));
        // The default of true makes a missing extra fail, so only an explicit false passes.
        assertFalse(sms.getBooleanExtra("has_location", true));
    }

    @Test
    public void tooManyIceContactsOpenThePickerWhoseResultIsTexted() throws Exception {
        Start.phone(0);
        // Both fields are private: customerParser is read as a static field, and rootNode is set
        // on the object it holds.
        Field root = CscParser.class.getDeclaredField("rootNode");
        root.setAccessible(true);
        Field customer = CscParser.class.getDeclaredField("customerParser");
        customer.setAccessible(true);
        String xml = "<CustomerData><Settings><Messages><SMS><MaxRecipient/></SMS></Messages></Settings></CustomerData>";
        // The parsed document has an empty MaxRecipient element.
        root.set(customer.get(null), DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement());
        // Twenty-one ICE contacts is one more than the limit of 20, so the tap is expected to open
        // the picker instead of texting.
        for (int i = 1; i <= 21; i++) {
            iceContact(i, "C" + i, "" + (100 + i));
        }
        LauncherActivity home = Start.home().get();
        try {
            tap(home.appsGrid, 2); // an empty CSC value keeps the limit of 20
        } finally {
            // The parser's root is cleared even if the tap throws, so later tests do not see this
            // document.
            root.set(customer.get(null), null);
        }
        Intent picker = started(home);
        assertEquals("intent.action.INTERACTION_ICE", picker.getAction());
        assertEquals(20, picker.getIntExtra("maxRecipientCount", 0));
        // The picker result holds name;number entries; "odd" has no separator, and the expected
        // recipients "111,222," end with an empty third number.
        Intent result = new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList("Ann;111", "Bob;222", "odd")));
        home.onActivityResult(1, Activity.RESULT_OK, result);
        assertEquals("111,222,", started(home).getData().getSchemeSpecificPart());
    }

    @Test
    public void messagesTileOpensThePlainComposerInUpsm() {
        // In mode 1, Messages is stored at 1, and tapping it is expected to open its plain
        // composer with ACTION_MAIN, not the location text.
        Start.phone(1);
        LauncherActivity home = Start.home().get();
        tap(home.appsGrid, 1);
        Intent composer = started(home);
        assertEquals(Intent.ACTION_MAIN, composer.getAction());
        assertEquals(Start.MESSAGES, composer.getComponent().getClassName());
    }

    @Test
    public void appTilesStartTheirAppsWithLauncherFlags() {
        Start.phone(0);
        LauncherActivity home = Start.home().get();
        tap(home.appsGrid, 3);
        Intent phone = started(home);
        assertEquals(Start.PHONE, phone.getComponent().getClassName());
        assertTrue(phone.hasCategory(Intent.CATEGORY_LAUNCHER));
        // The flags must match exactly, so any extra flag on the launch intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NO_ANIMATION,
                phone.getFlags());
    }

    @Test
    public void bcmFixedTilesStartTheirApps() {
        // In mode 2, Messages, stored at 6, is expected as the first tile of the fixed grid.
        Start.phone(2);
        LauncherActivity home = Start.home().get();
        tap(home.bcmAppsGrid, 0);
        assertEquals(Start.MESSAGES, started(home).getComponent().getClassName());
    }

    @Test
    public void tilesShowTheBadgeProvidersCountAndFollowItsChanges() {
        Start.phone(0);
        ActivityController<LauncherActivity> controller = Start.home();
        LauncherActivity home = controller.get();
        View tile = home.appsGrid.getAdapter().getView(3, null, home.appsGrid);
        // Before any badge row exists, the Phone tile's badge is hidden.
        assertEquals(View.GONE, tile.findViewById(R.id.badge_count).getVisibility());
        ContentValues row = new ContentValues();
        row.put("package", Start.CONTACTS);
        row.put("class", Start.PHONE);
        row.put("badgecount", 3);
        // The badge row names the Phone tile's package and class; the tile is expected to show the
        // count padded with a space on each side.
        RuntimeEnvironment.getApplication().getContentResolver().insert(IconRepository.contentUri, row);
        idle();
        TextView badge = home.appsGrid.getAdapter().getView(3, null, home.appsGrid).findViewById(R.id.badge_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(" 3 ", badge.getText().toString());
        // Destroying a mode 0 home and then a mode 2 home must leave no observer on the badge URI.
        controller.destroy();
        Start.phone(2);
        Start.home().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getContentObservers(IconRepository.contentUri).isEmpty());
    }
}
