// Stand-in for Android-PickerView (com.bigkoo.pickerview, 3.x): an item that shows its own text in a picker.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
