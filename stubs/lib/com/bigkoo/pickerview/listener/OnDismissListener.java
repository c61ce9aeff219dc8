// Stand-in for Android-PickerView (com.bigkoo.pickerview, 3.x): told when a picker closes.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
