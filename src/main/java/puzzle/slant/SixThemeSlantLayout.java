/*
 * Gives six themes, 0 to 5, each making two calls in f. Themes 0 to 3 pair an l call at 0.5 with
 * an m call on the crossed axis; themes 0 and 2 pass 0 to m, and themes 1 and 3 pass 1. Themes 4
 * and 5 make two m calls on opposite axes. Other values make no calls.
 */
package puzzle.slant;

import com.huantansheng.easyphotos.models.puzzle.a_2.a_3;

public class SixThemeSlantLayout extends NumberSlantLayout {

    public SixThemeSlantLayout(int theme) {
        super(theme);
    }

    @Override
    public void f() {
        switch (theme) {
            case 0:
                l(0, a_3.HORIZONTAL, 0.5F);
                m(0, a_3.VERTICAL, 0.56F, 0.44F);
                break;
            case 1:
                l(0, a_3.HORIZONTAL, 0.5F);
                m(1, a_3.VERTICAL, 0.56F, 0.44F);
                break;
            case 2:
                l(0, a_3.VERTICAL, 0.5F);
                m(0, a_3.HORIZONTAL, 0.56F, 0.44F);
                break;
            case 3:
                l(0, a_3.VERTICAL, 0.5F);
                m(1, a_3.HORIZONTAL, 0.56F, 0.44F);
                break;
            case 4:
                m(0, a_3.HORIZONTAL, 0.44F, 0.56F);
                m(0, a_3.VERTICAL, 0.56F, 0.44F);
                break;
            case 5:
                m(0, a_3.VERTICAL, 0.56F, 0.44F);
                m(1, a_3.HORIZONTAL, 0.44F, 0.56F);
                break;
        }
    }

    @Override
    public int getThemeCount() {
        return 6;
    }
}
