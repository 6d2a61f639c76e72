/*
 * Holds one launcher entry: package, class and component names, title, position, kind and launch
 * intent, set through setters and read back by callers such as EmergencyUtils. getIcon resolves
 * the entry's drawable once and caches it. The add placeholder, the built-in siren and torch
 * entries, and installed activities each take a different route; installed activities go through
 * the package manager, with a fallback to loading at the grid icon density. A failed lookup leaves
 * the cache empty, so the next call tries again.
 */
package com.sec.android.emergencylauncher.apps;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.sec.android.emergencylauncher.AppController;
import com.sec.android.emergencylauncher.R;

public class Item {

    private String packageName;
    private String title;
    /**
     * Cache filled by getIcon; null means the icon has not been resolved yet or the last attempt
     * failed.
     */
    private Drawable icon = null;
    private int position;
    private ComponentName componentName;
    private Intent intent;
    private String className;
    private int kind;


    public Item() {
    }

    /**
     * Sets only the title; the other fields stay null or zero until their setters run, as
     * createAddItem does.
     */
    public Item(String title) {
        this.title = title;

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int pos) {
        this.position = pos;
    }

    public void setComponentName(ComponentName name) {
        this.componentName = name;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setPackageName(String name) {
        this.packageName = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setClassName(String name) {
        this.className = name;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Chooses among three torch icon families: the old one whenever the build check fails,
     * otherwise the default or 02 set by Config.useDefaultIconStyle, then on or off by isOn. Every
     * branch overwrites the initial value.
     */
    private int torchIconId(boolean isOn) {
        int torchIcon = R.drawable.toggle_btn_light_old_on;
        if (isOn) {
            if (Config.useDefaultIconStyle) {
                if (EmergencyUtils.isScafeVersion2016()) {
                    torchIcon = R.drawable.toggle_btn_light_on;
                } else {
                    torchIcon = R.drawable.toggle_btn_light_old_on;
                }
            } else {
                if (EmergencyUtils.isScafeVersion2016()) {
                    torchIcon = R.drawable.toggle_btn_light_02_on;
                } else {
                    torchIcon = R.drawable.toggle_btn_light_old_on;
                }
            }
        } else {
            if (Config.useDefaultIconStyle) {
                if (EmergencyUtils.isScafeVersion2016()) {
                    torchIcon = R.drawable.toggle_btn_light_off;
                } else {
                    torchIcon = R.drawable.toggle_btn_light_old_off;
                }
            } else {
                if (EmergencyUtils.isScafeVersion2016()) {
                    torchIcon = R.drawable.toggle_btn_light_02_off;
                } else {
                    torchIcon = R.drawable.toggle_btn_light_old_off;
                }
            }
        }

        return torchIcon;
    }

    /**
     * Makes the same three-way choice as torchIconId, but from the siren icons.
     */
    private int sirenIconId(boolean isOn) {
        int sirenIcon = R.drawable.toggle_btn_siren_old_on;
        if (isOn) {
            if (Config.useDefaultIconStyle) {
                if (EmergencyUtils.isScafeVersion2016()) {
                    sirenIcon = R.drawable.toggle_btn_siren_on;
                } else {
                    sirenIcon = R.drawable.toggle_btn_siren_old_on;
                }
            } else {
                if (EmergencyUtils.isScafeVersion2016()) {
                    sirenIcon = R.drawable.toggle_btn_siren_02_on;
                } else {
                    sirenIcon = R.drawable.toggle_btn_siren_old_on;
                }
            }
        } else {
            if (Config.useDefaultIconStyle) {
                if (EmergencyUtils.isScafeVersion2016()) {
                    sirenIcon = R.drawable.toggle_btn_siren_off;
                } else {
                    sirenIcon = R.drawable.toggle_btn_siren_old_off;
                }
            } else {
                if (EmergencyUtils.isScafeVersion2016()) {
                    sirenIcon = R.drawable.toggle_btn_siren_02_off;
                } else {
                    sirenIcon = R.drawable.toggle_btn_siren_old_off;
                }
            }
        }

        return sirenIcon;
    }

    /**
     * Once the cache is set, the same drawable is returned even if Config.sirenState or
     * Config.torchState changes later.
     */
    public Drawable getIcon() {
        if (this.icon != null) {
            return this.icon;
        } else {
            AppController app = AppController.getInstance();
            Resources resource = app.getResources();
            // A null component marks the add placeholder; UPSM mode takes precedence over the icon
            // style setting.
            if (componentName == null) {
                if (Config.upsmMode) {
                    this.icon = resource.getDrawable(R.drawable.safety_ic_add_upsm);
                } else {
                    if (Config.useDefaultIconStyle) {
                        this.icon = resource.getDrawable(R.drawable.safety_ic_add);
                    } else {
                        this.icon = resource.getDrawable(R.drawable.safety_ic_add_02);
                    }
                }
            } else {
                // className must be set whenever componentName is; the built-in entries are
                // recognized by class name alone.
                if (className.equals("com.sec.android.emergencylauncher.Siren")) {
                    // Only states 0 and 1 pick an icon; any other state leaves icon null, so the
                    // lookup is repeated on the next call.
                    if (Config.sirenState == 0) {
                        this.icon = resource.getDrawable(sirenIconId(false));
                    } else {
                        if (Config.sirenState == 1) {
                            this.icon = resource.getDrawable(sirenIconId(true));
                        }
                    }
                } else if (className.equals("com.sec.android.emergencylauncher.Torch")) {
                    if (Config.torchState == 0) {
                        this.icon = resource.getDrawable(torchIconId(false));
                    } else {
                        if (Config.torchState == 1) {
                            this.icon = resource.getDrawable(torchIconId(true));
                        }
                    }
                } else {
                    PackageManager pm = app.getPackageManager();
                    PackageInfo pi = null;
                    ActivityInfo ai = null;
                    try {
                        // Both lookups include disabled components, so an icon can still be
                        // resolved for an app that is turned off; each failure is logged and
                        // leaves its result null.
                        pi = pm.getPackageInfo(packageName, PackageManager.GET_DISABLED_COMPONENTS);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        ai = pm.getActivityInfo(componentName, PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_INTENT_FILTERS);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Needs both lookups to succeed. The application icon is tried first, and the
                    // activity's own icon resource is loaded at grid density only when that
                    // returns null.
                    if (ai != null && pi != null) {
                        try {
                            this.icon = pm.getApplicationIcon(ai.applicationInfo);
                            if (this.icon == null) {
                                this.icon = loadIconForDensity(pm.getResourcesForApplication(pi.applicationInfo), ai.getIconResource());
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return this.icon;
        }
    }

    public ComponentName getComponentName() {
        return this.componentName;
    }

    /**
     * Retries at high density when the grid-density lookup throws ArithmeticException; a missing
     * resource returns null.
     */
    private Drawable loadIconForDensity(Resources res, int iconId) {
        Drawable iconDrawable = null;
        // Runs first, so a non-positive AppController.gridIconDpi is computed before it is read.
        ensureDensityInit();
        try {
            iconDrawable = res.getDrawableForDensity(iconId, AppController.gridIconDpi);
        } catch (ArithmeticException e) {
            e.printStackTrace();
            iconDrawable = res.getDrawableForDensity(iconId, DisplayMetrics.DENSITY_HIGH);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return iconDrawable;
    }

    /**
     * Computes the grid icon density lazily, only while it is zero or below and the application
     * instance exists.
     */
    private void ensureDensityInit() {
        if (AppController.gridIconDpi <= 0 && AppController.getInstance() != null) {
            AppController.getInstance().computeIconDensity();
        }
    }

    public Intent getLaunchIntent() {
        return this.intent;
    }

    public int getKind() {
        return this.kind;
    }

    /**
     * Used in debug logs such as those in EmergencyUtils.isAlreadyPresent.
     */
    @Override
    public String toString() {
        return "Item (title = " + title + ", componentName=" + componentName + ", pos=" + position + " )";
    }

}
