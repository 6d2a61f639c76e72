/*
 * Draws a battery gauge itself instead of the ImageView content: a small terminal on top of a body
 * whose lower part fills in proportion to the charge level. A BatteryStatusReceiver, registered
 * while the view is attached, holds the level, status, health, charging and plug state that draw
 * reads on each pass. onSizeChanged must run first, because it stores the view size and the text
 * sizes that draw uses for geometry and text placement. Depending on that state, draw adds a bolt
 * while charging, a "!" at low level and a text on tablets on USB. It also has blinkHandler tick
 * while the battery is overheated, cold or failed.
 */
package com.sec.android.emergencylauncher.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.SystemProperties;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.sec.android.emergencylauncher.R;

public class EmergencyLauncherBatteryMeterView extends ImageView {
    /**
     * Flattened threshold/color pairs, as [threshold0, color0, threshold1, color1, ...], read by
     * colorForLevel. The thresholds must rise for the lookup to pick the lowest matching step.
     */
    int[] levelColorSteps;
    private boolean tablet;
    private String lowText;
    private String chargingText;
    Paint framePaint;
    Paint fillPaint;
    Paint levelPaint;
    Paint warningPaint;
    Paint chargingPaint;
    private float ascentOffset;
    Paint boltPaint;
    /**
     * x,y pairs divided by the largest x and the largest y in loadBoltPoints, and later stretched
     * over boltRect.
     */
    private final float[] boltPoints;
    private final Path boltPath = new Path();
    private final RectF bodyRect = new RectF();
    private final RectF terminalRect = new RectF();
    private final RectF fillRect = new RectF();
    /**
     * The rectangle the current boltPath was built for. It is all zeros until the first charging
     * draw, and draw rebuilds the path only when the new rectangle differs from it.
     */
    private final RectF boltRect = new RectF();
    int terminalHeight;
    private float buttonPadding;
    /**
     * Set only in onSizeChanged, so both stay zero until the first layout and draw has no real
     * size to work with before then.
     */
    private int viewHeight;
    private int viewWidth;

    BatteryStatusReceiver receiver = new BatteryStatusReceiver(this);
    private boolean blinking;
    /**
     * While the battery blinks, draw queues a message with what 1 here, 1000 ms ahead.
     * BatteryMeterHandler handles it when it arrives.
     */
    Handler blinkHandler = new BatteryMeterHandler(this);


    public EmergencyLauncherBatteryMeterView(Context context) {
        this(context, null, 0);
    }

    public EmergencyLauncherBatteryMeterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmergencyLauncherBatteryMeterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.d("EmergencyLauncher.EmergencyLauncherBatteryMeterView", "EmergencyLauncherBatteryMeterView");
        Resources res = context.getResources();
        // Two steps, up to 4% and up to 100%. Each color is -1, which as an ARGB int is
        // 0xFFFFFFFF, opaque white, so every level gets the same fill color.
        int[] levels = new int[]{4, 100};
        int[] colors = new int[]{-1, -1};
        int N = levels.length;
        this.levelColorSteps = new int[(N * 2)];
        // Interleaves the two arrays, giving {4, -1, 100, -1} here.
        for (int i = 0; i < N; i++) {
            this.levelColorSteps[i * 2] = levels[i];
            this.levelColorSteps[(i * 2) + 1] = colors[i];
        }
        // The device counts as a tablet when the build characteristics property contains "tablet".
        String characteristics = SystemProperties.get("ro.build.characteristics");
        this.tablet = characteristics != null && characteristics.contains("tablet");
        this.lowText = "!";
        this.chargingText = "X";
        this.framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.framePaint.setColor(res.getColor(R.color.batterymeter_frame_color));
        this.framePaint.setDither(true);
        this.framePaint.setStrokeWidth(0.0f);
        this.framePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.framePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setDither(true);
        this.fillPaint.setStrokeWidth(0.0f);
        this.fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.levelPaint.setColor(Color.WHITE);
        Typeface font = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        this.levelPaint.setTypeface(font);
        this.levelPaint.setTextAlign(Paint.Align.CENTER);
        this.warningPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.warningPaint.setColor(Color.WHITE);
        Typeface font2 = Typeface.create("sans-serif", Typeface.BOLD);
        this.warningPaint.setTypeface(font2);
        this.warningPaint.setTextAlign(Paint.Align.CENTER);
        this.chargingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.chargingPaint.setColor(-1559543);
        Typeface font3 = Typeface.create("sans-serif", Typeface.BOLD);
        this.chargingPaint.setTypeface(font3);
        this.chargingPaint.setTextAlign(Paint.Align.CENTER);
        this.boltPaint = new Paint();
        this.boltPaint.setAntiAlias(true);
        this.boltPaint.setColor(res.getColor(R.color.batterymeter_bolt_color));
        // Loaded once; after that the bolt shape only scales with the view.
        this.boltPoints = loadBoltPoints(res);

        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Returns the color of the first step whose threshold is at least percent, or the last step's
     * color when percent is above every threshold. Example with {4, -1, 100, -1}: 3 stops at
     * threshold 4; 50 passes 4 and stops at 100; 120 passes both and leaves the loop holding the
     * last color. An empty table would return 0.
     */
    private int colorForLevel(int percent) {
        int color = 0;
        int i = 0;
        int N = this.levelColorSteps.length;
        while (i < N) {
            int thresh = this.levelColorSteps[i];
            color = this.levelColorSteps[i + 1];
            if (percent > thresh) {
                i += 2;
            } else {
                return color;
            }
        }
        return color;
    }

