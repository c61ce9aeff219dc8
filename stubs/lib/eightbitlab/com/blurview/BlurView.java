// Stand-in for BlurView (eightbitlab.com.blurview.BlurView): a frame over the content behind it, drawn
// with its own background (the real view blurs that content; a plain frame shows the background only).
package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {
    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
