/*
 * Edit screen for the launcher's home slots. Config flags choose one of several layouts: a BCM
 * variant with clock, date, battery and a done button, or remove-mode variants with a description
 * and an OK button. onCreate must apply the theme and content view before it looks up any views,
 * and then wires the apps grid's click listener and adapter. Slot contents live in
 * AppController.defaultApps and are saved through EmergencyDbUtils. When a result with request
 * code 200 and RESULT_OK arrives, every slot is rebuilt from the database. Items held in
 * selectedApps are written back to their slots by back, cancel or the disable menu item.
 */
package com.sec.android.emergencylauncher;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.emergencylauncher.apps.Config;
import com.sec.android.emergencylauncher.apps.EmergencyDbUtils;
import com.sec.android.emergencylauncher.apps.EmergencyUtils;
import com.sec.android.emergencylauncher.apps.Item;
import com.sec.android.emergencylauncher.view.BCMGridAdapter;
import com.sec.android.emergencylauncher.view.BCMGridView;
import com.sec.android.emergencylauncher.view.EMGridView;
import com.sec.android.emergencylauncher.view.EMGridViewAdapter;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

public class EditModeActivity  extends Activity {
    /**
     * Also read as EditModeActivity.debug by EditModeBatteryReceiver.
     */
    static final boolean debug = Config.debugEnabled;
    EMGridView appsGrid;
    EMGridViewAdapter slotAdapter;
    BCMGridView bcmGrid;
    BCMGridAdapter bcmAdapter;
    AppController appController;
    private Context context;
    private LinearLayout okButton;
    private TextView okText;
    private TextView descriptionText;
    /**
     * Sent as the "EditPosition" extra by openAllowedApps. No method in this class assigns it.
     */
    int editPosition;
    TextView batteryPercentText;

    private TextView timeText;
    private TextView amPmText;
    private TextView dateText;
    private TextView batteryText;
    LinearLayout doneButton;
    private TextView optionMenuText;

    private EmergencyDbUtils database = null;
    /**
     * Gates the UPSM options menu in onCreateOptionsMenu and onPrepareOptionsMenu. onCreate sets
     * it to true.
     */
    boolean menuEnabled = false;
    /**
     * Raw list of Item, created empty in onCreate. applySelection writes its items back to their
     * slots, and returnToLauncher empties it without writing anything.
     */
    ArrayList selectedApps = null;
    MenuItem doneMenuItem ;

    /**
     * Default-locale formatter that EditModeBatteryReceiver uses for the battery percentage
     * digits.
     */
    NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
    /**
     * Both receivers are created with the activity, but only initBcmViews registers them, and only
     * in BCM mode.
     */
    private BroadcastReceiver timeReceiver = new TimeTickReceiver(this);
    private BroadcastReceiver batteryReceiver = new EditModeBatteryReceiver(this);
    /**
     * Receives message 0 once from initBcmViews and again from TimeTickReceiver on each time
     * broadcast.
     */
    Handler handler = new EditModeHandler(this);

    /**
     * Shared by the OK button in remove mode and the done button in BCM mode.
     */
    private android.view.View.OnClickListener clickListener = new EditModeDoneClickListener(this);
    AdapterView.OnItemClickListener itemClickListener = new EditModeItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be applied before setLayoutByMode calls setContentView, or it does not
        // affect the inflated views.
        if (Config.bcmMode) {
            setTheme(R.style.DeviceDefaultBCM);
        }
        setLayoutByMode();
        context = this;
        selectedApps = new ArrayList();
        menuEnabled = true;
        appController = AppController.getInstance();
        database = EmergencyDbUtils.getInstance();
        setupActionBar();

        if (Config.bcmMode) {
            initBcmViews();
        } else {
            initRemoveViews();
        }

