/*
 * An EditText that takes the left compound drawable out of the normal layout and draws it itself,
 * centering the icon and the text together as one horizontal block.
 */
package com.pelrolin.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class CenteredEditText extends EditText {

    private Drawable leftDrawable;

    public CenteredEditText(Context context) {
        super(context);
        // 從 Compound Drawables 中提取左側的圖示
        extractLeftDrawable();
    }

    public CenteredEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 從 Compound Drawables 中提取左側的圖示
        extractLeftDrawable();
    }

    public CenteredEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 從 Compound Drawables 中提取左側的圖示
        extractLeftDrawable();
    }

    /**
     * Runs after the super constructor has applied the XML attributes, so any left drawable is
     * already present; clearing all four sides stops the base class from drawing it at the left
     * edge.
     */
    private void extractLeftDrawable() {
        Drawable[] compoundDrawables = getCompoundDrawables();
        leftDrawable = compoundDrawables[0];
        // 設置 Compound Drawables 爲空
        if (leftDrawable != null) {
            setCompoundDrawables(null, null, null, null);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (leftDrawable != null) {
            int drawableWidth = leftDrawable.getIntrinsicWidth();
            int textWidth = (int) getPaint().measureText(getText().toString());
            // Example: width 600, icon 40 and text 200 give left = (600 - 40 - 200) / 2 = 180, so
            // the icon spans x 180 to 220.
            int left = (getWidth() - drawableWidth - textWidth) / 2;

            // 繪製圖示
            leftDrawable.setBounds(left, 0, left + drawableWidth, leftDrawable.getIntrinsicHeight());
            leftDrawable.draw(canvas);

            // 繪製文本，使其能夠水平居中並與圖示對齊
            canvas.save();
            // Shifts the base drawing so the first line's text starts right after the icon instead
            // of at its usual padded position.
            canvas.translate(drawableWidth + left - getCompoundPaddingLeft() - getLayout().getLineLeft(0), 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

}
