/*
 * Maps launcher activity class names, plus one "ColorBadgeBackground" key, to drawable resource
 * ids for badges, and starts apps from launcher intents. A static initializer fills the maps once,
 * when the class loads, and picks the entries by Config.upsmMode and Config.isAltLayout, so
 * changing those flags later does not rebuild them. getBadgeMap hands out one of the shared maps,
 * chosen by Config.useOverrideBadges. launchApp turns any intent into a MAIN/LAUNCHER start in a
 * new task, and it logs rather than throws when the start fails.
 */
package com.sec.android.emergencylauncher.icon;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sec.android.emergencylauncher.R;
import com.sec.android.emergencylauncher.apps.Config;

import java.util.HashMap;
import java.util.Map;

public class BadgeColorProvider {
    /**
     * Nothing here puts entries into this map, so when Config.useOverrideBadges is set getBadgeMap
     * returns an empty map.
     */
    private static Map<String, Integer> overrideBadges;
    /**
     * Built from the same two flags as badges. In upsmMode it gets entries only from its inner
     * branch, while badges also gets three shared entries after that branch.
     */
    private static Map<String, Integer> baseBadges;
    /**
     * The map getBadgeMap returns by default. Keys are fully qualified activity class names and
     * values are drawable resource ids.
     */
    private static Map<String, Integer> badges;

    static {
        overrideBadges = new HashMap<>();
        baseBadges = new HashMap<>();
        // Example: with upsmMode false and isAltLayout true, the PeopleActivity under
        // com.android.contacts gets safety_ic_phone_noble in both maps.
        if (Config.upsmMode) {
            if (Config.isAltLayout) {
                baseBadges.put("com.android.contacts.activities.PeopleActivity", R.drawable.safety_ic_phone_upsm);
                baseBadges.put("com.samsung.contacts.activities.PeopleActivity", R.drawable.safety_ic_phone_upsm);
                baseBadges.put("com.android.dialer.DialtactsActivity", R.drawable.safety_ic_phone_upsm);
                baseBadges.put("com.samsung.dialer.DialtactsActivity", R.drawable.safety_ic_phone_upsm);
                baseBadges.put("com.android.contacts.activities.DialtactsActivity", R.drawable.safety_ic_phone_upsm);
                baseBadges.put("com.android.mms.ui.ConversationComposer", R.drawable.safety_ic_messages_upsm);
                baseBadges.put("com.sec.android.app.sbrowser.SBrowserMainActivity", R.drawable.safety_ic_internet_upsm);
                baseBadges.put("com.android.calendar.AllInOneActivity", R.drawable.safety_ic_calendar_upsm);
            } else {
                baseBadges.put("ColorBadgeBackground", R.drawable.powersaving_badge_color);
            }
        } else {
            if (Config.isAltLayout) {
                baseBadges.put("com.android.contacts.activities.PeopleActivity", R.drawable.safety_ic_phone_noble);
                baseBadges.put("com.samsung.contacts.activities.EmergencyPeopleActivity", R.drawable.safety_ic_phone_noble);
                baseBadges.put("com.sec.android.app.sbrowser.SBrowserMainActivity", R.drawable.safety_ic_internet_noble);
                baseBadges.put("com.android.mms.ui.ConversationComposer", R.drawable.safety_ic_sms_noble);
            } else {
                baseBadges.put("com.android.mms.ui.ConversationComposer", R.drawable.safety_ic_sms_02);
                baseBadges.put("ColorBadgeBackground", R.drawable.powersaving_badge_color);
            }
            // These puts run after either inner branch, and HashMap.put replaces an existing
            // value, so a key added here would override the same key from the branch above. None
            // of the present keys overlap.
            baseBadges.put("com.samsung.contacts.activities.PeopleActivity", R.drawable.safety_ic_phone);
            baseBadges.put("com.android.jcontacts.activities.PeopleActivity", R.drawable.safety_ic_phone);
            baseBadges.put("com.android.dialer.DialtactsActivity", R.drawable.safety_ic_phone);
            baseBadges.put("com.samsung.sec.mtv.ui.liveplayer.MtvUiLivePlayer", R.drawable.safety_ic_mobile_tv_for_jpn_dcm);
        }
        badges = new HashMap<>();
        if (Config.upsmMode) {
            if (Config.isAltLayout) {
                badges.put("com.android.contacts.activities.PeopleActivity", R.drawable.safety_ic_phone_noble_02);
                badges.put("com.samsung.contacts.activities.EmergencyPeopleActivity", R.drawable.safety_ic_phone_noble_02);
                badges.put("com.android.dialer.DialtactsActivity", R.drawable.safety_ic_phone_noble_02);
                badges.put("com.sec.android.app.sbrowser.SBrowserMainActivity", R.drawable.safety_ic_internet_noble_02);
                badges.put("com.android.mms.ui.ConversationComposer", R.drawable.safety_ic_sms_noble_02);
            } else {
                badges.put("com.android.dialer.DialtactsActivity", R.drawable.safety_ic_phone_noble_01);
                badges.put("ColorBadgeBackground", R.drawable.powersaving_badge_color);
            }
            badges.put("com.samsung.contacts.activities.PeopleActivity", R.drawable.safety_ic_phone_noble_02);
            badges.put("com.android.jcontacts.activities.PeopleActivity", R.drawable.safety_ic_phone_noble_02);
            badges.put("com.samsung.sec.mtv.ui.liveplayer.MtvUiLivePlayer", R.drawable.safety_ic_mobile_tv_for_jpn_dcm);
        } else {
            if (Config.isAltLayout) {
                badges.put("com.android.contacts.activities.PeopleActivity", R.drawable.safety_ic_phone_noble);
                badges.put("com.samsung.contacts.activities.EmergencyPeopleActivity", R.drawable.safety_ic_phone_noble);
                badges.put("com.android.dialer.DialtactsActivity", R.drawable.safety_ic_phone_noble);
                badges.put("com.sec.android.app.sbrowser.SBrowserMainActivity", R.drawable.safety_ic_internet_noble);
                badges.put("com.android.mms.ui.ConversationComposer", R.drawable.safety_ic_sms_noble);
            } else {
                badges.put("com.android.dialer.DialtactsActivity", R.drawable.safety_ic_phone_noble_01);
                badges.put("com.android.mms.ui.ConversationComposer", R.drawable.safety_ic_sms_noble_01);
                badges.put("ColorBadgeBackground", R.drawable.powersaving_badge_color);
            }
            badges.put("com.samsung.contacts.activities.PeopleActivity", R.drawable.safety_ic_phone_noble);
            badges.put("com.android.jcontacts.activities.PeopleActivity", R.drawable.safety_ic_phone_noble);
            badges.put("com.samsung.sec.mtv.ui.liveplayer.MtvUiLivePlayer", R.drawable.safety_ic_mobile_tv_for_jpn_dcm);
        }
    }

