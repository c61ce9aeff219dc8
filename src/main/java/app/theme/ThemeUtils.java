/*
 * Resolves theme attributes to colors through Material's attribute helpers and mixes colors by
 * alpha compositing. The resolveOrThrow lookups raise an error when the attribute is missing,
 * while the data lookups fall back to a given color. blendViewColors chains the two halves: it
 * resolves two colors and paints the second over the first at a scaled opacity.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

public class ThemeUtils {

    /**
     * Returns the attribute's raw data when MaterialAttributes.resolve finds it, and fallbackColor when
     * it returns null.
     */
    public static int getThemeAttrData(Context context, int attrId, int fallbackColor) {
        TypedValue tv = MaterialAttributes.resolve(context, attrId);
        if (tv != null) {
            return tv.data;
        }
        return fallbackColor;
    }

    public static int getThemeColorByName(Context context, int attrId, String name) {
        return MaterialAttributes.resolveOrThrow(context, attrId, name);
    }

    public static int getViewThemeColor(View view, int attrId) {
        return MaterialAttributes.resolveOrThrow(view, attrId);
    }

    public static int getViewThemeAttrData(View view, int attrId, int fallbackColor) {
        return getThemeAttrData(view.getContext(), attrId, fallbackColor);
    }

    // Draws overlayColor on top of backgroundColor.
    public static int withAlpha(int backgroundColor, int overlayColor) {
        return ColorUtils.compositeColors(overlayColor, backgroundColor);
    }

    /**
     * Scales only the overlay's own alpha before compositing. For example, an overlay alpha of 200
     * with alphaScale 0.5 becomes 100, so the overlay covers the background at about 39%.
     */
    public static int withAlphaScaled(int backgroundColor, int overlayColor, float alphaScale) {
        int alpha = Math.round(Color.alpha(overlayColor) * alphaScale);
        return withAlpha(backgroundColor, ColorUtils.setAlphaComponent(overlayColor, alpha));
    }

    public static int blendViewColors(
            View view,
            int color1AttrId,
            int color2AttrId,
            float colorBlendAmount
    ) {
        int color1 = getViewThemeColor(view, color1AttrId);
        int color2 = getViewThemeColor(view, color2AttrId);
        return withAlphaScaled(color1, color2, colorBlendAmount);
    }
}
