/*
 * Contract for an object carrying a displayed name alongside editable text.
 */
package com.pelrolin.widget;

public interface AddressType {
    void setDisplayedName(String displayedName);
    String getDisplayedName();
    void setText(CharSequence text);
    CharSequence getText();
}
