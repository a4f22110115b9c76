/*
 * Robolectric tests for the watch-face engine, drawing into a 200x200 ARGB bitmap through a proxy
 * SurfaceHolder. Each test drives the engine's host callbacks (insets, properties, ambient and
 * visibility changes, a time-zone broadcast) and then checks pixels: the background colour at a
 * probe point, whether a corner is black and how wide the white text spans. Tick scheduling is
 * checked through message 1 on the engine's handler, and the stored shape through the default
 * SharedPreferences.
 */
package com.quasavel.cat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HippieCatWatchFaceServiceTest {
    private static final int SIZE = 200;
    /**
     * Must equal the renderer's interactive background so that pixel checks can tell the
     * background from black.
     */
    private static final int BACKGROUND = 0xFF6A1B9A;

    private final Bitmap surface = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
    private HippieCatWatchFaceService.WatchFaceEngine engine;

    @Before
    public void createEngine() {
        HippieCatWatchFaceService service = Robolectric.setupService(HippieCatWatchFaceService.class);
        engine = (HippieCatWatchFaceService.WatchFaceEngine) service.onCreateEngine();
        // The host's surface: a SurfaceHolder whose canvas draws into the Bitmap.
        engine.onCreate((SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) ->
                        method.getName().equals("lockCanvas") ? new Canvas(surface)
                        : method.getName().equals("getSurfaceFrame") ? new Rect(0, 0, SIZE, SIZE) : null));
    }

    @Test
    public void drawsTheTimeIntoTheSurface() {
        engine.invalidate();

        // The point (100,25) lies inside both background shapes and above the text, which is
        // centred at y 100 with a size of 200/6, about 33.
        assertEquals(BACKGROUND, surface.getPixel(SIZE / 2, SIZE / 8));
        assertTrue(textWidth(surface) > SIZE / 4);
    }

    @Test
    public void insetsStoreTheShapeAndShapeTheBackground() {
        // Round insets store "round" and leave the corner black, since (0,0) is about 141 pixels
        // from the centre, outside the radius-100 circle; rect insets fill the corner.
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(true).build());
        engine.invalidate();
        assertEquals("round", storedShape());
        assertEquals(Color.BLACK, surface.getPixel(0, 0));

        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(false).build());
        engine.invalidate();
        assertEquals("rect", storedShape());
        assertEquals(BACKGROUND, surface.getPixel(0, 0));
    }

    @Test
    public void ambientFrameIsBlackAndWhiteWithoutSeconds() {
        engine.invalidate();
        int interactiveWidth = textWidth(surface);
        Bundle properties = new Bundle();
        properties.putBoolean("low_bit_ambient", true);
        engine.onPropertiesChanged(properties);

        // No invalidate follows, so the surface checks rely on the ambient change redrawing the
        // frame.
        engine.onAmbientModeChanged(true);

        assertEquals(Color.BLACK, surface.getPixel(SIZE / 2, SIZE / 8));
        // Dropping ":ss" leaves 5 of 8 characters, so the ambient text should span under three
        // quarters of the interactive width.
        assertTrue(textWidth(surface) < interactiveWidth * 3 / 4);
        // Only pure black or white pixels may remain: there is no background and no anti-aliased
        // edge in low-bit ambient.
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                int pixel = surface.getPixel(x, y);
                assertTrue(pixel == Color.BLACK || pixel == Color.WHITE);
            }
        }
    }

    @Test
    public void ticksOnlyWhileVisibleAndInteractive() {
        engine.onVisibilityChanged(true);
        assertTrue(engine.handler.hasMessages(1));
        // Idling runs any tick that is due; while the face is interactive each handled tick queues
        // the next, so message 1 stays queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(engine.handler.hasMessages(1));

        // Entering ambient must remove the pending tick, which ends the once-a-second redraws.
        engine.onAmbientModeChanged(true);
        assertFalse(engine.handler.hasMessages(1));
    }

    @Test
    public void timeZoneBroadcastChangesTheZoneShown() {
        TimeZone before = TimeZone.getDefault();
        // Ambient frames have no seconds, so the copied frame and the later one differ only if the
        // hour or minute shown changes.
        engine.onAmbientModeChanged(true);
        Bitmap frame = surface.copy(Bitmap.Config.ARGB_8888, false);
        try {
            // Picks a zone 11 hours to the other side of GMT from the default, e.g. GMT-11:00 when
            // the default is GMT+1, so the hour shown changes.
            TimeZone.setDefault(TimeZone.getTimeZone(before.getRawOffset() >= 0 ? "GMT-11:00" : "GMT+11:00"));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            // The broadcast is delivered on the main looper, and idling lets the engine's receiver
            // set the renderer's zone from the new default and redraw.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restores the JVM default so that later tests see the original zone.
            TimeZone.setDefault(before);
        }
        assertFalse(frame.sameAs(surface));
    }

    @SuppressWarnings("deprecation")
    private static String storedShape() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("shape", null);
    }

    /** How wide the white text is, from its leftmost to its rightmost pixel. */
    private static int textWidth(Bitmap bitmap) {
        // Both bounds start inverted, so a bitmap with no white pixel gives 0 - 200 = -200.
        int left = SIZE;
        int right = 0;
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                if (bitmap.getPixel(x, y) == Color.WHITE) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        return right - left;
    }
}
