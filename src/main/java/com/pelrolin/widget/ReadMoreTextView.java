package com.pelrolin.widget;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;

/** A text that shows its first lines with an ellipsis; a tap opens it whole, another closes it. */
public class ReadMoreTextView extends AppCompatTextView {
    private static final int COLLAPSED_LINES = 3;
    private boolean expanded;

    public ReadMoreTextView(Context context) {
        super(context);
        collapse();
        setOnClickListener(v -> {
            if (expanded) {
                collapse();
            } else {
                setMaxLines(Integer.MAX_VALUE);
                setEllipsize(null);
                expanded = true;
            }
        });
    }

    private void collapse() {
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        expanded = false;
    }
}
