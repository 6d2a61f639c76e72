/*
 * Runs the home screen for the launcher modes picked by the Config flags (upsmMode, bcmMode, or
 * neither). onCreate picks a layout and action bar, then runs init or initForBCM to bind views,
 * post the ongoing notification and register the state receiver and call listener. It then
 * rebuilds the favorites in the shared AppController lists from EmergencyDbUtils rows, resolving
 * each row through PackageManager. The lifecycle methods pair registrations: the battery receiver
 * in onStart and onStop, and the others in onDestroy. onActivityResult reloads the favorites after
 * the allowed-apps picker returns, and builds an SMS from contacts after the message picker
 * returns.
 */
package com.sec.android.emergencylauncher;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.emergencylauncher.apps.Config;
import com.sec.android.emergencylauncher.apps.EmergencyDbUtils;
import com.sec.android.emergencylauncher.apps.EmergencyUtils;
import com.sec.android.emergencylauncher.apps.Item;
import com.sec.android.emergencylauncher.feature.EmergencyMessage;
import com.sec.android.emergencylauncher.feature.EmergencyToggleUtils;
import com.sec.android.emergencylauncher.icon.BadgeColorProvider;
import com.sec.android.emergencylauncher.view.BCMGridAdapter;
import com.sec.android.emergencylauncher.view.BCMGridView;
import com.sec.android.emergencylauncher.view.EMGridView;
import com.sec.android.emergencylauncher.view.EMGridViewAdapter;
import com.sec.android.emergencylauncher.view.UpsmUsageTimeView;
import com.sec.android.emergencymode.EmergencyManager;
import com.sec.android.emergencymode.EmergencySettings;
import com.sec.android.hardware.SecHardwareInterface;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class LauncherActivity extends Activity {

    private static final String TAG = "EmergencyLauncher.LauncherActivity";

    EmergencyToggleUtils toggleUtils = null;

    // enabling/disabling logging
    static final boolean debugLogging = Config.debugEnabled;

    /**
     * Replaced with a new SoundLoadListener on every init call. It is public and static, so it
     * outlives the activity that created it.
     */
    public static SoundPool.OnLoadCompleteListener soundLoadListener = null;

    /**
     * Set in the constructor, so it points to the most recently constructed activity, even before
     * its onCreate has run. The shown code never clears it.
     */
    private static LauncherActivity instance;

    /**
     * Set in init from the all_sound_off system setting; onDestroy reads it to decide whether to
     * send the mute broadcast.
     */
    public static boolean turnOffAllSounds = false;

    private static final String productName = SystemProperties.get("ro.product.name");

    private TelephonyManager telephonyManagerOne = null;

    private TelephonyManager telephonyManagerTwo = null;

    // sets dialog and builder for emergency call popup
    AlertDialog emergencyCallDialog = null;

    /**
     * Built only by init, when the mode is not upsm, callMode is 0 and Config.usa is set;
     * otherwise it stays null.
     */
    AlertDialog.Builder emergencyCallDialogBuilder = null;

    // tells whether the tips app added to the grid
    public static boolean tipsAppAdded = false;

    // tells whether internet launched or not
    public static boolean internetLaunched = false;

    static float touchDownY = 0;

    /**
     * Static, and replaced by each init or initForBCM call. onDestroy unregisters whichever
     * receiver the field holds at that moment.
     */
    static BroadcastReceiver emergencyStateReceiver = null;

    static boolean callOffHook = false;

    private PhoneStateListener phoneStateListener = null;

    private PackageManager packageManager;

    private EmergencyMessage messageHelper = null;

    private EmergencyDbUtils appDatabase = null;

    /**
     * The process-wide AppController; its defaultApps and selectedApps lists are cleared and
     * refilled by this activity.
     */
    public AppController appController;

    static boolean callRinging = false;

    /**
     * Read by onPrepareOptionsMenu to hide the disable-mode menu item while a call is active.
     */
    static boolean callInProgress = false;

    EmergencyManager emergencyManager;

    /**
     * Set just before requestCallPrivileged in callEmergencyNumber and cleared on every onResume.
     */
    boolean emergencyCallPending = false;

    // views

    private TextView timeText;

    private TextView dateText;

    private TextView amPmText;

    TextView batteryPercentText;

    private TextView standbyTimeText;

    private UpsmUsageTimeView standbyUsageView;

    private TextView descriptionText;

    private TextView optionMenuText;

    private TextView batteryText;

    private TextView batteryTimeTextView;

    private TextView batteryTimeSecondText;

    public EMGridView appsGrid;

    private LinearLayout emergencyCallButton;

    private ImageView emergencyCallImage;

    private TextView emergencyCallText;

    /**
     * Bound only by init, outside upsm mode when callMode is 0; setBatteryUsageTimeText
     * null-checks both before use.
     */
    private RelativeLayout learningPatternLayout, usageTimeLeftLayout;

    private LinearLayout editDoneButton;

    // bcm
    public BCMGridView bcmAppsGrid;

    BCMGridAdapter bcmAppsAdapter;

    EMGridViewAdapter appsAdapter;

    KeyguardManager keyguardManager;

    /**
     * Set to this activity in onCreate when still null, before any system service is fetched
     * through it.
     */
    Context appContext;

    ProgressDialog progressDialog = null;

    NotificationManager notificationManager = null;

    /**
     * Read from R.bool.theme_zero in onCreate and handed to EmergencyMessage.
     */
    private boolean themeZero = false;

    // grid slot handed to the allowed apps list for editing
    int editPosition;

    public static int sirenStreamId = 0;

    static boolean sirenToggledByCall = false;

    // set once the ongoing mode notification has been posted
    static boolean notificationShown = false;

    /**
     * Assigned in both init and initForBCM, so onDestroy and onPrepareOptionsMenu can use it after
     * either setup path.
     */
    TelephonyManager telephonyManager;

    NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());

    /**
     * Both receivers are built as field initializers holding this activity. They are registered
     * only under mode conditions (the time receiver in initForBCM, the battery receiver in
     * onStart).
     */
    private BroadcastReceiver timeTickReceiver = new LauncherRefreshReceiver(this);

    private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

    public static LauncherActivity getInstance() {
        return instance;
    }

    public LauncherActivity() {
        instance = this;
    }

    private View.OnClickListener editDoneClickListener = new EditClickListener(this);

    /**
     * Builds an Item for a class inside this package. For example, "Torch" gives component
     * com.sec.android.emergencylauncher.Torch with kind 1 and position 0, and "Siren" gets
     * position 1. Any other name keeps the position the Item constructor gives it.
     */
    public static Item createAppEntry(Context context, String item) {
        Item app = new Item(item);
        app.setPackageName("com.sec.android.emergencylauncher");
        app.setComponentName(new ComponentName("com.sec.android.emergencylauncher", "com.sec.android.emergencylauncher." + item));
        app.setClassName("com.sec.android.emergencylauncher." + item);

        app.setKind(1);
        if (item.equals("Torch")) {
            app.setPosition(0);
        } else if (item.equals("Siren")) {
            app.setPosition(1);
        }
        return app;
    }

    BroadcastReceiver launcherReceiver = new PackageChangeReceiver(this);

    private Handler uiHandler = new LauncherDismissHandler(this);

    @SuppressLint("HandlerLeak")
    Handler appsLoaderHandler = new AppsLoaderHandler(this);

    Handler refreshHandler = new LauncherUpdateHandler(this);

    private View.OnClickListener emergencyCallClickListener = new EmergencyCallClickListener(this);

    private View.OnTouchListener emergencyCallTouchListener = new LauncherTouchListener(this);

    // removes the applications not available from the favorites list and db
    private ArrayList preArrangeDefaultApps(ArrayList defaultApps) {

        ArrayList newList;
        int currentPos = 0;

        if (Config.upsmMode) {
            newList = new ArrayList();
            int count = 0;
            int enabledCount = 0;

            for (int i = 0; i < defaultApps.size(); i++) {
                Log.d(TAG, "preArrangeDefaultApps : check PackageEnabled = " + ((Item) (defaultApps.get(i))).getPackageName());

                if (((Item) (defaultApps.get(i))).getKind() > 0) {
                    if (EmergencyUtils.isPackageEnabled(((Item) (defaultApps.get(i))).getPackageName())) {
                        enabledCount = enabledCount + 1;
                    }
                    count = count + 1;
                }
            }
            // Counts every kind>0 row, enabled or not; enabledSlotCount below holds only the
            // enabled ones.
            Config.defaultSlotCount = count;
            int mPositionOffset = count - enabledCount;

            for (int i = 0; i < defaultApps.size(); i++) {
                Item app = (Item) defaultApps.get(i);

                if (EmergencyUtils.isPackageEnabled(app.getPackageName())) {
                    // Kind>0 rows are renumbered in list order, so their stored positions are
                    // ignored here.
                    if (app.getKind() > 0) {
                        app.setPosition(currentPos);
                        currentPos = currentPos + 1;
                    } else {
                        Log.d(TAG, "preArrangeDefaultApps : orig pos = " + app.getPosition() + ", offset = " + mPositionOffset);
                        // Kind-0 rows keep their order but shift down by the number of disabled
                        // kind>0 rows.
                        app.setPosition(app.getPosition() - mPositionOffset);
                    }
                    newList.add(app);
                } else {
                    Log.d(TAG, "preArrangeDefaultApps : disabled pkg = " + app.getPackageName());
                    if (app.getKind() == 0) {
                        Item appAvailable = EmergencyUtils.createAddItem();
                        appAvailable.setPosition(app.getPosition());
                        appDatabase.updateDefaultAppsInfo(appAvailable, appContext);
                    }
                }
            }
            Config.enabledSlotCount = enabledCount;
        } else {
            newList = new ArrayList();
            Log.d(TAG, " app.size() = " + newList.size());
            for (int i = 0; i < defaultApps.size(); i++) {
                Item app = (Item) defaultApps.get(i);
                Log.d(TAG, " app.name() = " + app.getPackageName());
                if (EmergencyUtils.isPackageEnabled(app.getPackageName())) {
                    newList.add(app);
                } else {
                    if (app.getKind() == 0) {
                        Item appAvailable = EmergencyUtils.createAddItem();
                        appAvailable.setPosition(app.getPosition());
                        appDatabase.updateDefaultAppsInfo(appAvailable, appContext);
                    }
                }
            }
        }

        return newList;
    }

    /**
     * Gets a display string in element 0 and a spoken description in element 1. A "-1" in element
     * 0 switches to the learning-usage-pattern views. Otherwise batteryUsage picks the text: for
     * example, 6 shows the time strings, while 5 or less shows the not-measured text.
     */
    private void setBatteryUsageTimeText(int batteryUsage) {
        String strBatteryUseTimeLeft[] = EmergencyUtils.getStandbyTimeStrings(batteryUsage);
        Log.i(TAG, "setBatteryUsageTimeTextView strBatteryUseTimeLeft = " + strBatteryUseTimeLeft);
        Log.i(TAG, " CommonUtils.isJapanModel() = " + EmergencyUtils.isSpecialMode());
        if (Config.upsmMode) {
            if (!EmergencyUtils.isSpecialMode()) {
                // In upsm mode the learning text replaces the standby text in the same view at a
                // smaller size (12dp), and the usage graphic is hidden.
                if ("-1".equalsIgnoreCase(strBatteryUseTimeLeft[0])) {
                    if (standbyTimeText != null) {
                        standbyTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        standbyTimeText.setText(getString(R.string.learning_usage_patterns));
                        standbyTimeText.setContentDescription(getString(R.string.learning_usage_patterns));
                    }
                    if (standbyUsageView != null) {
                        standbyUsageView.setVisibility(View.GONE);
                    }
                } else {
                    if (standbyTimeText != null) {
                        // The size goes back to 17dp, because the view may still hold the 12dp
                        // size from an earlier "-1" update.
                        standbyTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    }
                    if (batteryUsage > 5) {
                        if (standbyUsageView != null) {
                            standbyUsageView.setVisibility(View.VISIBLE);
                        }
                        if (standbyTimeText != null) {
                            standbyTimeText.setText(strBatteryUseTimeLeft[0]);
                            standbyTimeText.setContentDescription(strBatteryUseTimeLeft[1]);
                        }
                    } else {
                        if (standbyTimeText != null) {
                            standbyTimeText.setText(getString(R.string.upsm_launcher_battery_not_measured));
                            standbyTimeText.setContentDescription(getString(R.string.upsm_launcher_battery_not_measured));
                        }
                    }
                }
            } else {
                // In special mode the standby views are not bound by init, so nothing is updated.
                Log.i(TAG, " JAPAN Model ");
            }
        } else {
            // Outside upsm, the two layouts are swapped by visibility instead of changing text in
            // one view.
            if ("-1".equalsIgnoreCase(strBatteryUseTimeLeft[0])) {
                if (usageTimeLeftLayout != null && learningPatternLayout != null) {
                    usageTimeLeftLayout.setVisibility(View.GONE);
                    learningPatternLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (usageTimeLeftLayout != null && learningPatternLayout != null) {
                    learningPatternLayout.setVisibility(View.GONE);
                    usageTimeLeftLayout.setVisibility(View.VISIBLE);
                }
                // This path uses the batteryTime views without a null check. init binds them only
                // when callMode is 0.
                if (batteryUsage > 5) {
                    batteryTimeTextView.setVisibility(View.VISIBLE);
                    batteryTimeSecondText.setText(strBatteryUseTimeLeft[0]);
                    batteryTimeSecondText.setContentDescription(strBatteryUseTimeLeft[1]);
                } else {
                    batteryTimeSecondText.setText(getString(R.string.upsm_launcher_battery_not_measured));
                    batteryTimeSecondText.setContentDescription(getString(R.string.upsm_launcher_battery_not_measured));
                }
            }
        }
    }

    // lets the battery receiver update the usage time views
    static void updateBatteryUsageTime(LauncherActivity activity, int batteryUsage) {
        // Static, so a receiver that holds only the activity reference can reach this private
        // method.
        activity.setBatteryUsageTimeText(batteryUsage);
    }

    /**
     * Chooses the content view from the mode flags in a fixed priority: bcmMode, then upsmMode,
     * then torchEnabled, then the plain layout. The view ids found later in init and initForBCM
     * must exist in whichever layout is chosen here.
     */
    private void setLayoutForMode() {
        Configuration cfg = getResources().getConfiguration();

        // With a keyboard exposed, the keyboard layouts are chosen first and the method returns.
        // BCM has no keyboard variant and keeps its own layout.
        if (cfg.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO && !Config.bcmMode) {
            if (Config.upsmMode) {
                setContentView(R.layout.launcher_layout_upsm_mobilekeyboard);
            } else if (Config.torchEnabled) {
                setContentView(R.layout.launcher_layout_without_torch_mobilekeyboard);
            } else {
                setContentView(R.layout.launcher_layout_mobilekeyboard);
            }
            return;
        }
        if (Config.bcmMode) {
            setContentView(R.layout.launcher_layout_bcm);
        } else if (Config.upsmMode) {
            setContentView(R.layout.launcher_layout_upsm);
        } else if (Config.torchEnabled) {
            setContentView(R.layout.launcher_layout_without_torch);
        } else {
            setContentView(R.layout.launcher_layout);
        }
    }

    /**
     * Called from onCreate after setLayoutForMode. In BCM mode the action bar is hidden; otherwise
     * a custom title view is shown.
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        if (Config.bcmMode) {
            actionBar.hide();
        } else {
            actionBar.setLogo(getResources().getDrawable(R.drawable.actionbar_bg));
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
            actionBar.setCustomView(R.layout.launcher_actionbar_layout);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            // Found only after setCustomView, which places the custom layout in the window's
            // action bar views.
            TextView emergencyText = (TextView) findViewById(R.id.text_emergency_mode);
            // When isStandbyTimeRemained is false, the title gets 16dp of start padding.
            if (!EmergencyUtils.isStandbyTimeRemained()) {
                int width = EmergencyUtils.dpToPx(getResources(), 16);
                emergencyText.setPaddingRelative(width, 0, 0, 0);
            }
            if (Config.upsmMode) {
                emergencyText.setText(R.string.upsm_launcher_name);
            } else {
                emergencyText.setText(R.string.emergencymode_launcher_name);
            }
        }
    }

    /**
     * Posts an ongoing, minimum-priority notification whose tap broadcasts the service intent with
     * enabled false and flag 512. This is the same broadcast the menu_disable_upsm_mode item
     * sends. It uses notification id 1.
     */
    final void showUpsmNotification() {
        Intent intent = new Intent("com.samsung.intent.action.EMERGENCY_START_SERVICE_BY_ORDER");

        intent.putExtra("enabled", false);
        intent.putExtra("flag", 512);

        String title = getString(R.string.upsm_launcher_disable);

        Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.stat_notify_power_saving_mode_upsm_statusbar).setOngoing(true)
                .setWhen(0).setPriority(Notification.PRIORITY_MIN).setContentTitle(title)
                .setContentIntent(PendingIntent.getBroadcast(appContext, 0, intent, 0)).setVisibility(Notification.VISIBILITY_PUBLIC);

        notificationManager.notify(1, builder.build());

        notificationShown = true;
    }

    final void showBcmNotification() {
        // The BCM tap intent differs from the UPSM one only in its flag value, 2048. Its request
        // code, 2, keeps its pending intent apart from the UPSM one, which has the same action.
        Intent intent = new Intent("com.samsung.intent.action.EMERGENCY_START_SERVICE_BY_ORDER");
        intent.putExtra("enabled", false);
        intent.putExtra("flag", 2048);

        String txtDisable = getString(R.string.bcm_launcher_disable);
        Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.stat_notify_battery_conserving_mode).setOngoing(true).setWhen(0)
                .setPriority(Notification.PRIORITY_MIN).setContentTitle(txtDisable).setContentIntent(PendingIntent.getBroadcast(appContext, 2, intent, 0))
                .setVisibility(Notification.VISIBILITY_PUBLIC);

        // Id 2 keeps this notification apart from the UPSM one, which uses id 1.
        notificationManager.notify(2, builder.build());
        notificationShown = true;
    }

    // Sets up the launcher interface for battery conservation mode.
    private void initForBCM() {
        Log.i(TAG, "initForBCM()");
        // Both grids are bound: the adapters are read back from the views, so the BCM layout must
        // supply both grids with their adapters.
        appsGrid = (EMGridView) findViewById(R.id.apps_grid);
        appsGrid.setOnItemClickListener(appItemClickListener);
        appsAdapter = (EMGridViewAdapter) appsGrid.getAdapter();

        bcmAppsGrid = (BCMGridView) findViewById(R.id.apps_grid_bcm);
        bcmAppsGrid.setOnItemClickListener(bcmItemClickListener);
        bcmAppsAdapter = (BCMGridAdapter) bcmAppsGrid.getAdapter();

        timeText = (TextView) findViewById(R.id.time);
        amPmText = (TextView) findViewById(R.id.am_pm);
        dateText = (TextView) findViewById(R.id.date);
        batteryPercentText = (TextView) findViewById(R.id.text_battery_percentage);
        // Only for a Japanese default locale, the battery label gets a line break after each
        // U+30FC character.
        if (Locale.JAPANESE.equals(Locale.getDefault()) || Locale.JAPAN.equals(Locale.getDefault())) {
            batteryText = (TextView) findViewById(R.id.text_battery);
            batteryText.setText(getString(R.string.upsm_launcher_battery_percentage).replace("\u30fc", "\u30fc\n"));
        }
        editDoneButton = (LinearLayout) findViewById(R.id.edit_done_button);
        optionMenuText = (TextView) findViewById(R.id.option_menu);
        optionMenuText.setText(R.string.menu_edit);

        if (editDoneButton != null) {
            editDoneButton.setOnClickListener(editDoneClickListener);
        }
        // Queues message 0 on refreshHandler right away, before the receivers below are
        // registered.
        refreshHandler.sendEmptyMessage(0);

        // receive time changes
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        // The only place this receiver is registered, which is why onDestroy unregisters it only
        // in BCM mode.
        registerReceiver(timeTickReceiver, filter);
        emergencyStateReceiver = new EmergencyStateReceiver(this);
        registerReceiver(emergencyStateReceiver, new IntentFilter("com.samsung.intent.action.EMERGENCY_STATE_CHANGED"));
        telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Paired with the LISTEN_NONE call in onDestroy.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Posted on every initForBCM call; with the fixed id 2 a repeat post replaces the earlier
        // one.
        showBcmNotification();
    }

    // Loads the grid, description and status fields for the current mode
    // and registers the receivers and listeners it needs.
    private void init() {
        Log.i(TAG, "init()");

        // Only a capacity hint; the list contents are unchanged.
        appController.defaultApps.ensureCapacity(Config.defaultAppCount);

        TextView batteryTimeLeft = null;
        ContentResolver cr = appContext.getContentResolver();

        // toggleUtils is null unless messagingMode is 0 (see onCreate).
        if (toggleUtils != null) {
            toggleUtils.registerTorchListener();
        }

        appsGrid = (EMGridView) findViewById(R.id.apps_grid);
        appsGrid.setOnItemClickListener(appItemClickListener);
        appsAdapter = (EMGridViewAdapter) appsGrid.getAdapter();
        // Picks the label view by mode. Upsm outside special mode uses text_battery_time, and
        // other modes use text_batteryinfoTime. In upsm special mode no view is found, and the
        // label step below is skipped.
        if (Config.upsmMode) {
            if (!EmergencyUtils.isSpecialMode()) {
                batteryTimeLeft = (TextView) findViewById(R.id.text_battery_time);
            }
        } else {
            // The same view is bound again below as batteryTimeTextView when callMode is 0, so
            // this label text is what it first shows.
            batteryTimeLeft = (TextView) findViewById(R.id.text_batteryinfoTime);
        }
        if (batteryTimeLeft != null) {
            if (EmergencyUtils.isStandbyTimeRemained()) {
                batteryTimeLeft.setText(getString(R.string.launcher_estimated_usage_time_remaining));
            } else {
                batteryTimeLeft.setText(getString(R.string.launcher_battery_info_standby_max));
            }
            batteryTimeLeft.setFocusable(false);
        }

        descriptionText = (TextView) findViewById(R.id.text_description);
        descriptionText.setMovementMethod(new ScrollingMovementMethod());
        descriptionText.setFocusable(false);

        keyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);

        if (Config.upsmMode) {
            descriptionText.setText(R.string.launcher_description_detection_ultramode);
        } else {
            if (Config.usaVzw) {
                descriptionText.setText(R.string.launcher_description_manual_detection_vzw);
            } else {
                descriptionText.setText(R.string.launcher_description_manual_detection);
            }
        }
        // Battery views are bound only under the same condition onStart uses to register the
        // battery receiver, so updates arrive only when views exist.
        if (Config.upsmMode || Config.callMode == 0) {
            if (Config.upsmMode) {
                showUpsmNotification();
                batteryPercentText = (TextView) findViewById(R.id.text_battery_percentage);
                if (!EmergencyUtils.isSpecialMode()) {
                    standbyTimeText = (TextView) findViewById(R.id.text_battery_standbytime);
                    standbyUsageView = (UpsmUsageTimeView) findViewById(R.id.standby_image);
                }

            } else {
                // get UI references for battery level and remaining time
                learningPatternLayout = (RelativeLayout) findViewById(R.id.rl_learning_usgae_pattern);
                usageTimeLeftLayout = (RelativeLayout) findViewById(R.id.rl_usage_time_left);
                batteryPercentText = (TextView) findViewById(R.id.text_batteryinfo);
                batteryTimeTextView = (TextView) findViewById(R.id.text_batteryinfoTime);
                batteryTimeSecondText = (TextView) findViewById(R.id.text_batteryinfoTime2);
                // With the dark theme the three battery texts are turned white.
                if (!Config.lightTheme) {
                    batteryPercentText.setTextColor(Color.WHITE);
                    batteryTimeTextView.setTextColor(Color.WHITE);
                    batteryTimeSecondText.setTextColor(Color.WHITE);
                }
                // Only the builder is prepared here; the dialog itself is created elsewhere.
                if (Config.usa) {
                    ContextThemeWrapper cth = new ContextThemeWrapper(appContext, R.style.DeviceDefault);
                    emergencyCallDialogBuilder = new AlertDialog.Builder(cth);
                    emergencyCallDialogBuilder.setTitle(R.string.emergency_call_popup);
                    emergencyCallDialogBuilder.setMessage(R.string.call_911);
                    emergencyCallDialogBuilder.setPositiveButton(R.string.yes, new EmergencyConfirmListener(this));
                    emergencyCallDialogBuilder.setNegativeButton(R.string.no, new CancelDialogListener(this));
                }
            }
        }
        // A new receiver replaces the static field on every init call.
        emergencyStateReceiver = new EmergencyStateReceiver(this);
        registerReceiver(emergencyStateReceiver, new IntentFilter("com.samsung.intent.action.EMERGENCY_STATE_CHANGED"));

        // set emergency call button click listener
        if (!Config.upsmMode) {
            emergencyCallButton = (LinearLayout) findViewById(R.id.btn_emergency_call);
            emergencyCallButton.setOnClickListener(emergencyCallClickListener);
            emergencyCallButton.setOnTouchListener(emergencyCallTouchListener);
            emergencyCallButton.setContentDescription(getString(R.string.emergency_call));
            if (Config.callMode == 1 || Config.callMode == 2 || Config.callMode == 4) {
                emergencyCallText = (TextView) findViewById(R.id.emergency_call_text);
                emergencyCallText.setText(getString(R.string.primary_contacts));
                emergencyCallButton.setContentDescription(getString(R.string.primary_contacts));
            } else if (Config.usa) {
                emergencyCallText = (TextView) findViewById(R.id.emergency_call_text);
                emergencyCallText.setText(getString(R.string.emergency_call_popup));
                emergencyCallButton.setContentDescription(getString(R.string.emergency_call_popup));
            }
            // Runs after the label is chosen, so with the dark theme only the colors, background
            // and icon change, not the text.
            if (!Config.lightTheme) {
                emergencyCallButton.setBackground(getResources().getDrawable(R.drawable.selector_emergency_call_color));
                emergencyCallImage = (ImageView) findViewById(R.id.emergency_call_image);
                emergencyCallImage.setImageResource(R.drawable.safety_call_emergency_icon_call_02);
                emergencyCallText = (TextView) findViewById(R.id.emergency_call_text);
                emergencyCallText.setTextColor(Color.WHITE);
            }
        }

        telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // A nonzero all_sound_off value sets the flag; 0, or a missing setting, clears it.
        turnOffAllSounds = Settings.System.getInt(cr, "all_sound_off", 0) != 0;

        if (debugLogging) Log.d(TAG, "init() : turnOffAllSoundsInNormalMode = " + turnOffAllSounds);

        soundLoadListener = new SoundLoadListener(this);

        // Runs before fillDefaultApps in onCreate, so an Internet app written to the db here
        // appears in the first fill.
        if (!Config.upsmMode && (Config.callMode == 0)) {
            addInitialApp();
        }
        // Runs on every init, so an assistive light left on is switched off when this screen
        // starts.
        turnOffTorch();
    }

    /**
     * Outside upsm and BCM, uses messageHelper, which exists only when messagingMode is 0. With
     * sendToIce set, it starts the picker with request code 1, and onActivityResult then builds
     * the SMS from the chosen contacts. In upsm and BCM it opens the message composer class
     * directly. A missing activity is only logged.
     */
    final void sendMessage() {
        if (!Config.upsmMode && !Config.bcmMode) {
            Intent smsIntent = messageHelper.createMessageIntent(appContext);

            if (messageHelper.sendToIce) {
                try {
                    smsIntent.putExtra("sharemylocation", true);
                    startActivityForResult(smsIntent, 0x1);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "Activity Not Found for message");
                }
            } else {
                try {
                    startActivity(smsIntent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "Activity Not Found for message");
                }
            }
        } else {
            Intent smsIntent = new Intent(Intent.ACTION_MAIN);
            smsIntent.setClassName("com.android.mms", "com.android.mms.ui.ConversationComposer");
            smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(smsIntent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "Activity Not Found for message");
            }
        }
    }

    /**
     * For the three country-code values listed, it opens the platform emergency dialer. Otherwise
     * it reads the "emcall" number from EmergencySettings and asks EmergencyManager to place the
     * call. A null, "0" or empty number becomes "911".
     */
    final void callEmergencyNumber() {
        if ("CAN".equalsIgnoreCase(SystemProperties.get("ro.csc.country_code")) || "CANADA".equalsIgnoreCase(SystemProperties.get("ro.csc.country_code")) || "Australia".equalsIgnoreCase(SystemProperties.get("ro.csc.country_code"))) {

            Intent intent = new Intent("com.android.phone.EmergencyDialer.DIAL");
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            ContentResolver cr = getContentResolver();
            String callNumber = EmergencySettings.getEmergencyNumber(cr, "emcall");

            if ((callNumber == null) || callNumber.equals("0") || callNumber.equals("")) {
                Log.d(TAG, "getEmergencyNumber() is failed, so use default value");
                callNumber = "911";
            }
            // Marks a call as requested; onResume clears the mark when this screen comes back.
            emergencyCallPending = true;
            emergencyManager.requestCallPrivileged(callNumber);
        }
    }

    final void launchInternet() {

        Log.d(TAG, "launchInternet()");
        Intent launchIntent = new Intent();
        launchIntent.setClassName(Config.browserPackage, Config.browserClass);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The flag is set only outside upsm mode.
        if (!Config.upsmMode) internetLaunched = true;

        BadgeColorProvider.launchApp(launchIntent, appContext);
    }

    /**
     * Builds the BCM favorites. DefaultApps is prefilled with bcmAppCount minus bcmFixedSlots
     * placeholders, and each resolved row with position 0 to 5 replaces the placeholder at that
     * index. Rows with a position above 5 are appended to selectedApps in db order. A row whose
     * activity cannot be found is skipped and logged only when debugLogging is set, so its slot
     * keeps the placeholder.
     */
    private void fillDefaultAppsBcm() {

        ArrayList defaultAppsFromDb = appDatabase.getDefaultAppsList(appContext, Config.bcmAppCount);

        appController.defaultApps.clear();
        appController.selectedApps.clear();

        Log.d(TAG, "filldefaultApps() : defaultAppsFromDb.size=" + defaultAppsFromDb.size());

        int bcmEditableSlots = Config.bcmAppCount - Config.bcmFixedSlots;

        for (int count = 0; count < bcmEditableSlots; count++) {
            Item defaultApp = EmergencyUtils.createAddItem();
            appController.defaultApps.add(defaultApp);

        }

        for (int i = 0; i < defaultAppsFromDb.size(); i++) {
            Item defaultApp = (Item) defaultAppsFromDb.get(i);
            // A row with neither package nor class is an empty slot: its placeholder stays.
            if ((defaultApp.getPackageName() == null) && (defaultApp.getClassName() == null)) {
                continue;
            }
            ComponentName component = new ComponentName(defaultApp.getPackageName(), defaultApp.getClassName());

            try {
                ActivityInfo info = packageManager.getActivityInfo(component, PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_INTENT_FILTERS);
                Intent launchIntent = packageManager.getLaunchIntentForPackage(defaultApp.getPackageName());
                defaultApp.setIntent(launchIntent);
                defaultApp.setTitle(info.loadLabel(packageManager).toString());
                defaultApp.setComponentName(component);

                int position = defaultApp.getPosition();
                Log.d(TAG, " position : " + position + " App name = " + defaultApp.getTitle());
                if (position > 5) {
                    appController.selectedApps.add(defaultApp);
                } else {
                    // Set by index: a position at or beyond the placeholder count makes set throw,
                    // so stored positions must stay below bcmAppCount minus bcmFixedSlots.
                    appController.defaultApps.set(position, defaultApp);
                }
            } catch (PackageManager.NameNotFoundException e) {
                if (debugLogging) {
                    Log.e(TAG, "Package Name Not Found for component : " + component.toString());
                    Log.e(TAG, e.toString());
                }
            }
        }
    }

    // Fills up the favorites list (defaultApps) with entries from
    // the database, after some processing. For failed cases,
    // an empty Item is placed in the favorites at the proper place
    private void fillDefaultApps() {

        appController.defaultApps.clear();

        // Reads defaultAppCount rows; preArrangeDefaultApps then drops rows of disabled packages
        // and, in upsm mode, renumbers positions.
        ArrayList defaultAppsFromDb = appDatabase.getDefaultAppsList(appContext, Config.defaultAppCount);

        defaultAppsFromDb = preArrangeDefaultApps(defaultAppsFromDb);

        Log.d(TAG, "filldefaultApps() : defaultAppsFromDb.size=" + defaultAppsFromDb.size());

        // Placeholders fill every slot first, so any slot without a usable row stays an add item
        // and set-by-position below has an index to write to.
        for (int count = 0; count < Config.defaultAppCount; count++) {
            Item defaultApp = EmergencyUtils.createAddItem();
            appController.defaultApps.add(defaultApp);
        }

        for (int i = 0; i < defaultAppsFromDb.size(); i++) {
            Item defaultApp = (Item) defaultAppsFromDb.get(i);

            if (debugLogging) {
                Log.i(TAG, "filldefaultApps() : i=" + i + ", defaultApp.getPosition()=" + defaultApp.getPosition());
            }
            // A row with neither package nor class is an empty slot. It is written at its stored
            // position, as a found app is, since the list index differs once rows are dropped.
            if ((defaultApp.getPackageName() == null) && (defaultApp.getClassName() == null)) {
                Item defApp = EmergencyUtils.createAddItem();
                // The size check skips rows whose position falls beyond the defaultAppCount
                // placeholders.
                if (appController.defaultApps.size() > defaultApp.getPosition()) {
                    appController.defaultApps.set(defaultApp.getPosition(), defApp);
                }
                if (debugLogging) {
                    Log.i(TAG, "filldefaultApps() : empty app is added, i=" + i);
                }
                continue;
            }

            ComponentName component = new ComponentName(defaultApp.getPackageName(), defaultApp.getClassName());

            try {
                ActivityInfo info = packageManager.getActivityInfo(component, PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_INTENT_FILTERS);
                Intent launchIntent = packageManager.getLaunchIntentForPackage(defaultApp.getPackageName());
                defaultApp.setIntent(launchIntent);
                defaultApp.setTitle(info.loadLabel(packageManager).toString());
                defaultApp.setComponentName(component);

                // Outside upsm, a Siren row found while torchEnabled is set sets
                // Config.sirenOnTorchSlot, which this method never clears. A row for the browser
                // class is forced to kind 0.
                if (!Config.upsmMode) {
                    if (Config.torchEnabled) {
                        if (defaultApp.getClassName().equals("com.sec.android.emergencylauncher.Siren")) {
                            Config.sirenOnTorchSlot = true;
                        }
                    }

                    if (defaultApp.getClassName().equals(Config.browserClass)) {
                        defaultApp.setKind(0);
                    }
                }

                if (appController.defaultApps.size() > defaultApp.getPosition()) {
                    appController.defaultApps.set(defaultApp.getPosition(), defaultApp);
                }
                if (debugLogging) {
                    Log.i(TAG, "Added to favorites app list: " + defaultApp.toString());
                }
            } catch (PackageManager.NameNotFoundException e) {
                if (debugLogging) {
                    Log.e(TAG, "Package Name Not Found for component : " + component.toString());
                    Log.e(TAG, e.toString());
                }
                // The special cases test i, the index in the filtered list, not the stored
                // position. Only index 0 with the Torch class becomes the built-in Torch entry in
                // slot 0. A Siren row at index 0 or 1 keeps its stored position with the siren
                // title. For example, a Torch row at index 1 falls to the placeholder branch.
                if (!Config.upsmMode && (i < 2)) {
                    if (i == 0 && defaultApp.getClassName().equals("com.sec.android.emergencylauncher.Torch")) {
                        Item appAvailable = createAppEntry(appContext, "Torch");

                        // The literal title "Torch" is used only in special mode under the en_US
                        // locale; other cases use the led_light string.
                        if (EmergencyUtils.isSpecialMode() && Locale.getDefault().toString().equals("en_US")) {
                            appAvailable.setTitle("Torch");
                        } else {
                            appAvailable.setTitle(getString(R.string.led_light));
                        }

                        appController.defaultApps.set(0, appAvailable);
                    } else {
                        if (defaultApp.getClassName().equals("com.sec.android.emergencylauncher.Siren")) {
                            defaultApp.setComponentName(component);
                            defaultApp.setTitle(getString(R.string.siren));
                            // Unlike the other branches, this set has no size check on the stored
                            // position.
                            appController.defaultApps.set(defaultApp.getPosition(), defaultApp);
                        } else {
                            if (debugLogging) {
                                Log.e(TAG, " Adding empty app instead of : " + component.toString());
                            }
                            Item defApp = EmergencyUtils.createAddItem();
                            if (appController.defaultApps.size() > defaultApp.getPosition()) {
                                appController.defaultApps.set(defaultApp.getPosition(), defApp);
                            }
                        }
                    }
                } else {
                    if (debugLogging) {
                        Log.e(TAG, " Adding empty app instead of : " + component.toString());
                    }
                    Item defApp = EmergencyUtils.createAddItem();
                    if (appController.defaultApps.size() > defaultApp.getPosition()) {
                        appController.defaultApps.set(defaultApp.getPosition(), defApp);
                    }
                }
            }
        }
    }

    // Loads the AllowedAppsList activity, making it possible
    // for the user to pick apps for the favorite list.
    final void showAppsList() {
        if (debugLogging) Log.i(TAG, "Show apps list ");
        Intent allowedAppsIntent = new Intent();
        allowedAppsIntent.setClass(appContext, AllowedAppsListActivity.class);
        allowedAppsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        allowedAppsIntent.putExtra("EditPosition", editPosition);
        startActivityForResult(allowedAppsIntent, 100);
    }

    // Stores the Internet app at the internet position in the db
    // when that slot is empty or holds the Tips app.
    void setInternetAppToDb(Item app) {
        Log.d(TAG, "setInternetAppToDB()");

        // Appends defaultAppCount placeholders to the shared list. In onCreate this runs inside
        // init, and fillDefaultApps clears the list again afterwards.
        for (int i = 0; i < Config.defaultAppCount; i++) {
            Item defApp = EmergencyUtils.createAddItem();
            appController.defaultApps.add(defApp);
        }

        if (debugLogging) {
            Log.d(TAG, "setInternetAppToDB() : defaultApp.getPosition()=" + app.getPosition());
        }
        // Writes the Internet app when the given row is empty (package and class both null, or
        // both empty strings) or when tipsAppAdded is set. In the tips case the flag is cleared.
        // The write always targets Config.internetPosition, not the given row's position.
        if (((app.getPackageName() == null) && (app.getClassName() == null)) || ((app.getPackageName() != null) && app.getPackageName().equals("") && ((app.getClassName() != null) && app.getClassName().equals(""))) || tipsAppAdded) {
            if (tipsAppAdded) {
                tipsAppAdded = false;
                Log.d(TAG, "setInternetAppToDB() : Tips exist. add Internet app and replace Tips. isTipsAppAdded=" + tipsAppAdded);
            } else {
                Log.d(TAG, "setInternetAppToDB() : pos(" + Config.internetPosition + ") is empty. adding Internet app.");
            }
            Item internetApp = EmergencyUtils.createAddItem();
            internetApp.setTitle("Internet");
            internetApp.setPackageName(Config.browserPackage);
            internetApp.setClassName(Config.browserClass);
            internetApp.setPosition(Config.internetPosition);
            appDatabase.updateDefaultAppsInfo(internetApp, appContext);
            // The key is title and package joined by a colon, for example "Internet:" followed by
            // Config.browserPackage; its entry is removed from allowedAppsMap when present.
            String allowedAppKey = internetApp.getTitle() + ":" + internetApp.getPackageName();
            if (appController != null && appController.allowedAppsMap.containsKey(allowedAppKey)) {
                appController.allowedAppsMap.remove(allowedAppKey);
            }
        }
    }

    /**
     * Splits the formatted time on spaces, taking element 0 as the time and element 1 as the AM/PM
     * mark. The format must yield at least one space, or the second index throws. TimeText,
     * amPmText and dateText are bound only in initForBCM.
     */
    public void setDateTime() {

        Calendar now = Calendar.getInstance();

        String[] dateTimeString = (EmergencyUtils.getTimeFormat().format(now.getTime())).split(" ");

        timeText.setText(dateTimeString[0]);
        amPmText.setText(dateTimeString[1]);
        SimpleDateFormat dateFormat = new SimpleDateFormat(EmergencyUtils.getRegionalDateFormat(appContext));

        dateText.setText(dateFormat.format(now.getTime()));

        timeText.invalidate();
        dateText.invalidate();

        Log.v(TAG, " setDateTime : mTime = " + timeText.getText() + " mDate = " + dateText.getText());
    }

    /**
     * Acts only when torch_light is exactly 1. It writes 0, clears
     * activity_zone_is_using_torch_light if that is 1, and switches the LED off through
     * SecHardwareInterface. Any other value leaves everything untouched.
     */
    public void turnOffTorch() {
        Log.d(TAG, "assistive light : (" + Settings.System.getInt(appContext.getContentResolver(), "torch_light", 0) + ")");
        if (Settings.System.getInt(appContext.getContentResolver(), "torch_light", 0) == 1) {
            Log.d(TAG, "assistive light is on(" + Settings.System.getInt(appContext.getContentResolver(), "torch_light", 0) + "). so turns it off");
            Settings.System.putInt(appContext.getContentResolver(), "torch_light", 0);
            if (Settings.System.getInt(appContext.getContentResolver(), "activity_zone_is_using_torch_light", 0) == 1) Settings.System.putInt(appContext.getContentResolver(), "activity_zone_is_using_torch_light", 0);
            Log.d(TAG, "turn off LED torch");
            SecHardwareInterface.setTorchLight(0);
        }
    }

    AdapterView.OnItemClickListener bcmItemClickListener = new FixedAppClickListener(this);

    AdapterView.OnItemClickListener appItemClickListener = new FavAppClickListener(this);

    final PhoneStateListener callStateListener = new LauncherPhoneStateListener(this);

    /**
     * Ensures the Internet app has a favorites slot. It returns early for usaVzw, or when the
     * browser activity cannot be resolved.
     */
    void addInitialApp() {
        if (Config.usaVzw) {
            Log.e(TAG, "addInitlalApp() : return for VZW");
            return;
        }
        Log.d(TAG, "addInitlalApp()");

        ComponentName cn = new ComponentName(Config.browserPackage, Config.browserClass);
        try {
            packageManager.getActivityInfo(cn, PackageManager.GET_INTENT_FILTERS);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Internet app does not exist, so return");
            return;
        }

        // Read favorite app info from db
        ArrayList defaultAppsFromDb = appDatabase.getDefaultAppsList(appContext, Config.defaultAppCount);
        boolean hasInternetApp = false;
        int pos = -1;

        // pos ends up as the last row at the Internet position. A row's class name may be null
        // (an empty slot), so the browser class is the one compared.
        for (int i = 0; i < defaultAppsFromDb.size(); i++) {
            if (((Item) defaultAppsFromDb.get(i)).getPosition() == Config.internetPosition) {
                pos = i;
            }
            if (Config.browserClass.equals(((Item) defaultAppsFromDb.get(i)).getClassName())) {
                hasInternetApp = true;
            }
        }

        // Acts only when no row holds the browser class. It passes the row at the Internet
        // position, or a new placeholder when no row is there, and setInternetAppToDb decides
        // whether to write. For example, a user app at that position with tipsAppAdded false leads
        // to no write.
        if (!hasInternetApp) {
            Log.d(TAG, "addInitlalApp() : perform adding browser app");
            if (pos != -1) { // replace the app at the internet position with the Internet app
                setInternetAppToDb((Item) defaultAppsFromDb.get(pos));
            } else {
                Item defaultApp = EmergencyUtils.createAddItem();
                setInternetAppToDb(defaultApp);

            }

        } else {
            Log.d(TAG, "addInitlalApp() : " + pos + ", " + hasInternetApp);
        }
    }

    /**
     * Request 1 comes from sendMessage's contact picker. Request 100 comes from showAppsList.
     * Request 1000 is a speech result. The request-1 check is separate from the if/else-if chain
     * for 100 and 1000.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> contactResult = data.getStringArrayListExtra("result");
            StringBuffer buffer = new StringBuffer();
            if (contactResult != null) {
                Log.d("ICE Length : ", contactResult.size() + "");
                for (String s : contactResult) {

                    // Each result is split on ";" and its second field is kept. For example,
                    // "a;123" and "b;456" give the recipient string "123,456,", and entries with
                    // fewer than two fields are skipped.
                    String[] tmpContact = s.split(";");
                    if (tmpContact.length >= 2) {
                        buffer.append(tmpContact[1]);
                        buffer.append(",");
                    }
                }
            }
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", buffer.toString(), null));
            smsIntent = messageHelper.fillMessageIntent(smsIntent);
            startActivity(smsIntent);
        }
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (Config.bcmMode) {
                    appController.defaultApps.clear();
                    appController.selectedApps.clear();
                    // Clears both lists and rebuilds them through the mode's fill method, then
                    // refreshes whichever grids and adapters are bound.
                    appController.defaultApps.ensureCapacity(Config.bcmAppCount - Config.bcmFixedSlots);
                    fillDefaultAppsBcm();
                } else {
                    appController.defaultApps.clear();
                    appController.defaultApps.ensureCapacity(Config.defaultAppCount);
                    fillDefaultApps();
                }
                if (appsAdapter != null) {
                    appsAdapter.notifyDataSetChanged();
                }
                if (appsGrid != null) {
                    appsGrid.invalidateViews();
                }
                if (bcmAppsAdapter != null) {
                    bcmAppsAdapter.notifyDataSetChanged();
                }
                if (bcmAppsGrid != null) {
                    bcmAppsGrid.invalidateViews();
                }

            }
        } else if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // speech recognition result
            ArrayList<String> vSpeechResults = data.getStringArrayListExtra("android.speech.extra.RESULTS");
            if (vSpeechResults != null && vSpeechResults.size() > 0) {
                Toast.makeText(LauncherActivity.this, vSpeechResults.get(0), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(LauncherActivity.this, "Error", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Empty, so the back key does nothing and this screen stays in front.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate() : " + SystemProperties.get("ro.csc.country_code") + ", " + SystemProperties.get("ro.csc.sales_code"));
        if (debugLogging) {
            Resources r = getResources();
            Log.d(TAG, "onCreate() : density w=" + r.getDisplayMetrics().widthPixels + ", h=" + r.getDisplayMetrics().heightPixels);
        }
        if (Config.bcmMode) {
            // The BCM theme is set before setLayoutForMode calls setContentView, so the inflated
            // views pick it up.
            setTheme(R.style.DeviceDefaultBCM);
        }
        setLayoutForMode();
        Log.d(TAG, "onCreate() : isUPSM = " + Config.upsmMode);

        appController = AppController.getInstance();

        packageManager = getPackageManager();

        appDatabase = EmergencyDbUtils.getInstance();
        themeZero = getResources().getBoolean(R.bool.theme_zero);
        setupActionBar();

        if (appContext == null) {
            appContext = this;
        }

        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        emergencyManager = EmergencyManager.getInstance(appContext);
        // MessageHelper and toggleUtils are created only when messagingMode is 0; otherwise both
        // stay null, and the toggleUtils uses in init and onDestroy are guarded.
        if (Config.messagingMode == 0) {
            messageHelper = new EmergencyMessage(appContext, themeZero);
            toggleUtils = new EmergencyToggleUtils(appContext);
        }
        // The lists belong to the shared AppController, so entries left by an earlier instance are
        // cleared before the rebuild.
        appController.defaultApps.clear();
        appController.selectedApps.clear();

        // Init must run before the fill. Outside BCM, init may write the Internet app into the db
        // through addInitialApp, and fillDefaultApps then reads the db.
        if (Config.bcmMode) {
            initForBCM();
            fillDefaultAppsBcm();
        } else {
            init();
            fillDefaultApps();
        }

        // The allowed-apps map is filled only when the fill produced at least one slot.
        if (appController.defaultApps.size() > 0) {
            appController.fillAllowedAppsMap();
        }
    }

    // Fills up the options menu with appropriate fields.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (Config.upsmMode) {
            getMenuInflater().inflate(R.menu.launcher_menu_upsm, menu);
        } else if (!Config.bcmMode) {
            getMenuInflater().inflate(R.menu.launcher_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy()");
        // The torch listener is removed first, then a torch or siren still in state 1 is toggled
        // off.
        if (toggleUtils != null) {
            toggleUtils.unregisterTorchListener();
        }
        if (toggleUtils != null && Config.torchState == 1) {
            toggleUtils.toggleLedTorch();
        }
        if (toggleUtils != null && Config.sirenState == 1) {
            toggleUtils.toggleSiren();
        }

        // The mute broadcast is sent only if all_sound_off was nonzero when init last read it.
        if (turnOffAllSounds) {
            Intent allSoundOffIntent = new Intent("android.settings.ALL_SOUND_MUTE");
            allSoundOffIntent.putExtra("mute", 1);
            appContext.sendBroadcast(allSoundOffIntent);
        }
        // The time receiver is registered only in initForBCM, so it is unregistered only in BCM
        // mode.
        if (Config.bcmMode && timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
        }
        // The state receiver and the call listener go with the screen. A reason-4 broadcast may
        // have unregistered the receiver already.
        try {
            unregisterReceiver(emergencyStateReceiver);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "onDestroy() : emergencyStateReceiver is not registered");
        }
        // TelephonyManager is always set by init or initForBCM in onCreate, so this call has a
        // listener registration to undo.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);

        super.onDestroy();
    }

    // Interceptor for volume keys -- prevents any action for
    // volume up/down keys, while Siren is running.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            if (Config.sirenState == 1) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Mirrors onKeyDown, so while the siren runs both the press and the release of a volume
        // key are consumed.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            if (Config.sirenState == 1) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns true for every item, including unknown ones. Each disable item broadcasts the
     * service intent with enabled false and a mode flag: 512 for upsm, which matches the
     * notification tap, and 16 for emergency mode.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected(): item:" + item.getOrder());
        switch (item.getItemId()) {
            case R.id.menu_settings:
                Intent settingsIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingsIntent);
                break;
            case R.id.menu_emergency_contacts:
                Intent contactsIntent = new Intent("com.samsung.contacts.action.SHOW_EMERGENCY_CONTACTS");
                contactsIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
                contactsIntent.putExtra("from_safety_setting", true);
                startActivity(contactsIntent);
                break;
            case R.id.menu_remove:
                // The contactsIntent variable is reused here to open EditModeActivity.
                contactsIntent = new Intent();
                contactsIntent.setClass(appContext, EditModeActivity.class);
                startActivity(contactsIntent);
                break;
            case R.id.menu_disable_upsm_mode:
                Intent mIntent = new Intent("com.samsung.intent.action.EMERGENCY_START_SERVICE_BY_ORDER");
                mIntent.putExtra("enabled", false);
                mIntent.putExtra("flag", 512);
                appContext.sendBroadcast(mIntent);
                break;
            case R.id.menu_disable_emergency_mode:
                mIntent = new Intent("com.samsung.intent.action.EMERGENCY_START_SERVICE_BY_ORDER");
                mIntent.putExtra("enabled", false);
                mIntent.putExtra("flag", 16);
                appContext.sendBroadcast(mIntent);
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause()");

        super.onPause();
    }

    // Prepares the menu before display.
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item;
        boolean removableAppFound = false;
        for (int i = 0; i < appController.defaultApps.size(); ++i) {
            if (appController.defaultApps.get(i) != null) {
                if (debugLogging) {
                    Log.d(TAG, "onPrepareOptionsMenu() : " + appController.defaultApps.get(i).getPackageName() + ", " + appController.defaultApps.get(i).getKind());
                }

                // look for a filled slot whose app can be removed
                if (appController.defaultApps.get(i).getPackageName() != null && !appController.defaultApps.get(i).getPackageName().equals("")) {
                    if (appController.defaultApps.get(i).getKind() == 0) {
                        removableAppFound = true;
                        break;
                    }
                }
            }
        }

        if (!Config.bcmMode) {
            item = menu.findItem(R.id.menu_remove);
            if (item != null) {
                if (removableAppFound) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
            }
            item = menu.findItem(R.id.menu_emergency_contacts);
            if (getResources().getBoolean(R.bool.theme_zero) == false) {
                if (item != null) {
                    item.setVisible(false);
                }
            }

            // The disable item is picked by mode. If it is missing from the inflated menu it stays
            // null, and the resulting exception is caught and logged below.
            MenuItem disableUpsm = null;
            if (Config.upsmMode) {
                disableUpsm = menu.findItem(R.id.menu_disable_upsm_mode);
            } else {
                disableUpsm = menu.findItem(R.id.menu_disable_emergency_mode);
            }

            try {
                // hide the disable option during a call or a video call
                if (LauncherActivity.callInProgress || telephonyManager.isVideoCallingEnabled()) {
                    disableUpsm.setVisible(false);
                } else {
                    disableUpsm.setVisible(true);
                }
            } catch (Exception e) {
                Log.e(TAG, "onPrepareOptionsMenu() :  " + e);
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()");

        // Clears any call request from callEmergencyNumber each time the screen comes back.
        emergencyCallPending = false;

        // refresh the grid contents, e.g. when returning from edit mode
        if (appsAdapter != null) {
            appsAdapter.notifyDataSetChanged();
        }

        if (appsGrid != null) {
            appsGrid.invalidateViews();
        }
        if (bcmAppsAdapter != null) {
            bcmAppsAdapter.notifyDataSetChanged();
        }

        if (bcmAppsGrid != null) {
            bcmAppsGrid.invalidateViews();
        }

        // The edit button is enabled only when at least one slot has a launch intent. For example,
        // all placeholders give a count of 0, which disables it and dims it to 0.37 alpha.
        if (editDoneButton != null) {
            int count = 0;
            for (int i = 0; i < appController.defaultApps.size(); ++i) {
                if (appController.defaultApps.get(i).getLaunchIntent() != null) {
                    count++;
                }
            }
            Log.i(TAG, "onResume() count" + count);

            if (count == 0) {
                editDoneButton.setEnabled(false);
                editDoneButton.setAlpha(0.37f);
            } else {
                editDoneButton.setEnabled(true);
                editDoneButton.setAlpha(1f);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Config.upsmMode || Config.callMode == 0) {
            // Registered under the same condition init uses to bind the battery views.
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state arrives
            // right after registration.
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    @Override
    protected void onStop() {
        // Uses the same condition as onStart, so each registration is paired with exactly one
        // unregistration.
        if ((Config.upsmMode || Config.callMode == 0) && batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        super.onStop();
    }
}
