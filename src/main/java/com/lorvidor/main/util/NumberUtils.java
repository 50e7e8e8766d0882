/*
 * Shared Double constants for ten thousand, one hundred million and one trillion.
 */
package com.lorvidor.main.util;

public class NumberUtils {

    public static final Double tenThousand = 10000D;
    public static final Double hundredMillion = 100000000D;
    public static final Double trillion = 1000000000000D;

}
