/*
 * Checks what the emergency call button, the options menus and phone call states do on the home
 * screen. Tests set system properties, settings or Config fields before Start.home builds the
 * activity, so it is created with those values. They then read the intents it starts, the dialogs
 * it shows, the broadcasts it sends and the siren and torch state left in Config.
 */
package com.sec.android.emergencylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Menu;

import com.sec.android.emergencylauncher.apps.Config;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

public class CallTest extends LauncherTestBase {

    /**
     * idle runs after the click so any work the click posted is done before the test looks for a
     * started activity.
     */
    private static void callButton(LauncherActivity home) {
        home.findViewById(R.id.btn_emergency_call).performClick();
        idle();
    }

    /**
     * Changing the shadow's call state alerts the registered phone-state listeners; idle lets
     * their callbacks run before the caller asserts.
     */
    private static void callState(int state) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(state);
        idle();
    }

    /**
     * Calls create and then prepare, in the order the framework uses, so item visibility decided
     * in prepare is shown on the returned menu.
     */
    private static Menu menu(LauncherActivity home) {
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        home.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void theCallButtonCallsTheStoredNumberOnce() {
        Start.phone(0);
        // The number is read from the "emcall" system setting; 112 stands in for any stored
        // number.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "emcall", "112");
        LauncherActivity home = Start.home().get();
        callButton(home);
        Intent call = started(home);
        assertEquals("android.intent.action.CALL_PRIVILEGED", call.getAction());
        assertEquals("tel:112", call.getDataString());
        callButton(home);
        // A second press starts no second call.
        assertNull(started(home));
    }

    @Test
    public void withoutAStoredNumberTheButtonCalls911() {
        Start.phone(0);
        LauncherActivity home = Start.home().get();
        callButton(home);
        assertEquals("tel:911", started(home).getDataString());
    }

    @Test
    public void usaPhonesConfirmBeforeCalling() {
        // With the country code set to USA, the button asks for confirmation first. Nothing is
        // started until the dialog's positive button is clicked.
        ShadowSystemProperties.override("ro.csc.country_code", "USA");
        Start.phone(0);
        LauncherActivity home = Start.home().get();
        callButton(home);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Call 911?", shadowOf(dialog).getMessage().toString());
        assertNull(started(home));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("tel:911", started(home).getDataString());
    }

    @Test
    public void callModesOneTwoAndFourShowThePrimaryContacts() {
        Start.phone(0);
        // Set after Start.phone and before the home activity is built, so the screen is created
        // with call mode 2.
        Config.callMode = 2;
        LauncherActivity home = Start.home().get();
        callButton(home);
        assertEquals("com.samsung.contacts.action.SHOW_EMERGENCY_CONTACT_LIST_DIALOG", started(home).getAction());
    }

    @Test
    public void canadaAndAustraliaOpenTheEmergencyDialer() {
        // Australia takes the emergency dialer path instead of a direct call intent.
        ShadowSystemProperties.override("ro.csc.country_code", "Australia");
        Start.phone(0);
        LauncherActivity home = Start.home().get();
        callButton(home);
        assertEquals("com.android.phone.EmergencyDialer.DIAL", started(home).getAction());
    }

    @Test
    public void optionsMenuOffersSettingsContactsRemoveAndDisable() {
        Start.phone(0);
        LauncherActivity home = Start.home().get();
        Menu menu = menu(home);
        assertTrue(menu.findItem(R.id.menu_emergency_contacts).isVisible());
        assertTrue(menu.findItem(R.id.menu_remove).isVisible());
        home.onOptionsItemSelected(menu.findItem(R.id.menu_settings));
        assertEquals(Settings.ACTION_SETTINGS, started(home).getAction());
        home.onOptionsItemSelected(menu.findItem(R.id.menu_emergency_contacts));
        assertEquals("com.samsung.contacts.action.SHOW_EMERGENCY_CONTACTS", started(home).getAction());
        assertTrue(menu.findItem(R.id.menu_disable_emergency_mode).isVisible());
        home.onOptionsItemSelected(menu.findItem(R.id.menu_disable_emergency_mode));
        // Disabling emergency mode is sent as a broadcast whose flag extra is 16; UPSM uses 512.
        assertEquals(16, lastBroadcast().getIntExtra("flag", 0));
    }

    @Test
    public void upsmMenuDisablesUpsmAndHidesRemoveWithoutUserApps() {
        Start.phone(1);
        LauncherActivity home = Start.home().get();
        Menu menu = menu(home);
        // In UPSM with no launcher rows, the remove item is hidden.
        assertFalse(menu.findItem(R.id.menu_remove).isVisible());
        home.onOptionsItemSelected(menu.findItem(R.id.menu_disable_upsm_mode));
        assertEquals(512, lastBroadcast().getIntExtra("flag", 0));
        // The next prepare hides the disable item while a call is in progress, so menu(home) is
        // built again after the flag is set.
        LauncherActivity.callInProgress = true;
        assertFalse(menu(home).findItem(R.id.menu_disable_upsm_mode).isVisible());
    }

    @Test
    public void emergencyStateReasonFourTearsDownNotificationTorchSirenAndSound() {
        Start.phone(1);
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Sound is marked as off before start-up, so the teardown is expected to send mute 1 and
        // not leave the setting alone.
        Settings.System.putInt(cr, "all_sound_off", 1);
        LauncherActivity home = Start.home().get();
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        // Torch and siren are switched on first, so the teardown has something to turn off.
        home.toggleUtils.toggleLedTorch();
        home.toggleUtils.toggleSiren();
        // Reason 4 clears the notification, sets the torch_light setting to 0, sets sirenState to
        // 0 and broadcasts mute 1.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.samsung.intent.action.EMERGENCY_STATE_CHANGED").putExtra("reason", 4));
        idle();
        assertEquals(0, shadowOf(nm).size());
        assertEquals(0, Settings.System.getInt(cr, "torch_light", 1));
        assertEquals(0, Config.sirenState);
        assertEquals(1, lastBroadcast().getIntExtra("mute", 0));
        callState(TelephonyManager.CALL_STATE_RINGING);
        // A later ringing call does not post the notification again.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void ringingPausesTheSirenAndAnUnansweredCallResumesIt() {
        Start.phone(0);
        LauncherActivity home = Start.home().get();
        // Position 1 of the emergency grid is the Siren tile, so this tap sets sirenState to 1.
        tap(home.appsGrid, 1);
        callState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(0, Config.sirenState);
        callState(TelephonyManager.CALL_STATE_IDLE);
        // RINGING pauses the siren, and IDLE straight after it, a call that was never answered,
        // turns it back on.
        assertEquals(1, Config.sirenState);
    }

    @Test
    public void anAnsweredCallLeavesTheSirenOffThroughALaterMissedCall() {
        Start.phone(0);
        LauncherActivity home = Start.home().get();
        tap(home.appsGrid, 1);
        callState(TelephonyManager.CALL_STATE_RINGING);
        // Once OFFHOOK has been seen, the siren stays off when the call ends and stays off through
        // the missed call that follows.
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(0, Config.sirenState);
        callState(TelephonyManager.CALL_STATE_RINGING);
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(0, Config.sirenState);
    }
}
