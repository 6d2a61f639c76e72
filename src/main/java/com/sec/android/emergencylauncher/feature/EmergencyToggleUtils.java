/*
 * Switches the torch and the siren from the emergency launcher and redraws the matching tiles in
 * the launcher grid. When EmergencyUtils.isScafeVersion2016() is true, the torch goes through the
 * camera2 torch API and a TorchCallback reports changes. Otherwise it writes the torch_light
 * system setting and drives SecHardwareInterface, and a ContentObserver on that setting reports
 * changes. Both reporters end in setTorchView, which keeps Config.torchState in step with the
 * tile. The siren saves the current volumes and ringer mode in static fields when it starts and
 * restores them when it stops, and Config.sirenState decides which of the two a call does.
 */
package com.sec.android.emergencylauncher.feature;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.SamsungAudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.sec.android.emergencylauncher.LauncherActivity;
import com.sec.android.emergencylauncher.R;
import com.sec.android.emergencylauncher.apps.EmergencyUtils;
import com.sec.android.emergencylauncher.apps.Item;
import com.sec.android.emergencylauncher.apps.Config;
import com.sec.android.hardware.SecHardwareInterface;

import java.util.Locale;

public class EmergencyToggleUtils {
    /**
     * Package-private because TorchSettingObserver reads its content resolver.
     */
    Context context = null;
    private static int savedStreamFlag = 0;
    /**
     * -1 means nothing is saved. These fields are static, so a stop on any instance restores what
     * a start on any instance saved.
     */
    private static int savedSirenStreamVolume = -1;
    private static int savedMusicVolume = -1;
    private static int savedSystemVolume = -1;
    private static int savedAlarmVolume = -1;
    private static int savedRingerMode = -1;
    private static int sirenSoundId = 0;
    /**
     * Created when the siren starts and released and set to null when it stops; it is static like
     * the saved volumes.
     */
    private static SoundPool sirenPool = null;
    /**
     * Taken once at construction; its appController.defaultApps list and appsGrid are changed
     * directly.
     */
    private LauncherActivity launcher = null;

    /**
     * Package-private so TorchRegisterTask can register the callback on it.
     */
    CameraManager cameraManager = null;
    /**
     * Stays null when no back camera has a flash or initialization failed; setTorch then changes
     * nothing but still returns true.
     */
    public String cameraId = null;

    public EmergencyToggleUtils(Context context) {
        this.context = context;
        initCamera();
        launcher = LauncherActivity.getInstance();
    }

    /**
     * Catches every Throwable so a camera failure cannot break construction; cameraId then keeps
     * its prior value, which is null on a fresh object.
     */
    private void initCamera() {
        if (cameraManager == null) {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        }
        try {
            cameraId = findFlashCameraId();
        } catch (Throwable e) {
            Log.e("EmergencyLauncher.EmergencyToggleUtils", "Couldn't initialize.", e);
        }
    }

    // Returns the id of a back-facing camera with a flash unit, or null
    private String findFlashCameraId() throws CameraAccessException {
        // Ids are checked in the order the manager lists them, and the first match wins.
        String[] ids = cameraManager.getCameraIdList();
        for (String id : ids) {
            CameraCharacteristics c = cameraManager.getCameraCharacteristics(id);
            Boolean flashAvailable = c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            Integer lensFacing = c.get(CameraCharacteristics.LENS_FACING);

            // Either key can be absent from the characteristics, hence the null checks before
            // unboxing.
            if (flashAvailable != null
                    && flashAvailable.booleanValue()
                    && lensFacing != null
                    && lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                return id;
            }
        }
        return null;
    }

    final CameraManager.TorchCallback torchCallback = new TorchModeListener(this);
    /**
     * The no-argument Handler binds to the constructing thread's Looper. This object must
     * therefore be built on a thread that has one, and both torch reporters deliver their
     * callbacks on that thread.
     */
    final Handler handler = new Handler();

