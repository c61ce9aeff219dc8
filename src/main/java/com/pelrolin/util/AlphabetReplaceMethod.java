package com.pelrolin.util;

import android.text.method.ReplacementTransformationMethod;

/** Shows the letters typed into a code field in capitals; the text itself keeps what was typed. */
public class AlphabetReplaceMethod extends ReplacementTransformationMethod {
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
