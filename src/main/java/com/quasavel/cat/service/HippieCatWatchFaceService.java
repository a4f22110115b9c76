/*
 * Runs a canvas-drawn Wear watch face: the service turns a debug flag on for its lifetime and
 * hands out a WatchFaceEngine, which owns a FaceRenderer and forwards display state to it (ambient
 * mode, low-bit ambient, screen shape, time zone). Frames are requested through invalidate() on
 * mode changes and minute ticks, and through handler message 1 while the face is interactive.
 * onCreate(SurfaceHolder) must run first, since it builds the renderer and registers the time-zone
 * receiver that onDestroy later unregisters.
 */
package com.quasavel.cat.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.quasavel.cat.face.FaceRenderer;
import com.quasavel.cat.analytics.DebugConfig;
import com.quasavel.cat.util.PrefStore;

import java.util.TimeZone;

public class HippieCatWatchFaceService extends CanvasWatchFaceService {
  static final String TAG = HippieCatWatchFaceService.class.getSimpleName();

  public void onCreate() {
    super.onCreate();
    // Switched back off in onDestroy, after the superclass teardown.
    DebugConfig.setEnabled(true);
  }

  public Engine onCreateEngine() {
    return new WatchFaceEngine();
  }

  public void onDestroy() {
    super.onDestroy();
    DebugConfig.setEnabled(false);
  }

  final class WatchFaceEngine extends Engine {
    /**
     * Built with this engine, so scheduleTick's messages are tied to this engine's state.
     */
    Handler handler = new TickHandler(this);

    /**
     * Null until onCreate(SurfaceHolder); the other callbacks check for null, but onDraw relies on
     * onCreate having already run.
     */
    FaceRenderer faceRenderer;
    private int chinSize;
    /**
     * Keeps register and unregister paired, so the receiver is registered at most once per engine.
     */
    private boolean receiverRegistered;
    private boolean round;
    private BroadcastReceiver timeZoneReceiver = new TimeZoneReceiver(this);

    WatchFaceEngine() {
    }

    // Message 1 keeps the face ticking while it is visible and not in ambient mode
    private void scheduleTick() {
      // Removing first leaves at most one pending message 1; when not interactive, the removal
      // alone stops the ticking.
      handler.removeMessages(1);
      if (isInteractiveMode()) {
        handler.sendEmptyMessage(1);
      }
    }

    final boolean isInteractiveMode() {
      return isVisible() && !isInAmbientMode();
    }

    public final void onAmbientModeChanged(boolean inAmbientMode) {
      String str = "onAmbientModeChanged inAmbientMode:" + inAmbientMode;
      super.onAmbientModeChanged(inAmbientMode);
      // The null check lets a mode change arrive safely before the renderer is built.
      if (this.faceRenderer != null) {
        this.faceRenderer.setAmbientMode(inAmbientMode);
      }
      // Redraws once in the new mode, then scheduleTick starts or stops the interactive ticking to
      // match.
      invalidate();
      scheduleTick();
    }

    public final void onApplyWindowInsets(WindowInsets windowInsets) {
      super.onApplyWindowInsets(windowInsets);
      this.round = windowInsets.isRound();
      // Only rectangular screens override the style from onCreate, moving the status bar from the
      // centre to the top-right corner.
      if (!this.round)
        setWatchFaceStyle(new WatchFaceStyle.Builder(HippieCatWatchFaceService.this).setCardPeekMode(1).setAmbientPeekMode(1).setStatusBarGravity(Gravity.TOP | Gravity.RIGHT).setHotwordIndicatorGravity(Gravity.TOP).setPeekOpacityMode(1).setBackgroundVisibility(0).setShowSystemUiTime(false).build());
      // Stores the shape under "shape" as either "round" or "rect".
      PrefStore.putString(HippieCatWatchFaceService.this, "shape", round ? "round" : "rect");
      if (faceRenderer != null) {
        faceRenderer.setRound(round);
      }
      // Bottom system inset in pixels, zero when the screen has no cut-off bottom; it is only used
      // in the log string.
      chinSize = windowInsets.getSystemWindowInsetBottom();
      String str = "onApplyWindowInsets mIsRound:" + round + ";mChinSize:" + chinSize;
    }

    public final void onCreate(SurfaceHolder surfaceHolder) {
      super.onCreate(surfaceHolder);

      setWatchFaceStyle(
        new WatchFaceStyle.Builder(HippieCatWatchFaceService.this)
            .setCardPeekMode(1)
            .setAmbientPeekMode(1)
            .setStatusBarGravity(Gravity.CENTER)
            .setHotwordIndicatorGravity(Gravity.TOP)
            .setPeekOpacityMode(1)
            .setBackgroundVisibility(0)
            .setShowSystemUiTime(false)
            .build());

      faceRenderer = new FaceRenderer(HippieCatWatchFaceService.this);
      if (!this.receiverRegistered) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        HippieCatWatchFaceService.this.registerReceiver(this.timeZoneReceiver, intentFilter);
        this.receiverRegistered = true;
      }
    }

    public final void onDestroy() {
      if (this.receiverRegistered) {
        HippieCatWatchFaceService.this.unregisterReceiver(this.timeZoneReceiver);
        this.receiverRegistered = false;
      }
      super.onDestroy();
    }

    public final void onDraw(Canvas canvas, Rect rect) {
      // State is refreshed before drawing so the frame shows current values, drawn to the size of
      // the given bounds.
      faceRenderer.update();
      faceRenderer.draw(canvas, rect.width(), rect.height());
    }

    public final void onInterruptionFilterChanged(int interruptionFilter) {
      super.onInterruptionFilterChanged(interruptionFilter);
      // Only INTERRUPTION_FILTER_NONE counts as mute; the flag is only used in the log string.
      boolean inMuteMode = (interruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE);
      String str = "onInterruptionFilterChanged inMuteMode:" + inMuteMode + ";interruptionFilter:" + interruptionFilter;
    }

    public final void onPropertiesChanged(Bundle bundle) {
      super.onPropertiesChanged(bundle);
      // A missing key is treated as false.
      boolean isLowBitAmbient = bundle.getBoolean("low_bit_ambient", false);
      if (faceRenderer != null) {
        faceRenderer.setLowBitAmbient(isLowBitAmbient);
      }
      String str = "onPropertiesChanged isLowBitAmbient:" + isLowBitAmbient;
    }

    public final void onTimeTick() {
      super.onTimeTick();
      // Called about once a minute in ambient mode, when there is no handler ticking, so this is
      // what keeps the ambient face current.
      invalidate();
    }

    public final void onVisibilityChanged(boolean visible) {
      String str = "onVisibilityChanged visible:" + visible;
      super.onVisibilityChanged(visible);
      if ((visible) && (faceRenderer != null))
        faceRenderer.setTimeZone(TimeZone.getDefault().getID());
      scheduleTick();
    }
  }
}
