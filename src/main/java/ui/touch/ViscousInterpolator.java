/*
 * Maps animation progress through a viscous-fluid curve, normalised by scale so that input 1 gives
 * 1. Example: input 0 gives viscousFluid 0 and g 0, the offset is skipped, and the output is 0.
 */
package ui.touch;

import android.view.animation.Interpolator;

public class ViscousInterpolator implements Interpolator {
    private static final float scale;
    private static final float offset;

    static {
        scale = 1f / viscousFluid(1.0f);
        offset = 1.0f - scale * viscousFluid(1.0f);
    }

    private static float viscousFluid(float x) {
        float value = 8.0f * x;
        if (value < 1.0f) {
            return value - (1.0f - (float)Math.exp(-value));
        } else {
            return 0.36787945f + (1.0f - (float)Math.exp(1.0f - value)) * 0.63212055f;
        }
    }

    @Override
    public float getInterpolation(float input) {
        float g = scale * viscousFluid(input);
        return g > 0 ? g + offset : g;
    }
}
