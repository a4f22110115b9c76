/*
 * Keeps a Calendar and three display flags that the watch-face engine sets, and paints one frame
 * per draw call. update() moves the calendar to the current time and draw() only reads it, so a
 * caller must update before drawing or it shows the last stored time. Interactive frames get the
 * coloured background, a circle on round screens or the full rect otherwise, and HH:mm:ss text;
 * ambient frames stay black with HH:mm.
 */
package com.quasavel.cat.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** Draws the face: the time as text, centred, in the zone last set, the default zone until then. */
public class FaceRenderer {
    private static final int INTERACTIVE_BACKGROUND = 0xFF6A1B9A;

    private final Calendar calendar = Calendar.getInstance();
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint();
    private boolean ambient;
    private boolean round;
    private boolean lowBitAmbient;

    public FaceRenderer(Context context) {
        backgroundPaint.setColor(INTERACTIVE_BACKGROUND);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAmbientMode(boolean ambient) {
        this.ambient = ambient;
    }

    public void setRound(boolean round) {
        this.round = round;
    }

    public void setLowBitAmbient(boolean lowBitAmbient) {
        this.lowBitAmbient = lowBitAmbient;
    }

    public void setTimeZone(String id) {
        calendar.setTimeZone(TimeZone.getTimeZone(id));
    }

    public void update() {
        calendar.setTimeInMillis(System.currentTimeMillis());
    }

    public void draw(Canvas canvas, int width, int height) {
        canvas.drawColor(Color.BLACK);
        if (!ambient) {
            if (round) {
                // The radius is half the shorter side, so a 200x200 surface gets a circle of
                // radius 100 at (100,100) and its corners stay black.
                canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, backgroundPaint);
            } else {
                canvas.drawRect(0, 0, width, height, backgroundPaint);
            }
        }
        // The face ticks each second only while interactive, so only then are seconds shown.
        String time = String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        if (!ambient) {
            time += String.format(Locale.US, ":%02d", calendar.get(Calendar.SECOND));
        }
        // Anti-aliasing is off only when ambient and low-bit are both set, so text edges are then
        // pure white on black.
        textPaint.setAntiAlias(!(ambient && lowBitAmbient));
        textPaint.setTextSize(Math.min(width, height) / 6f);
        // ascent() is negative, so subtracting half of descent plus ascent moves the baseline
        // below the centre by half the text height, which centres the glyphs vertically.
        float baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(time, width / 2f, baseline, textPaint);
    }
}
