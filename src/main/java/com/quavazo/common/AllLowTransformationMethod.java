package com.quavazo.common;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the text of a field in lower case (e-mail fields).
 */
public class AllLowTransformationMethod extends ReplacementTransformationMethod {

    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();

    @Override
    protected char[] getOriginal() {
        return UPPER;
    }

    @Override
    protected char[] getReplacement() {
        return LOWER;
    }
}
