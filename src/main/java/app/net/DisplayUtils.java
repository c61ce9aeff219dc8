/*
 * Converts dp and device-specific sizes to pixels and reports screen metrics, screen size class,
 * navigation bar height and orientation. Every value is read from the context's current resources,
 * so results follow configuration changes such as rotation.
 */
package app.net;

import android.content.Context;
import android.content.res.Configuration;

public class DisplayUtils {
    public static int dpToPx(Context context, float dp){
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. Example: 10
        // dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    /**
     * Scales by physical horizontal dpi rather than the density bucket. Example: 24 px at xdpi 400
     * gives 24 * 2.5 = 60.
     */
    public static int scaleDimen(Context context, int pxValue) {
        return Math.round(pxValue * getXdpiScale(context));
    }

    /**
     * Uses the measured horizontal dpi, so two devices in the same density bucket can scale
     * differently. An xdpi of 320 gives 2.0.
     */
    public static float getXdpiScale(Context context) {
        return context
                .getResources()
                .getDisplayMetrics()
                .xdpi / 160;
    }

    public static float getDensity(Context context){
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenHeight(Context context){
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context){
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Whether the screen size class is large or bigger.
     */
    public static boolean isLargeScreen(Context context){
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Height of the system navigation bar in pixels, 0 when the system declares none.
     */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Whether the current orientation is portrait.
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;
    }
}
