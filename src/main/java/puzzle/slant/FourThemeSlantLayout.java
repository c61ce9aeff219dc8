/*
 * Gives four themes, 0 to 3, each choosing one call in f; the fractional arguments come in pairs
 * that sum to 1, split 0.56 to 0.44. Any other theme value makes f call nothing.
 */
package puzzle.slant;

import com.huantansheng.easyphotos.models.puzzle.a_2.a_3;

public class FourThemeSlantLayout extends NumberSlantLayout {

    public FourThemeSlantLayout(int theme) {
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
            case 2:
                k(0, 0.56F, 0.44F, 0.56F, 0.44F);
                break;
            case 3:
                n(0, 1, 2);
                break;
        }
    }

    @Override
    public int getThemeCount() {
        return 4;
    }
}
