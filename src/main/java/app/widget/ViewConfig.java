/*
 * A mutable holder for grid layout settings: spacing, gap, padding, title, columns, rows, item
 * count and ratio. Numbers default to zero and the title to null until they are set. Columns and
 * rows have setters but no getters in this class.
 */
package app.widget;

public class ViewConfig {
    private int spacing;
    private int gap;
    private int padding;
    private String title;
    private int columns;
    private int rows;
    private int count;
    private float ratio;

    public int getSpacing() {
        return spacing;
    }

    public int getGap() {
        return gap;
    }

    public int getPadding() {
        return padding;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public float getRatio() {
        return ratio;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
