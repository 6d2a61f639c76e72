/*
 * Backs a list view with the apps in the controller's allowed-apps map. The constructor and every
 * notifyDataSetChanged call copy the values of AppController.getInstance().allowedAppsMap into
 * items, so callers change the map and then notify instead of editing items directly. getView
 * reuses or inflates a row, and bindItemView fills in its icon, title and tag. Each icon is read
 * fresh from the package manager, and the item's stored icon is used when the package or activity
 * is not found. Rows are right-aligned when the default locale is right-to-left.
 */
package com.sec.android.emergencylauncher;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.emergencylauncher.apps.Config;
import com.sec.android.emergencylauncher.apps.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppListAdapter extends BaseAdapter{
	/**
	 * Raw list of Item. loadItems replaces its whole contents, and getItemAt casts each element
	 * back to Item.
	 */
	public List items;
    private static final boolean debug = Config.debugEnabled;
    private Context context;
    /**
     * Read once in the constructor from the default locale. bindItemView compares it with
     * View.LAYOUT_DIRECTION_RTL.
     */
    private int layoutDirection;

    public AppListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
        loadItems();
        this.layoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
    }

    /**
     * Gets the icon by fetching package info and activity info, disabled components included, then
     * loading the activity's icon resource from that app's own resources. A NameNotFoundException
     * falls back to item.getIcon(). If the drawable stays null, a reused row keeps its previous
     * icon. The tag is set even when item is null.
     */
    private void bindItemView(Item item, View view, int i) {
        Drawable drawable = null;
        if (debug) {
            Log.d("EmergencyLauncher.AllowedAppsListAdapter", "setListItemData() : getAppName()" + item.getTitle() + ", getClassName()" + item.getClassName() + ", getPosition()" + item.getPosition());
        }
        PackageManager manager = AppController.getInstance().getPackageManager();
        if (item != null) {
            ImageView imageView = (ImageView)view.findViewById(R.id.list_item_icon);
            TextView textView = (TextView)view.findViewById(R.id.list_item_text);

            try {
                PackageInfo packageInfo = manager.getPackageInfo(item.getPackageName(), PackageManager.GET_DISABLED_COMPONENTS);
                ActivityInfo activityInfo = manager.getActivityInfo(item.getComponentName(), PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_INTENT_FILTERS);
                if (!(activityInfo == null || packageInfo == null)) {
                    drawable = manager.getResourcesForApplication(packageInfo.applicationInfo).getDrawable(activityInfo.getIconResource(), null);
                }
            } catch (PackageManager.NameNotFoundException e) {
                drawable = item.getIcon();
            }

            if (!(imageView == null || drawable == null)) {
                imageView.setImageDrawable(drawable);
            }
            textView.setText(item.getTitle());
            // Gravity is set only for RTL, so LTR rows keep whatever gravity the row layout
            // defines.
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            }
        }
        view.setTag(item);
    }

    /**
     * Replaces the list with the map's current values, in the map's iteration order. If the
     * controller or its map is null, the old contents are kept.
     */
    private void loadItems() {
        if (debug) {
            Log.d("EmergencyLauncher.AllowedAppsListAdapter", "fillData()");
        }
        if (this.items != null) {
            AppController instance = AppController.getInstance();
            if (instance != null && instance.allowedAppsMap != null) {
                this.items.clear();
                this.items.addAll(instance.allowedAppsMap.values());
            }
        }
    }

    public Item getItemAt(int i) {
        return (Item)this.items.get(i);
    }

    public void clearItems() {
        if (this.items != null) {
            this.items.clear();
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names a different app after a reload reorders
        // items.
        return (long)i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.allowed_apps_list_item, viewGroup, false);
        }
        bindItemView((Item)this.items.get(i), view, i);
        return view;
    }

    /**
     * Reloading before super means observers redraw against the refreshed map contents.
     */
    @Override
    public void notifyDataSetChanged() {
        loadItems();
        super.notifyDataSetChanged();
    }

}
