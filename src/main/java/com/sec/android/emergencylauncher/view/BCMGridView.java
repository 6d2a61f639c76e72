/*
 * A GridView that builds and owns its adapter, and while it lives watches
 * IconRepository.contentUri and its descendant URIs through a ContentObserver. The observer is
 * registered once, in the constructor, and removed when the view leaves its window. When its
 * height is wrap_content, the view measures to its full content height instead of a single
 * scrolling window.
 */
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

public class BCMGridView extends GridView {
    static final boolean debug = Config.debugEnabled;
    /**
     * Created on the thread that constructs the view, so it is bound to that thread's Looper
     * before it is handed to the observer.
     */
    private Handler handler = new Handler();
    /**
     * Field initializers run before the constructor body, so the observer already exists when it
     * is registered below.
     */
    private ContentObserver observer = new BCMGridObserver(this, handler);
    Context context;
    AppController appController;
    BCMGridAdapter adapter;
    IconRepository repository;

    public BCMGridView(Context context) {
        this(context, null, 0);
    }

    public BCMGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BCMGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.d("EmergencyLauncher.BCMGridView", "BCMGridView");
        this.context = context;
        this.appController = AppController.getInstance();
        this.adapter = new BCMGridAdapter(this);
        setAdapter(this.adapter);
        this.repository = IconRepository.getInstance(this.context);
        // The true argument makes changes to any URI under contentUri notify the observer as well.
        this.context.getContentResolver().registerContentObserver(IconRepository.contentUri, true, this.observer);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The grid leaves its window when its screen is destroyed: the badge observer goes with it.
        this.context.getContentResolver().unregisterContentObserver(this.observer);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 536870911 is (1 << 29) - 1, a bound above any real content height, so with AT_MOST the
        // grid measures every row and takes its full content height.
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
