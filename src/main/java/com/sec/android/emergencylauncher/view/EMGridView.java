package com.sec.android.emergencylauncher.view;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.GridView;

import com.sec.android.emergencylauncher.AppController;
import com.sec.android.emergencylauncher.apps.Config;
import com.sec.android.emergencylauncher.icon.IconRepository;

public class EMGridView extends GridView {
    static final boolean debug = Config.debugEnabled;
    AppController mController;
    Context mContext;
    EMGridViewAdapter adapter;
    IconRepository repository;
    Handler handler = new Handler();
    private ContentObserver observer = new EMGridObserver(this, handler);

    public EMGridView(Context context) {
        this(context, null, 0);
    }

    public EMGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EMGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.d("EmergencyLauncher.EMGridView", "EMGridView");
        this.mContext = context;
        this.mController = AppController.getInstance();
        this.adapter = new EMGridViewAdapter(this);
        setAdapter(this.adapter);
        this.repository = IconRepository.getInstance(context);
        context.getContentResolver().registerContentObserver(IconRepository.contentUri, true, this.observer);
        // The listener is installed only when other apps are shown, matching the guard in
        // checkOtherApps.
        if (Config.showOtherApps) {
            this.mController.setListener(new EMGridListener(this));
        }
    }

    /**
     * Trims empty slots (items with a null package name) at or after Config.otherAppsStart, so
     * there are no more of them than entries in allowedAppsMap. Does nothing when other apps are
     * hidden or when the controller or its map is null.
     */
    void checkOtherApps(boolean shouldRefresh) {
        if (Config.showOtherApps && this.mController != null && this.mController.allowedAppsMap != null) {
            int otherAppsListSize = this.mController.allowedAppsMap.size();
            int defaultAppsCount = this.mController.defaultApps.size();
            int emptyCount = 0;
            for (int i = Config.otherAppsStart; i < defaultAppsCount; i++) {
                if (this.mController.defaultApps.get(i).getPackageName() == null) {
                    emptyCount++;
                }
            }
            // Drop surplus empty slots from the end until they match the other apps count
            if (emptyCount > otherAppsListSize) {
                // Walks backward, so removing index i leaves the indices still to visit unchanged.
                // The loop goes down to otherAppsStart, the first slot counted above. Example:
                // with start 4, nine items, empty slots at 5 to 8 and one allowed app, items 8, 7
                // and 6 are removed, leaving one empty slot.
                int i = defaultAppsCount - 1;
                while (emptyCount > otherAppsListSize && i >= Config.otherAppsStart) {
                    if (this.mController.defaultApps.get(i).getPackageName() == null) {
                        this.mController.defaultApps.remove(i);
                        emptyCount--;
                    }
                    if (emptyCount == otherAppsListSize) {
                        break;
                    }
                    i--;
                }
                this.adapter.notifyDataSetChanged();
                // Posted so the invalidate runs on a later pass of the UI loop, after the
                // adapter change has been handled.
                post(new EMGridInvalidateTask(this));
            }
            Log.d("EmergencyLauncher.EMGridView", "checkOtherAppsList() : otherAppsListSize : " + otherAppsListSize + " mDefaultApps : " + this.mController.defaultApps.size() + " emptyCount: " + emptyCount);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The grid leaves its window when its screen is destroyed: the badge observer goes with it.
        this.mContext.getContentResolver().unregisterContentObserver(this.observer);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same WRAP_CONTENT handling as in BCMGridView: an AT_MOST bound of (1 << 29) - 1 makes
        // the grid as tall as all its rows.
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
