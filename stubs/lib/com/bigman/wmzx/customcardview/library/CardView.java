// Stand-in for the bigman (wmzx) customcardview library's CardView, which is not served: the app only names it as the
// root of R.layout.item_cucc_url, so a plain FrameLayout holding its children serves.
package com.bigman.wmzx.customcardview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