    /**
     * Returns the live static map, not a copy, so any change a caller makes is seen by every later
     * caller.
     */
    public static Map<String, Integer> getBadgeMap(Context context) {
        if (Config.useOverrideBadges) {
            return overrideBadges;
        }
        return badges;
    }

    /**
     * Changes the given intent in place. setAction replaces any earlier action, the category is
     * added and the flags are ORed in, so the caller's intent keeps these changes after the call.
     * Every Exception from startActivity is caught and logged, so the caller gets no signal that
     * the launch failed.
     */
    public static void launchApp(Intent intent, Context context) {
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        // NEW_TASK is required when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // addFlags ORs, so flags already on the intent are kept.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The two narrower catches must come before Exception, because Java rejects a catch that
        // an earlier, broader catch makes unreachable. Each of them logs the intent together with
        // the stack trace.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("EmergencyLauncher.lib", "Unable to launch. tag= intent=" + intent, e);
        } catch (SecurityException e2) {
            Log.e("EmergencyLauncher.lib", "Launcher does not have the permission to launch " + intent + ". Make sure to create a MAIN intent-filter for the corresponding activity or use the exported attribute for this activity. tag= intent=" + intent, e2);
        } catch (Exception e3) {
            // This branch logs only a fixed message and prints the stack trace to standard error,
            // not under the log tag.
            Log.e("EmergencyLauncher.lib", "launchApp() : startActivity() failed");
            e3.printStackTrace();
        }
    }
}
