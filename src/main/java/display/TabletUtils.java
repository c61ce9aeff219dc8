/*
 * Counts a device as a tablet when its shorter screen side, converted from pixels to dp, is at
 * least 600. For example, 1200 px at density 2 gives 600.
 */
package display;

import android.content.Context;
import android.util.DisplayMetrics;

public class TabletUtils {
    /**
     * 判断设备是否平板
     *
     * @return true，平板，false，不是
     */
    public static boolean isTablet(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float widthInches = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;

        if (widthInches >= 600) {
            return true;
        } else {
            return false;
        }
    }

}
