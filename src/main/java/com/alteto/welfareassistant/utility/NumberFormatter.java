package com.alteto.welfareassistant.utility;

/**
 * Digit helpers for display and for the server. Three operations stand under several names:
 * Latin digits to Persian ones (for the screen), thousands grouping of an amount, and Persian or
 * Arabic-Indic digits back to Latin ones (for searches and request values). A null text comes
 * back as null.
 */
public final class NumberFormatter {

    private static final char[] PERSIAN_DIGITS = {'۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};

    // Latin digits to Persian digits; any other character is kept.
    public static String toPersianDigits(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            builder.append(c >= '0' && c <= '9' ? PERSIAN_DIGITS[c - '0'] : c);
        }
        return builder.toString();
    }

    // Persian (U+06F0..U+06F9) and Arabic-Indic (U+0660..U+0669) digits to Latin digits.
    public static String toEnglishDigits(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '۰' && c <= '۹') {
                c = (char) ('0' + (c - '۰'));
            } else if (c >= '٠' && c <= '٩') {
                c = (char) ('0' + (c - '٠'));
            }
            builder.append(c);
        }
        return builder.toString();
    }

    /**
     * Groups the first run of digits (the integer part) by thousands with commas, in whatever
     * script the digits are written: "1234567" gives "1,234,567", "-12000" gives "-12,000".
     */
    public static String formatAmount(String amount) {
        if (amount == null) {
            return null;
        }
        int start = 0;
        while (start < amount.length() && !Character.isDigit(amount.charAt(start))) {
            start++;
        }
        int end = start;
        while (end < amount.length() && Character.isDigit(amount.charAt(end))) {
            end++;
        }
        StringBuilder builder = new StringBuilder(amount.substring(0, start));
        for (int i = start; i < end; i++) {
            if (i > start && (end - i) % 3 == 0) {
                builder.append(',');
            }
            builder.append(amount.charAt(i));
        }
        return builder.append(amount.substring(end)).toString();
    }

    public static String format(String text) {
        return toPersianDigits(text);
    }

    public static String formatText(String text) {
        return toPersianDigits(text);
    }

    public static String formatNumber(String text) {
        return formatAmount(toPersianDigits(text));
    }

    public static String formatNumbers(String text) {
        return toPersianDigits(text);
    }

    public static String formatDigits(String text) {
        return toPersianDigits(text);
    }

    public static String formatValue(String text) {
        return toPersianDigits(text);
    }

    public static String localizeDigits(String text) {
        return toPersianDigits(text);
    }

    public static String localizeDecimal(String text) {
        return toPersianDigits(text);
    }

    public static String normalize(String text) {
        return toEnglishDigits(text);
    }

    public static String normalizeSearch(String text) {
        return toEnglishDigits(text);
    }

    // An "HH:mm" time as the server takes it, in Latin digits whatever the device locale wrote.
    public static String formatServiceTime(String time) {
        return toEnglishDigits(time);
    }
}
