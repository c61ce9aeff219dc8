package app.net;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 沉浸式（透明状态栏）页面里软键盘弹出时，adjustResize 不起作用：按可见区域高度调整内容视图的高度，
 * 让输入框不被键盘挡住。
 */
public class SoftInputLayoutAssist {
    private final View content;
    private final FrameLayout.LayoutParams params;
    private int lastHeight;

    public static void assist(Activity activity) {
        new SoftInputLayoutAssist(activity);
    }

    private SoftInputLayoutAssist(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        params = (FrameLayout.LayoutParams) content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int height = visible.bottom;
        if (height != lastHeight && height > 0) {
            int full = content.getRootView().getHeight();
            params.height = full - height > full / 4 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
            content.requestLayout();
            lastHeight = height;
        }
    }
}
