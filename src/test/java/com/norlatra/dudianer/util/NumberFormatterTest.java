/*
 * Checks that NumberFormatter.format prints counts below 10000 as they are and larger counts as 万
 * with one decimal that is cut rather than rounded and is left out when it is zero, as 10000 gives
 * "1万".
 */
package com.norlatra.dudianer.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberFormatterTest {

    @Test
    public void plainBelowTenThousandThenWanWithOneDecimalCutNotRounded() {
        assertEquals("9999", NumberFormatter.format(9999));
        assertEquals("1万", NumberFormatter.format(10000));
        // 19999 / 10000 is 1.9999, which is cut to 1.9 rather than rounded to 2.
        assertEquals("1.9万", NumberFormatter.format(19999));
        assertEquals("12.3万", NumberFormatter.format(123456));
    }
}
