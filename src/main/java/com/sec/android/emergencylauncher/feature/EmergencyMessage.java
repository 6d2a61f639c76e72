/*
 * Builds the intent that starts an emergency text. createMessageIntent first calls updateLimits,
 * which reads the recipient limit and decides whether the ICE group has more members than that
 * limit. createIntent then returns either an ICE interaction intent carrying the limit or an SMS
 * intent addressed to the numbers from getRecipients. fillMessageIntent points that intent at the
 * messaging composer and writes a body linking the last known location, which saveLastLocation
 * stores in EmergencySettings and which is read back as strings. recipientLimit and sendToIce are
 * current only after updateLimits, so createIntent depends on that call order.
 */
package com.sec.android.emergencylauncher.feature;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Directory;
import android.provider.ContactsContract.Groups;
import android.util.Log;

import com.sec.android.emergencylauncher.R;
import com.sec.android.emergencylauncher.apps.CscParser;
import com.sec.android.emergencylauncher.apps.Config;
import com.sec.android.emergencymode.EmergencySettings;

import java.util.Locale;

public class EmergencyMessage {
    /**
     * May be null when constructed that way; createMessageIntent then sets it from its argument,
     * and every query here uses it.
     */
    private Context context;
    /**
     * Chooses which ICE query getRecipients runs and whether updateLimits counts the group against
     * the limit.
     */
    private boolean useEmergencyGroup = false;
    /**
     * Zero until updateLimits runs; it is passed to the ICE screen as maxRecipientCount.
     */
    private int recipientLimit;
    /**
     * Rewritten on every createMessageIntent call, so it reflects only the latest check.
     */
    public boolean sendToIce = false;

    public EmergencyMessage(Context context, boolean addGroup) {
        this.context = context;
        this.useEmergencyGroup = addGroup;
    }

    private Intent createIntent(boolean isICE) {

        Intent intent;
        // Too many ICE contacts for one message: hand off to the ICE interaction screen
        if (isICE) {
            intent = new Intent("intent.action.INTERACTION_ICE");
            intent.putExtra("maxRecipientCount", recipientLimit);
        } else {
            // An empty recipient string still yields an smsto intent, just with no address.
            intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", getRecipients(), null));
            intent = fillMessageIntent(intent);
        }

        return intent;

    }

    /**
     * Returns null when the query gives no cursor or the contact has no phone rows. With rows (A,
     * not primary) and (B, super primary) it returns B; with two non-primary rows it returns the
     * first one, A.
     */
    private String getPhoneNumber(Context context, long contactId) {
        String projection[] = {
                Phone.NUMBER,
                Phone.IS_SUPER_PRIMARY
        };

        String selection = Phone.CONTACT_ID + "=" + contactId + " AND "
                + Phone.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "'";
        Cursor cur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                projection, selection, null, null);
        String phoneNumber = null;

