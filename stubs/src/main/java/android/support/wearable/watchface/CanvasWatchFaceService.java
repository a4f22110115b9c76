/*
 * Stand-in for the Wear support library's CanvasWatchFaceService, which no registry here serves.
 * Its engine keeps the ambient mode and visibility that the watch-face host hands it, and
 * invalidate() draws one frame at once on the SurfaceHolder that onCreate was given.
 */
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WallpaperService {
    @Override
    public abstract Engine onCreateEngine();

    public class Engine extends WallpaperService.Engine {
        private SurfaceHolder surfaceHolder;
        private boolean inAmbientMode;
        private boolean visible;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            surfaceHolder = holder;
        }

        @Override
        public boolean isInAmbientMode() {
            return inAmbientMode;
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            this.inAmbientMode = inAmbientMode;
        }

        @Override
        public boolean isVisible() {
            return visible;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            this.visible = visible;
        }

        /** The system UI that would apply the style is not here. */
        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void invalidate() {
            Canvas canvas = surfaceHolder.lockCanvas();
            try {
                onDraw(canvas, surfaceHolder.getSurfaceFrame());
            } finally {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
