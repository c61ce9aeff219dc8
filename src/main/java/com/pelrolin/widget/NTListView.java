package com.pelrolin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for use inside a bottom sheet: with nested scrolling on, the list scrolls first and the
 * sheet is dragged only once the list is at its top.
 */
public class NTListView extends ListView {

    public NTListView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    public NTListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }
}
