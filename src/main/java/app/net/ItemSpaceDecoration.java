/*
 * Gives every RecyclerView item the same margin on its left and right, so neighbouring items end
 * up 2 × margin apart. RecyclerView resets outRect before this call, so top and bottom stay 0.
 */
package app.net;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private int margin;

    public ItemSpaceDecoration(int margin) {
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = outRect.left = margin;
    }
}
