package com.norlatra.dudianer.util;

/**
 * Compact counts for hits, likes and word counts: below 10000 the plain number, from 10000 on in
 * 万 with at most one decimal, cut rather than rounded (12345 gives "1.2万", 20000 gives "2万").
 */
public class NumberFormatter {

    public static String format(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        int tenths = count / 1000;
        return tenths % 10 == 0 ? tenths / 10 + "万" : tenths / 10 + "." + tenths % 10 + "万";
    }
}