        if (cur != null) {
            // Prefer the super-primary number, else fall back to the first one
            while (cur.moveToNext())
                if (cur.getInt(1) != 0) {
                    phoneNumber = cur.getString(0);
                    break;
                }
            if (phoneNumber == null && cur.getCount() > 0) {
                // The loop left the cursor past the last row, so it is rewound before the fallback
                // number is read.
                cur.moveToFirst();
                phoneNumber = cur.getString(0);
            }
            cur.close();
        }
        Log.d("EmergencyLauncher.EmergencyMessage", "getPhoneNumber :" + phoneNumber);
        return phoneNumber;
    }

    /**
     * With a limit of 20 and 25 ICE members, sendToIce becomes true. With useEmergencyGroup false
     * it is false whatever the count, and the group is not counted at all.
     */
    private void updateLimits() {
        recipientLimit = getRecipientLimit(context);

        if (useEmergencyGroup && getEmergencyContactCount(context) > recipientLimit)
            sendToIce = true;
        else
            sendToIce = false;
    }

    /**
     * Counts the members of the ICE group in the default directory; a null cursor counts as 0.
     */
    private int getEmergencyContactCount(Context context) {

        Uri uri = Uri
                .parse("content://com.android.contacts/groups/title/ICE/contacts");
        uri = uri
                .buildUpon()
                .appendQueryParameter("directory",
                        String.valueOf(Directory.DEFAULT)).build();
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(uri, null, null, null, null);
        int count = 0;
        if (c != null) {
            count = c.getCount();
            c.close();
        }
        Log.d("EmergencyLauncher.EmergencyMessage", "getEmergencyContactCount :" + count);
        return count;
    }

    /**
     * Joins phone numbers with commas, so numbers 111 and 222 become "111,222". The group branch
     * looks up each member's number separately, while the other branch reads numbers straight from
     * the provider rows.
     */
    private String getRecipients() {
        Cursor c = null;
        StringBuilder builder = new StringBuilder();
        if (useEmergencyGroup) {
            Uri uri = Uri
                    .parse("content://com.android.contacts/groups/title/ICE/contacts");
            uri = uri
                    .buildUpon()
                    .appendQueryParameter("directory",
                            String.valueOf(Directory.DEFAULT)).build();
            ContentResolver cr = context.getContentResolver();
            c = cr.query(uri, null, null, null, null);

            if (c != null) {
                // Each member row's Phone._ID value is passed to getPhoneNumber as the contact id.
                int idx = c.getColumnIndex(Phone._ID);
                while (c.moveToNext()) {
                    String number = getPhoneNumber(context, c.getLong(idx));
                    Log.i("TAG", "ICE getPhoneNumber : " + number);
                    // A member without a phone number adds nothing.
                    if (number == null)
                        continue;
                    builder.append(number);
                    // isLast keeps the separator off the final member's number.
                    if (!c.isLast())
                        builder.append(",");
                }
                c.close();
            }
        } else {
            // This URI adds the emergency and defaultId query parameters to the ICE group path,
            // and its rows are asked for the number and display name directly.
            Uri uri = Groups.CONTENT_URI
                    .buildUpon()
                    .appendEncodedPath("title")
                    .appendEncodedPath("ICE")
                    .appendEncodedPath("contacts")
                    .appendQueryParameter("emergency", "1")
                    .appendQueryParameter("defaultId", "3").build();
            String reqCols[] = new String[] { Phone.NUMBER, Contacts.DISPLAY_NAME };

            ContentResolver cr = context.getContentResolver();
            try {
                c = cr.query(uri, reqCols, null, null, null);
                if (c != null) {
                    for (c.moveToPosition(-1); c.moveToNext();) {
                        builder.append(c.getString(c.getColumnIndex(Phone.NUMBER)));
                        if (!c.isLast())
                            builder.append(",");
                    }
                }
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return builder.toString();
    }

    /**
     * Starts at 20, is replaced by the CSC value when that parses as an integer, and then by the
     * saved preference when one exists. For example, CSC 10 with no preference gives 10, and a
     * preference of 15 gives 15. A CSC value that does not parse leaves 20 unless the preference
     * overrides it.
     */
    private int getRecipientLimit(Context context) {

        CscParser csc = CscParser.getInstance();
        SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(context);
        int recipientLimit = 20;

        try {
            recipientLimit = Integer.parseInt(csc.getValue(
                    "Settings.Messages.SMS.MaxRecipient"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        recipientLimit = shp.getInt(
                "csc_pref_key_max_recipient", recipientLimit);
        Log.d("EmergencyLauncher.EmergencyMessage", "getRecipientLimit Count : " + recipientLimit);
        return recipientLimit;
    }

    /**
     * Tries the network, passive and GPS providers in that order and saves the first fix found.
     * With no fix nothing is written, so the later read gets whatever EmergencySettings already
     * holds.
     */
    private void saveLastLocation() {
        ContentResolver contentResolver = context.getContentResolver();
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (location != null) {
            EmergencySettings.put(contentResolver, "GPS_ACCURACY",
                    location.getAccuracy());
            EmergencySettings.put(contentResolver, "GPS_LATITUDE",
                    location.getLatitude());
            EmergencySettings.put(contentResolver, "GPS_LONGITUDE",
                    location.getLongitude());
        }
    }

    /**
     * The argument is used only when the constructor got a null context.
     */
    public Intent createMessageIntent(Context context) {
        if (this.context == null) {
            this.context = context;
        }
        updateLimits();
        return createIntent(sendToIce);
    }

    public Intent fillMessageIntent(Intent intent) {
        // Targets the messaging app's composer explicitly and asks for a fresh composer through
        // force_new_composer.
        intent.setClassName("com.android.mms",
                "com.android.mms.ui.ConversationComposer");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("force_new_composer", true);

        String smsBody = null;
        // Saving and then reading back means the body uses the stored values, which may come from
        // an earlier fix when none is available now.
        saveLastLocation();
        String latitude = EmergencySettings.getString(
                context.getContentResolver(), "GPS_LATITUDE", "0");
        String longitude = EmergencySettings.getString(
                context.getContentResolver(), "GPS_LONGITUDE", "0");
        // The location counts as known only when both stored strings are non-null, non-empty and
        // not the default "0".
        if (null != latitude && null != longitude && !latitude.equals("0")
                && !longitude.equals("0") && !latitude.equals("")
                && !longitude.equals("")) {
            if (Config.china) {
                StringBuilder sb = new StringBuilder();
                sb.append("\nhttp://mo.amap.com/?q=");
                sb.append(Double.parseDouble(latitude));
                sb.append(",");
                sb.append(Double.parseDouble(longitude));
                sb.append("&name=Emergency_Alert&dev=1");
                smsBody = String.format(context.getString(R.string.send_message_body) + sb.toString());
            } else {
                // Locale.ENGLISH keeps a dot as the decimal separator, and %.7f prints seven
                // decimals, so latitude 37.5 appears as 37.5000000. If formatting throws, smsBody
                // stays null while has_location is still set to true.
                try {
                    smsBody = String.format(Locale.ENGLISH,
                            "%s\n"
                                    + "http://maps.google.com/maps?f=q&q=(%.7f,%.7f)",
                            context.getString(R.string.send_message_body),
                            Double.parseDouble(latitude),
                            Double.parseDouble(longitude));
                } catch (Exception e) {
                }
            }
            intent.putExtra("has_location", true);
        } else {
            // Config.locationUnavailable chooses which note follows the body when no location is
            // known.
            if (Config.locationUnavailable) {
                smsBody = String.format(context.getString(R.string.send_message_body)
                        + "\n"
                        + "("
                        + context.getString(R.string.location_information_not_available)
                        + ")");
            } else {
                smsBody = String.format(context.getString(R.string.send_message_body)
                        + "\n"
                        + "("
                        + context.getString(R.string.unable_to_find_location)
                        + ")");
            }
            intent.putExtra("has_location", false);
        }

        intent.putExtra("sms_body", smsBody);

        return intent;
    }
}
