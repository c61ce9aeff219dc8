package app.drawable;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Path helpers for PathDrawable.
 */
public class PathUtils {

    /**
     * Returns scaled copies of the parsed paths; the originals (and their source strings) stay as
     * they are.
     */
    public static List<Path> scalePaths(float scaleX, float scaleY, List<Path> paths, List<String> pathData) {
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        List<Path> scaled = new ArrayList<Path>(paths.size());
        for (Path path : paths) {
            Path copy = new Path();
            path.transform(matrix, copy);
            scaled.add(copy);
        }
        return scaled;
    }
}
