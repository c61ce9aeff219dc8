/*
 * Builds every theme of one slant class for a given count: 1 gives FourThemeSlantLayout themes
 * 0–3, 2 gives TwoThemeSlantLayout themes 0–1, and 3 gives SixThemeSlantLayout themes 0–5. Any
 * other count returns an empty list.
 */
package puzzle.slant;

import i3.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

public class NumberSlantThemes {

    public static List<PuzzleLayout> createThemes(int count) {
        List<PuzzleLayout> themes = new ArrayList<>();
        switch (count) {
            case 1:
                for (int j = 0; j < 4; j++) {
                    themes.add(new FourThemeSlantLayout(j));
                }
                break;
            case 2:
                for (int j = 0; j < 2; j++) {
                    themes.add(new TwoThemeSlantLayout(j));
                }
                break;
            case 3:
                for (int j = 0; j < 6; j++) {
                    themes.add(new SixThemeSlantLayout(j));
                }
                break;
        }
        return themes;
    }
}
