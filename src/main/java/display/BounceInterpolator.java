/*
 * Traces two arches: inputs 0 to 0.25 peak at 0.6 when input is 0.125, and inputs 0.5 to 0.75 peak
 * at 0.3 at 0.625. Every other input gives 0.
 */
package display;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        float y;
        if (input < 0.25f) {
            y = -38.4f * (float) Math.pow((input - 0.125), 2) + 0.6f;
        } else if (input >= 0.5 && input < 0.75) {
            y = -19.2f * (float) Math.pow((input - 0.625), 2) + 0.3f;
        } else {
            y = 0.0f;
        }
        return y;
    }
}
