/*
 * Adds equal gaps between the cells of a grid RecyclerView. Horizontal spacing is shared across
 * each row's columns so that every cell loses the same width, and vertical spacing goes above
 * every row except the first.
 */
package app.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final String tag = "GridSpaceItemDecoration";
    // 列的个数
    private int spanCount;
    // 垂直itemview之间的间距(单位:像素)
    private int verticalSpacing;
    // 水平itemview之间的间距(单位:像素)
    private int horizontalSpacing;

    public GridSpaceItemDecoration(int spanCount, int verticalSpacing, int horizontalSpacing) {
        this.spanCount = spanCount;
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 获取当前子view的position
        int position = parent.getChildAdapterPosition(view) ; // item position
        // The adapter position can be NO_POSITION while an item is being changed, so the layout
        // position is tried next; if neither is known, no offsets are set.
        if (position == RecyclerView.NO_POSITION) {
            position = parent.getChildLayoutPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
        }
        // 获取当前子 view 在第几列
        int column = position % spanCount;
        // With spanCount 3 and horizontalSpacing 30, columns 0, 1 and 2 get left/right insets
        // 0/20, 10/10 and 20/0. Every cell loses 20 px, and each gap between neighbours adds up to
        // 30. Integer division can shift these values by a pixel when spacing is not a multiple of
        // spanCount.
        outRect.left = column * horizontalSpacing / spanCount;
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;

        // Positions 0 to spanCount-1 form the first row and get no top gap.
        if (position >= spanCount) {
            outRect.top = verticalSpacing; // item top
        }
    }
}
