// Stand-in for the WebRTC Android SDK class org.webrtc.RendererCommon (scaling and renderer events).
package org.webrtc;

import android.graphics.Point;

public class RendererCommon {
  public interface RendererEvents {
    void onFirstFrameRendered();

    void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
  }

  /** Draws frames (GL in the SDK); the stand-in renderer converts frames itself. */
  public interface GlDrawer {
    void release();
  }

  public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }

  private static final float BALANCED_VISIBLE_FRACTION = 0.5625f;

  /** The size of the video inside maxWidth x maxHeight for the scaling type. */
  public static Point getDisplaySize(ScalingType scalingType, float videoAspectRatio, int maxDisplayWidth,
      int maxDisplayHeight) {
    float minVisibleFraction;
    switch (scalingType) {
      case SCALE_ASPECT_FIT:
        minVisibleFraction = 1.0f;
        break;
      case SCALE_ASPECT_FILL:
        minVisibleFraction = 0.0f;
        break;
      default:
        minVisibleFraction = BALANCED_VISIBLE_FRACTION;
    }
    if (minVisibleFraction == 0 || videoAspectRatio == 0) {
      return new Point(maxDisplayWidth, maxDisplayHeight);
    }
    int width = Math.min(maxDisplayWidth, Math.round(maxDisplayHeight / minVisibleFraction * videoAspectRatio));
    int height = Math.min(maxDisplayHeight, Math.round(maxDisplayWidth / minVisibleFraction / videoAspectRatio));
    return new Point(width, height);
  }
}