        // The grid is looked up in every mode, so each layout that setLayoutByMode can choose must
        // contain R.id.apps_grid. Its adapter comes from the grid and is not created here.
        appsGrid = (EMGridView) findViewById(R.id.apps_grid);
        appsGrid.setOnItemClickListener(itemClickListener);
        slotAdapter = (EMGridViewAdapter) appsGrid.getAdapter();
    }

    /**
     * Persists slot i with a stored position offset from the list index: defaultSlotCount -
     * enabledSlotCount + i. For example, count 8, offset 2 and i = 1 give 7.
     */
    private void saveApplicationInfo(int i) {
        if (debug) {
            Log.d("EmergencyLauncher.EditModeActivity", "saveApplicationInfo(" + i + ")");
        }
        Item item = appController.defaultApps.get(i);
        int next_position = Config.defaultSlotCount - Config.enabledSlotCount + i;
        item.setPosition(next_position);
        database.updateDefaultAppsInfo(item, context);
    }

    /**
     * Acts only when the title or the package name is null or empty. For example, a slot with
     * title "" is reset even if its package name is set. The slot is then replaced by the add
     * placeholder, saved through saveApplicationInfo and redrawn. Otherwise the method does
     * nothing.
     */
    final void resetEmptySlot(int i, String title, String packageName) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(packageName)) {
            Item addItem = EmergencyUtils.createAddItem();
            appController.defaultApps.set(i, addItem);
            saveApplicationInfo(i);
            appsGrid.invalidateViews();
        }
    }

    /**
     * Falls back to the application instance while context is still null, because the database
     * update needs a Context.
     */
    private void populateData(Item item) {
        Log.d("EmergencyLauncher.EditModeActivity", "populateData()");
        if (context == null) {
            context = AppController.getInstance();
        }
        database.updateDefaultAppsInfo(item, context);
    }

    /**
     * Sets up the non-BCM layout: a scrollable description and the OK button. In UPSM mode the
     * description gets an inline icon. Outside both UPSM and legacy mode, the button gets the
     * emergency-call background and its label turns white.
     */
    private void initRemoveViews() {

        descriptionText = (TextView) findViewById(R.id.text_description_editmode);
        descriptionText.setMovementMethod(new ScrollingMovementMethod());
        descriptionText.setText(getString(R.string.remove_application));

        okButton = (LinearLayout) findViewById(R.id.btn_ok);
        // The system setting defaults to 0. The custom button background is applied only when the
        // setting is positive and UPSM mode is on.
        if (Settings.System.getInt(getApplicationContext().getContentResolver(), "show_button_background", 0) > 0 && Config.upsmMode) {
            okButton.setBackgroundResource(R.drawable.tw_text_action_btn_material_light);
        }

        if (Config.upsmMode) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.powersaving_remove);
            // Converts 18 dp to pixels with rounding. At density 2.0 this gives (int)(36.5) = 36
            // px.
            int size = (int)(18.0f * this.getResources().getDisplayMetrics().density + 0.5f);
            bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
            String input = getString(R.string.remove_application_text_with_icon);
            // The template is split at its %s placeholder and both words[0] and words[1] are read.
            // The resource therefore needs text after %s, because split drops a trailing empty
            // piece.
            String[] words = input.split("%s");
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(words[0]).append(" ");
            // The appended space is the character the ImageSpan covers, so the icon appears where
            // %s stood.
            builder.setSpan(new ImageSpan(this, bitmap), builder.length() - 1, builder.length(), 0);
            builder.append(words[1]);
            descriptionText.setText(builder);
        }

        if (okButton != null) {
            okButton.setOnClickListener(clickListener);
            okButton.setContentDescription(getString(R.string.app_remove_dialog_ok_button) + " " + getString(R.string.button_text));
        }
        if (!Config.upsmMode && !Config.legacyMode)
        {
            okButton.setBackground(getResources().getDrawable(R.drawable.selector_emergency_call_color));
            okText = (TextView) findViewById(R.id.text_ok);
            okText.setContentDescription(getString(R.string.app_remove_dialog_ok_button) + " " + getString(R.string.button_text));
            okText.setTextColor(Color.WHITE);
        }
    }

    /**
     * Binds the BCM clock, date, done button and battery label, and triggers one clock update
     * through the handler. It also registers the battery and time receivers, which onDestroy
     * unregisters in BCM mode. bcmGrid is disabled on this screen.
     */
    private void initBcmViews() {
        if (Config.bcmMode) {
            timeText = (TextView)findViewById(R.id.time);
            amPmText = (TextView)findViewById(R.id.am_pm);
            dateText = (TextView)findViewById(R.id.date);

            doneButton = (LinearLayout)findViewById(R.id.edit_done_button);
            optionMenuText = (TextView)findViewById(R.id.option_menu);

            optionMenuText.setText(R.string.actionbar_edit_done);


            bcmGrid = (BCMGridView) findViewById(R.id.apps_grid_bcm);
            bcmAdapter = (BCMGridAdapter) bcmGrid.getAdapter();
            bcmGrid.setEnabled(false);

            if (doneButton != null) {
                doneButton.setOnClickListener(clickListener);
            }

            batteryPercentText = (TextView)findViewById(R.id.text_battery_percentage);

            // Only Japanese locales replace the battery label, adding a line break after each ー
            // character.
            if (Locale.JAPANESE.equals(Locale.getDefault()) || Locale.JAPAN.equals(Locale.getDefault())) {
                batteryText = (TextView)findViewById(R.id.text_battery);
                batteryText.setText(getString(R.string.upsm_launcher_battery_percentage).replace("ー", "ー\n"));
            }

            // Sent once now. TimeTickReceiver sends the same message on each tick, time zone
            // change or time change.
            handler.sendEmptyMessage(0);
            // BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level to
            // EditModeBatteryReceiver right away.
            registerReceiver(batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            registerReceiver(timeReceiver, filter);
        }
    }


    /**
     * An exposed mobile keyboard takes precedence over every mode but BCM, which keeps its layout.
     */
    private void setLayoutByMode() {
        if (getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_NO && !Config.bcmMode) {
            if (Config.upsmMode) {
                setContentView(R.layout.editmode_layout_upsm_mobilekeyboard);
            } else if(Config.torchNotSupported){
                setContentView(R.layout.editmode_layout_without_torch_mobilekeyboard);
            }else {
                setContentView(R.layout.editmode_layout_mobilekeyboard);
            }
        }
        else if (Config.bcmMode) {
            setContentView(R.layout.launcher_layout_bcm);
        } else if (Config.upsmMode) {
            setContentView(R.layout.editmode_layout_upsm);
        } else if(Config.torchNotSupported){
            setContentView(R.layout.editmode_layout_without_torch);
        }else {
            setContentView(R.layout.editmode_layout);
        }
    }

    /**
     * BCM hides the action bar entirely. Other modes show a custom title view whose text depends
     * on UPSM mode.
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

            TextView textView = (TextView)findViewById(R.id.text_emergency_mode);
            // When this build property equals the value checked below, the title gets 16 dp of
            // start padding.
            String scafeVersion = SystemProperties.get("ro.build.scafe.version");
            if ("2015A".equals(scafeVersion)) {
                int padding = EmergencyUtils.dpToPx(getResources(), 16.0f);
                textView.setPaddingRelative(padding, 0, 0, 0);
            }

            if (Config.upsmMode) {
                textView.setText(R.string.upsm_launcher_name);
            } else {
                textView.setText(R.string.emergencymode_launcher_name);
            }
        }
    }

    /**
     * For each selected item, removes it from the controller's map, puts it back in its slot and
     * persists it. An empty or null selection does nothing. Runs on back, cancel and the
     * disable-mode item.
     */
    private void applySelection() {
        if (selectedApps != null && selectedApps.size() > 0) {
            Iterator iterator = selectedApps.iterator();
            while (iterator.hasNext()) {
                Item selectedItem = (Item) iterator.next();
                appController.removeFromMap(selectedItem);
                appController.defaultApps.set(selectedItem.getPosition(), selectedItem);
                populateData(selectedItem);
            }
        }
    }

    /**
     * Empties the pending selection without writing it back, starts LauncherActivity and finishes
     * this activity. Done calls it directly, while cancel writes the selection back first.
     */
    final void returnToLauncher() {
        if (selectedApps != null && selectedApps.size() > 0) {
            selectedApps.clear();
        }
        Intent intent = new Intent();
        intent.setClass(context, LauncherActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Rebuilds defaultApps for non-BCM mode. It first appends Config.defaultAppCount add
     * placeholders, then lays each database row over them. A row that resolves gets a launch
     * intent, a label and a component, and is placed at its stored position. A row that fails to
     * resolve becomes a placeholder at its row index, except at indexes 0 and 1.
     */
    private void loadApplications() {
        // The placeholders below are appended, so the list must start empty.
        appController.defaultApps.clear();
        ArrayList arrayList = database.getDefaultAppsList(context, Config.defaultAppCount);

        for (int i =0; i < Config.defaultAppCount; i++) {
            Item addItem = EmergencyUtils.createAddItem();
            appController.defaultApps.add(addItem);
        }

        PackageManager packageManager =  context.getPackageManager();

        for (int i = 0; i < arrayList.size(); i++) {
            Item item = (Item) arrayList.get(i);
            // A row with neither a package nor a class is a saved empty slot. It is placed by row
            // index i, not by its stored position.
            if (item.getPackageName() == null && item.getClassName() == null) {
                Item addItem = EmergencyUtils.createAddItem();
                appController.defaultApps.set(i, addItem);
            } else {

                ComponentName componentName = new ComponentName(item.getPackageName(), item.getClassName());

                try {
                    ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_INTENT_FILTERS);
                    item.setIntent(packageManager.getLaunchIntentForPackage(item.getPackageName()));
                    item.setTitle(activityInfo.loadLabel(packageManager).toString());
                    item.setComponentName(componentName);
                    // Resolved rows go by stored position while placeholders go by row index i.
                    // The two match only when rows arrive in position order.
                    appController.defaultApps.set(item.getPosition(), item);
                } catch (PackageManager.NameNotFoundException e) {
                    // slots 0 and 1 hold the built-in torch and siren entries
                    if (i != 0 && i != 1) {
                        if (debug) {
                            Log.e("EmergencyLauncher.EditModeActivity", "Package Name Not Found for component : " + componentName.toString());
                            Log.e("EmergencyLauncher.EditModeActivity", e.toString());
                        }
                        Item addItem = EmergencyUtils.createAddItem();
                        appController.defaultApps.set(i, addItem);
                    } else if (item.getClassName().equals("com.sec.android.emergencylauncher.Torch")) {
                        item = LauncherActivity.createAppEntry(context, "Torch");
                        item.setTitle(getString(R.string.led_light));
                        appController.defaultApps.set(0, item);
                    } else if (item.getClassName().equals("com.sec.android.emergencylauncher.Siren")) {
                        item = LauncherActivity.createAppEntry(context, "Siren");
                        item.setTitle(getString(R.string.siren));
                        appController.defaultApps.set(1, item);
                    }
                }
            }
        }
    }


    /**
     * Appends bcmAppCount - bcmFixedSlots placeholders without clearing, so callers
     * clear the list first. Missing packages keep their placeholder.
     */
    private void fillDefaultAppsBcm() {
        PackageManager packageManager = context.getPackageManager();
        ArrayList defaultAppsFromDb = database.getDefaultAppsList(context, Config.bcmAppCount);
        Log.d("EmergencyLauncher.EditModeActivity", "filldefaultApps() : defaultAppsFromDb.size=" + defaultAppsFromDb.size());

        // For example, with bcmAppCount 8 and bcmFixedSlots 2, the loop appends 6 placeholders at
        // indexes 0 to 5.
        int defaultAppSize = Config.bcmAppCount - Config.bcmFixedSlots;

        for (int i = 0; i < defaultAppSize; i++){
            Item addItem = EmergencyUtils.createAddItem();
            appController.defaultApps.add(addItem);
        }

        for (int i = 0; i < defaultAppsFromDb.size(); i++) {
            Item defaultApp = (Item) defaultAppsFromDb.get(i);
            if (debug) {
                Log.i("EmergencyLauncher.EditModeActivity", "filldefaultAppsForBCM() : i=" + i +
                        ", defaultApp.getPosition()=" + defaultApp.getPosition());
            }
            ComponentName componentName = new ComponentName(defaultApp.getPackageName(), defaultApp.getClassName());
            try {
                ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_INTENT_FILTERS);
                defaultApp.setIntent(packageManager.getLaunchIntentForPackage(defaultApp.getPackageName()));
                defaultApp.setTitle(activityInfo.loadLabel(packageManager).toString());
                defaultApp.setComponentName(componentName);
                int position = defaultApp.getPosition();
                Log.d("EmergencyLauncher.EditModeActivity", " position : " + position);
                // Rows stored beyond position 5 are skipped, so only slots 0 to 5 receive apps.
                // The skip comes after the item's intent, title and component have already been
                // set.
                if (position > 5) {
                    continue;
                }
                appController.defaultApps.set(position, defaultApp);
            } catch (PackageManager.NameNotFoundException e) {
                if (debug) {
                    Log.e("EmergencyLauncher.EditModeActivity", "Package Name Not Found for component : " + componentName.toString());
                    Log.e("EmergencyLauncher.EditModeActivity", e.toString());
                }
            }
        }
    }

    /**
     * Starts AllowedAppsListActivity without animation and passes editPosition as "EditPosition".
     * The picker ignores taps when that extra is -1.
     */
    final void openAllowedApps() {
        Intent intent = new Intent();
        intent.setClass(context, AllowedAppsListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EditPosition", this.editPosition);
        startActivity(intent);
    }

    /**
     * Splits the formatted time at spaces and shows tokens 0 and 1, so the format must produce a
     * space, as in "9:05 AM", which gives "9:05" and "AM". The date uses the regional pattern for
     * this context.
     */
    public void updateDateTime() {
        Calendar now = Calendar.getInstance();
        String time = EmergencyUtils.getTimeFormat().format(now.getTime());
        String[] timeTokens = time.split(" ");

        timeText.setText(timeTokens[0]);
        amPmText.setText(timeTokens[1]);

        SimpleDateFormat dateFormat = new SimpleDateFormat(EmergencyUtils.getRegionalDateFormat(context));
        dateText.setText(dateFormat.format(now.getTime()));

        timeText.invalidate();
        dateText.invalidate();
        Log.v("EmergencyLauncher.EditModeActivity", " setDateTime : mTime = " + timeText.getText() + " mDate = " + dateText.getText());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result or request code leaves the slots untouched.
        // ensureCapacity only reserves room; the loaders add the entries.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // Both branches empty defaultApps first. fillDefaultAppsBcm relies on that, and
            // loadApplications clears the list again itself.
            if (Config.bcmMode) {
                appController.defaultApps.clear();
                appController.defaultApps.ensureCapacity(Config.bcmAppCount - Config.bcmFixedSlots);
                fillDefaultAppsBcm();
            } else {
                appController.defaultApps.clear();
                appController.defaultApps.ensureCapacity(Config.defaultAppCount);
                loadApplications();
            }
            // Notifying the adapter and invalidating the grid makes the visible slots show the
            // reloaded items.
            if (slotAdapter != null) {
                slotAdapter.notifyDataSetChanged();
            }
            if (appsGrid != null) {
                appsGrid.invalidateViews();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("EmergencyLauncher.EditModeActivity", "onBackPressed()");
        // Writes the selection back before the default back handling finishes the activity.
        applySelection();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The UPSM menu is inflated only while menuEnabled is true. Other modes get only what
        // super adds.
        if (Config.upsmMode && menuEnabled) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.editmode_menu_upsm, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only BCM mode registers the receivers, so only BCM mode unregisters them. Unregistering
        // a receiver that was never registered throws IllegalArgumentException.
        if (Config.bcmMode) {
            if (batteryReceiver != null) {
                unregisterReceiver(batteryReceiver);
            }
            if (timeReceiver != null) {
                unregisterReceiver(timeReceiver);
            }
        }else{
            Log.d("EmergencyLauncher.EditModeActivity", "onDestroy() : not BCM mode");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                if (debug) {
                    Log.d("EmergencyLauncher.EditModeActivity", "onOptionsItemSelected() : id.home");
                }
                // Home goes through onBackPressed, so it also writes the selection back.
                onBackPressed();
                break;
            case R.id.cancel:
                applySelection();
                returnToLauncher();
                break;
            case R.id.done:
                returnToLauncher();
                break;
            // Broadcasts the service action with enabled=false and flag 0x200, then writes the
            // selection back. Unlike the other cases, it returns true without calling super.
            case R.id.menu_disable_upsm_mode:
                Intent intent = new Intent("com.samsung.intent.action.EMERGENCY_START_SERVICE_BY_ORDER");
                intent.putExtra("enabled", false);
                intent.putExtra("flag", 0x200);
                context.sendBroadcast(intent);
                applySelection();
                return true;

            case R.id.menu_settings:
                Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingsIntent);
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        // Invalidating when the menu closes makes onPrepareOptionsMenu run again before the next
        // display, so the state of done is rechecked.
        invalidateOptionsMenu();
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (Config.upsmMode && menuEnabled) {
            // done is only ever disabled here, and only while the selection is empty. In every
            // other case it keeps the state it was inflated with.
            if (selectedApps != null && selectedApps.size() == 0) {
                doneMenuItem = menu.findItem(R.id.done);
                doneMenuItem.setEnabled(false);
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("EmergencyLauncher.EditModeActivity", "onResume()");
    }

}
