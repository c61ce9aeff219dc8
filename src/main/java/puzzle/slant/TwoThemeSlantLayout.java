/*
 * Gives two themes: 0 calls m with HORIZONTAL and 1 calls it with VERTICAL, both with first
 * argument 0 and fractions 0.56 and 0.44. Other values make f do nothing.
 */
package puzzle.slant;

import com.huantansheng.easyphotos.models.puzzle.a_2.a_3;

public class TwoThemeSlantLayout extends NumberSlantLayout {

    public TwoThemeSlantLayout(int theme) {
        super(theme);
    }

    @Override
    public void f() {
        switch (theme) {
            case 0:
                m(0, a_3.HORIZONTAL, 0.56F, 0.44F);
                break;
            case 1:
                m(0, a_3.VERTICAL, 0.56F, 0.44F);
                break;
        }
    }

    @Override
    public int getThemeCount() {
        return 2;
    }
}
