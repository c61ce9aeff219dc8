package app.net;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 沉浸式（透明状态栏）页面的内容会铺到底部导航栏下面：按可见区域给内容视图底部留出导航栏的高度，
 * 让底部的按钮不被导航栏挡住。
 */
public class NavBarLayoutAssist {

    public static void assist(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        View content = frame.getChildAt(0);
        int navBarHeight = DisplayUtils.getNavigationBarHeight(activity);
        content.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            content.getWindowVisibleDisplayFrame(visible);
            int covered = content.getRootView().getHeight() - visible.bottom;
            // 只留导航栏的高度；软键盘挡住的更高区域不算
            int bottom = covered > 0 && covered <= navBarHeight ? covered : 0;
            if (content.getPaddingBottom() != bottom) {
                content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), bottom);
            }
        });
    }
}