    /**
     * The resource array must have even length, or pts[i2 + 1] throws. Example: points (0,0),
     * (4,2), (8,4) become (0,0), (0.5,0.5), (1,1). With non-negative input every value falls in
     * 0..1, and if the largest x or y is 0 the float division gives NaN or infinity instead of
     * throwing.
     */
    private static float[] loadBoltPoints(Resources res) {
        int i = 0;
        int[] pts = res.getIntArray(R.array.batterymeter_bolt_points);
        int maxX = 0;
        int maxY = 0;
        for (int i2 = 0; i2 < pts.length; i2 += 2) {
            maxX = Math.max(maxX, pts[i2]);
            maxY = Math.max(maxY, pts[i2 + 1]);
        }
        float[] ptsF = new float[pts.length];
        while (i < pts.length) {
            ptsF[i] = ((float) pts[i]) / ((float) maxX);
            ptsF[i + 1] = ((float) pts[i + 1]) / ((float) maxY);
            i += 2;
        }
        return ptsF;
    }

    @Override
    public void draw(Canvas c) {
        float fillFrac = 0.0f;

        // Blinks while not charging with an overheated, cold or failed battery. A message with what 1 is queued only
        // when none is pending, so repeated draws do not stack timers. Blinking hides only the
        // bolt.
        if (this.receiver.status == BatteryManager.BATTERY_STATUS_NOT_CHARGING && (this.receiver.health == BatteryManager.BATTERY_HEALTH_OVERHEAT || this.receiver.health == BatteryManager.BATTERY_HEALTH_COLD || this.receiver.health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE)) {
            this.blinking = true;
            Log.d("EmergencyLauncher.EmergencyLauncherBatteryMeterView", "battery icon blink...");
            if (!this.blinkHandler.hasMessages(1)) {
                this.blinkHandler.sendEmptyMessageDelayed(1, 1000L);
            }
        } else {
            this.blinking = false;
        }
        int level = this.receiver.level;
        // A level of -1 skips all drawing.
        if (level != -1) {
            float drawFrac = level / 100.0f;
            int width = (viewWidth - getPaddingLeft()) - getPaddingRight();
            int height = (viewHeight - getPaddingTop()) - getPaddingBottom();
            // The geometry is rebuilt on every draw from the stored size. Example: a 40x100
            // content area with no padding and buttonPadding 2 gives terminalHeight 12, a terminal
            // from x 12 to 28 and y 0 to 17, and a body from y 12 to 100.
            this.terminalHeight = (int) (((float) height) * 0.12f);
            this.bodyRect.set(0.0f, 0.0f, (float) width, (float) height);
            this.bodyRect.offset((float) getPaddingLeft(), (float) getPaddingTop());
            this.buttonPadding = (float) getContext().getResources().getInteger(R.integer.battery_button_padding);
            // The terminal is 5 px taller than terminalHeight, so it reaches into the body once
            // the body top moves down on the next line, and no gap shows between them.
            this.terminalRect.set(this.bodyRect.left + (((float) width) * 0.25f) + this.buttonPadding, this.bodyRect.top, (this.bodyRect.right - (((float) width) * 0.25f)) - this.buttonPadding, this.bodyRect.top + ((float) this.terminalHeight) + 5.0f);
            this.bodyRect.top += (float) this.terminalHeight;
            c.drawRect(this.bodyRect, this.framePaint);
            int levelColor = colorForLevel(level);

            this.fillPaint.setColor(levelColor);
            Log.d("EmergencyLauncher.EmergencyLauncherBatteryMeterView", "onDraw batteryColor : " + levelColor);
            // Full at 96% and above, empty at 4% and below
            if (level >= 96) {
                fillFrac = 1.0f;
            } else if (level > 4) {
                fillFrac = drawFrac;
            }
            // The terminal takes the fill color only when the battery is shown as full; otherwise
            // it is drawn in the frame color.
            c.drawRect(this.terminalRect, fillFrac == 1.0f ? this.fillPaint : this.framePaint);
            this.fillRect.set(this.bodyRect);
            float fillTop = this.fillRect.top;
            // Moves the top edge of the fill down by the empty share of the body. Example: level
            // 50 with the body from 12 to 100 gives 0.5 * 88 + 12 = 56, so rows 56 to 100 are
            // filled.
            this.fillRect.top = (1.0f - fillFrac) * this.bodyRect.height() + fillTop;
            // Flag 2 is Canvas.CLIP_SAVE_FLAG, so only the clip is saved. The restore below drops
            // the clip to fillRect, and later drawing covers the whole view again.
            c.save(2);
            c.clipRect(this.fillRect);
            // Drawing the whole body under the clip leaves only the part inside fillRect painted.
            c.drawRect(this.bodyRect, this.fillPaint);
            c.restore();
            // The bolt shows while charging and not yet full. A full battery on the charger falls
            // through to the low-level check below.
            if (this.receiver.charging && this.receiver.status != BatteryManager.BATTERY_STATUS_FULL) {
                float boltLeft = this.bodyRect.left + (this.bodyRect.width() / 4.5f);
                float boltTop = this.bodyRect.top + (this.bodyRect.height() / 6.0f);
                float boltRight = this.bodyRect.right - (this.bodyRect.width() / 7.0f);
                float boltBottom = this.bodyRect.bottom - (this.bodyRect.height() / 10.0f);
                // Float.compare returns 0 only for equal values, so the ORed result is nonzero
                // when any edge has moved. In that case the path is rebuilt; otherwise the cached
                // path is reused.
                if ((((Float.compare(this.boltRect.left, boltLeft) | Float.compare(this.boltRect.top, boltTop)) | Float.compare(this.boltRect.right, boltRight)) | Float.compare(this.boltRect.bottom, boltBottom)) != 0) {
                    this.boltRect.set(boltLeft, boltTop, boltRight, boltBottom);
                    this.boltPath.reset();
                    // Needs at least one x,y pair in boltPoints.
                    float x = this.boltRect.left + (this.boltPoints[0] * this.boltRect.width());
                    float y = this.boltRect.top + (this.boltPoints[1] * this.boltRect.height());

                    this.boltPath.moveTo(x, y);
                    int i = 2;
                    while (i < this.boltPoints.length) {
                        x = this.boltRect.left + (this.boltPoints[i] * this.boltRect.width());
                        y = this.boltRect.top + (this.boltPoints[i + 1] * this.boltRect.height());
                        this.boltPath.lineTo(x, y);
                        i += 2;
                    }
                    // Going back to the first point closes the outline before it is filled.
                    x = this.boltRect.left + (this.boltPoints[0] * this.boltRect.width());
                    y = this.boltRect.top + (this.boltPoints[1] * this.boltRect.height());
                    this.boltPath.lineTo(x, y);
                }
                if (!this.blinking) {
                    c.drawPath(this.boltPath, this.boltPaint);
                }
                // The charging text is drawn only on tablets, while discharging on USB power.
                if (this.tablet && this.receiver.status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                    if (this.receiver.plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                        float textX = ((float) this.viewWidth) * 0.5f;
                        // ascentOffset is the positive ascent of text sized to 0.75 of the height.
                        // Taking 0.48 of height plus ascent puts the baseline about half an ascent
                        // below the middle, so the glyph sits near the vertical center.
                        float textY = (this.viewHeight + this.ascentOffset) * 0.48f;
                        c.drawText(this.chargingText, textX, textY, this.chargingPaint);
                    }
                }
            } else if (level <= 4) {
                float textX = ((float) this.viewWidth) * 0.5f;
                float textY = (this.viewHeight + this.ascentOffset) * 0.48f;
                c.drawText(this.lowText, textX, textY, this.warningPaint);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Log.d("EmergencyLauncher.EmergencyLauncherBatteryMeterView", "onAttachedToWindow2");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        // For a sticky broadcast such as BATTERY_CHANGED, registerReceiver returns the last intent
        // sent. Passing it straight to onReceive fills the receiver's fields now instead of
        // waiting for the next battery change.
        Intent sticky = getContext().registerReceiver(this.receiver, filter);
        if (sticky != null) {
            this.receiver.onReceive(getContext(), sticky);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Log.d("EmergencyLauncher.EmergencyLauncherBatteryMeterView", "onDetachedFromWindow");
        // Pairs with the registration in onAttachedToWindow, so each attach registers the receiver
        // again.
        getContext().unregisterReceiver(this.receiver);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // draw needs these for all its geometry and text placement.
        viewHeight = h;
        viewWidth = w;
        warningPaint.setTextSize(((float) h) * 0.75f);
        chargingPaint.setTextSize(((float) h) * 0.75f);
        // The ascent in font metrics is negative, so negating it gives a positive offset.
        // warningPaint and chargingPaint share text size, style and family, so the metrics of one
        // serve both texts.
        ascentOffset = -this.warningPaint.getFontMetrics().ascent;
    }
}
