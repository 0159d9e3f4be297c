package com.norlatra.dudianer.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberFormatterTest {

    @Test
    public void countsBelowTenThousandStayPlain() {
        assertEquals("0", NumberFormatter.format(0));
        assertEquals("999", NumberFormatter.format(999));
        assertEquals("9999", NumberFormatter.format(9999));
    }

    @Test
    public void largerCountsGoToWanWithOneDecimalCutNotRounded() {
        assertEquals("1万", NumberFormatter.format(10000));
        assertEquals("1.2万", NumberFormatter.format(12345));
        assertEquals("1.7万", NumberFormatter.format(17000));
        assertEquals("1.9万", NumberFormatter.format(19999));
        assertEquals("2万", NumberFormatter.format(20050));
        assertEquals("12.3万", NumberFormatter.format(123456));
        assertEquals("100万", NumberFormatter.format(1000000));
    }
}
