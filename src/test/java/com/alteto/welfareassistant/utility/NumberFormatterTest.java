package com.alteto.welfareassistant.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The digit rules that screens (Persian digits, grouped amounts) and searches (Latin digits) rest on. */
public class NumberFormatterTest {

    @Test
    public void digitsConvertBothWaysAndLeaveOtherCharacters() {
        assertEquals("\u06f1\u06f2:\u06f3\u06f0 kg", NumberFormatter.toPersianDigits("12:30 kg"));
        // Persian and Arabic-Indic digits both come back as Latin ones
        assertEquals("0912-345 x", NumberFormatter.toEnglishDigits("\u06f0\u06f9\u06f1\u06f2-\u0663\u0664\u0665 x"));
        assertNull(NumberFormatter.normalizeSearch(null));
    }

    @Test
    public void amountsAreGroupedByThousandsInTheirOwnDigits() {
        assertEquals("-1,234,567 \u0631\u06cc\u0627\u0644", NumberFormatter.formatAmount("-1234567 \u0631\u06cc\u0627\u0644"));
        assertEquals("\u06f4\u06f5,\u06f0\u06f0\u06f0", NumberFormatter.formatNumber("45000"));
        assertEquals("999", NumberFormatter.formatAmount("999"));
    }
}
