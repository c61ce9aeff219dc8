/*
 * Base class that stores a theme index for its subclasses to switch on. A theme at or above
 * getThemeCount only logs an error and is still stored, so getThemeCount must work during
 * construction.
 */
package puzzle.slant;

import android.util.Log;

import com.huantansheng.easyphotos.models.puzzle.slant.c_2;

public abstract class NumberSlantLayout extends c_2 {

    protected int theme;

    public NumberSlantLayout(int theme) {
        super();
        if (theme >= getThemeCount()) {
            Log.e("NumberSlantLayout", "NumberSlantLayout: the most theme count is " + getThemeCount() + " ,you should let theme from 0 to " + (getThemeCount() - 1) + " .");
        }
        this.theme = theme;
    }

    public int getTheme() {
        return theme;
    }

    public abstract int getThemeCount();
}