    public void registerTorchListener() {
        if (EmergencyUtils.isScafeVersion2016()) {
            // Registration runs on a new thread, but callbacks still arrive through handler.
            new Thread(new TorchRegisterTask(this)).start();
        } else {
            // notifyForDescendants is false, so only the torch_light URI itself triggers the
            // observer.
            context.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("torch_light"), false,
                    torchSettingObserver);
        }
    }

    /**
     * Always writes slot 0 of the grid and records torchState. The torch callbacks call this too,
     * so the tile follows changes made outside this class.
     */
    public void setTorchView(boolean isEnable) {
        Item torchItem = LauncherActivity.createAppEntry(context,
                "Torch");
        // The literal title is used only in special mode under the en_US locale; otherwise the
        // led_light string resource is used.
        if (EmergencyUtils.isSpecialMode()
                && Locale.getDefault().toString().equals("en_US")) {
            torchItem.setTitle("Torch");
        } else {
            torchItem.setTitle(context.getString(R.string.led_light));
        }
        // Whatever item held slot 0 is replaced by a freshly built torch entry on every call.
        launcher.appController.defaultApps.set(0, torchItem);
        if (isEnable) {
            Config.torchState = 1;
            Log.d("EmergencyLauncher.EmergencyToggleUtils", "turn on LED torch View");
        } else {
            Config.torchState = 0;
            Log.d("EmergencyLauncher.EmergencyToggleUtils", "turn off LED torch View");
        }
        if (launcher.appsGrid != null) {
            launcher.appsGrid.invalidateViews();
        }
    }

    private final ContentObserver torchSettingObserver = new TorchSettingObserver(this, handler);

    public void unregisterTorchListener() {
        // Must take the same branch as registerTorchListener, since each branch removes only its
        // own listener.
        if (EmergencyUtils.isScafeVersion2016()) {
            cameraManager.unregisterTorchCallback(torchCallback);
        } else {
            context.getContentResolver().unregisterContentObserver(torchSettingObserver);
        }
    }

    /**
     * Returns false when the camera refuses the torch mode, so the tile keeps its state.
     */
    public boolean setTorch(boolean enable) {
        if (EmergencyUtils.isScafeVersion2016()) {
            // Serializes torch requests made through this instance.
            synchronized (this) {
                try {
                    if (cameraId != null) {
                        cameraManager.setTorchMode(cameraId, enable);
                    }
                } catch (CameraAccessException e) {
                    Log.e("EmergencyLauncher.EmergencyToggleUtils", "Couldn't set torch mode", e);
                    return false;
                }
            }
        } else {
            if (enable) {
                // In this branch the setting is written before the hardware call, and the setting
                // change also reaches torchSettingObserver when it is registered.
                Settings.System.putInt(context.getContentResolver(), "torch_light", 1);
                SecHardwareInterface.setTorchLight(1);
            } else {
                Settings.System.putInt(context.getContentResolver(), "torch_light", 0);
                SecHardwareInterface.setTorchLight(0);
            }
        }
        return true;
    }

    /**
     * Only torchState 0 and 1 act; any other value does nothing.
     */
    public void toggleLedTorch() {
        Log.d("EmergencyLauncher.EmergencyToggleUtils", "toggleLedTorch() : Config.torchState = "
                + Config.torchState);
        if (Config.torchState == 0) {
            // A refused request returns before the tile or torchState changes, so the next toggle
            // tries the same direction again.
            if (!setTorch(true)) {
                return;
            }
            setTorchView(true);
            Log.d("EmergencyLauncher.EmergencyToggleUtils", "turn on LED torch");
        } else if (Config.torchState == 1) {
            if (!setTorch(false)) {
                return;
            }
            // When turning off, activity_zone_is_using_torch_light is reset to 0 if it was 1.
            if (Settings.System.getInt(context.getContentResolver(),
                    "activity_zone_is_using_torch_light", 0) == 1) {
                Settings.System.putInt(context.getContentResolver(),
                        "activity_zone_is_using_torch_light", 0);
            }
            setTorchView(false);
            Log.d("EmergencyLauncher.EmergencyToggleUtils", "turn off LED torch");
        }
    }

    /**
     * sirenState 0 starts the siren and 1 stops it; any other value does nothing.
     */
    public void toggleSiren() {
        Log.d("EmergencyLauncher.EmergencyToggleUtils", "toggleSiren() : Config.sirenState = "
                + Config.sirenState);
        final AudioManager am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        if (Config.sirenState == 0) {
            // When turnOffAllSounds is set, a start sends mute 0 and a stop sends mute 1 in the
            // ALL_SOUND_MUTE broadcast.
            if (LauncherActivity.turnOffAllSounds) {
                Intent muteIntent = new Intent("android.settings.ALL_SOUND_MUTE");
                muteIntent.putExtra("mute", 0);
                context.sendBroadcast(muteIntent);
            }
            // Remember the current audio state so it can be restored when the siren stops
            savedSirenStreamVolume = am
                    .getStreamVolume(SamsungAudioManager.stream(5));
            savedMusicVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            savedSystemVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
            savedAlarmVolume = am.getStreamVolume(AudioManager.STREAM_ALARM);
            savedRingerMode = am.getRingerMode();

            // Before the siren plays, the ringer is set to normal, the siren stream is raised to
            // its maximum, and the system and alarm streams are muted.
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

            am.setStreamVolume(
                    SamsungAudioManager.stream(5),
                    am.getStreamMaxVolume(SamsungAudioManager.stream(5)),
                    0);
            am.setStreamMute(AudioManager.STREAM_SYSTEM, true);
            am.setStreamMute(AudioManager.STREAM_ALARM, true);
            sirenPool = new SoundPool(5,
                    SamsungAudioManager.stream(5), 0);
            if (sirenPool != null) {
                sirenPool.setOnLoadCompleteListener(LauncherActivity.soundLoadListener);
                // load is asynchronous, and nothing here plays the sound;
                // LauncherActivity.soundLoadListener receives the load completion.
                sirenSoundId = sirenPool.load(context, R.raw.siren_1khz_3khz_alert_full_scale, 1);
            }
            // sirenState turns 1 right after loading begins, before the sound is known to be
            // loaded.
            Config.sirenState = 1;
            Item sirenItem = LauncherActivity.createAppEntry(context,
                    "Siren");
            sirenItem.setTitle(context.getString(R.string.siren));
            // sirenOnTorchSlot selects slot 0 or slot 1, and the stop branch below must use the
            // same slot.
            if (Config.sirenOnTorchSlot) {
                sirenItem.setPosition(0);
                launcher.appController.defaultApps.set(0, sirenItem);
            } else {
                launcher.appController.defaultApps.set(1, sirenItem);
            }
            if (launcher.appsGrid != null) {
                launcher.appsGrid.invalidateViews();
            }
        } else if (Config.sirenState == 1) {
            if (LauncherActivity.turnOffAllSounds) {
                Intent muteIntent = new Intent("android.settings.ALL_SOUND_MUTE");
                muteIntent.putExtra("mute", 1);
                context.sendBroadcast(muteIntent);
            }
            // All four streams are zeroed first, then each one with a saved value is put back, and
            // a stream whose saved value is -1 stays at 0. For example, music saved at 7 goes from
            // 7 to 0 and back to 7.
            am.setStreamVolume(
                    SamsungAudioManager.stream(5), 0, 0);
            am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            am.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
            am.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);

            if (sirenPool != null) {
                // Stops the stream id kept in LauncherActivity.sirenStreamId, then frees the sound
                // and the pool.
                sirenPool.stop(LauncherActivity.sirenStreamId);
                sirenPool.unload(sirenSoundId);
                sirenPool.release();
                sirenPool = null;
            }

            am.setStreamMute(AudioManager.STREAM_SYSTEM, false);
            am.setStreamMute(AudioManager.STREAM_ALARM, false);

            if (savedSirenStreamVolume != -1) {
                am.setStreamVolume(
                        SamsungAudioManager.stream(5),
                        savedSirenStreamVolume, 0);
                // Resetting each saved field to -1 after use keeps a later stop from restoring a
                // stale value.
                savedSirenStreamVolume = -1;
            }
            if (savedMusicVolume != -1) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
                savedMusicVolume = -1;
            }

            if (savedSystemVolume != -1) {
                am.setStreamVolume(AudioManager.STREAM_SYSTEM, savedSystemVolume, 0);
                savedSystemVolume = -1;
            }
            if (savedAlarmVolume != -1) {
                am.setStreamVolume(AudioManager.STREAM_ALARM, savedAlarmVolume, 0);
                savedAlarmVolume = -1;
            }

            if (savedRingerMode != -1) {
                am.setRingerMode(savedRingerMode);
                savedRingerMode = -1;
            }

            // The tile is rebuilt after the state change, so the grid draws the stopped siren.
            Config.sirenState = 0;
            Item sirenItem = LauncherActivity.createAppEntry(context,
                    "Siren");
            sirenItem.setTitle(context.getString(R.string.siren));
            if (Config.sirenOnTorchSlot) {
                sirenItem.setPosition(0);
                launcher.appController.defaultApps.set(0, sirenItem);
            } else {
                launcher.appController.defaultApps.set(1, sirenItem);
            }
            if (launcher.appsGrid != null) {
                launcher.appsGrid.invalidateViews();
            }
        }
    }
}
