// Stand-in for PersianDate, which no registry serves here: only the members this app calls.
package saman.zamani.persiandate;

import java.util.Locale;

/**
 * Formats a PersianDate by a pattern: Y year, m month, d day, H hour, i minute, s second (two
 * digits each but the year); an m after an H is the minute ("Y/m/d - H:m"). Other characters stand
 * as they are.
 */
public class PersianDateFormat {
    private final String pattern;

    public PersianDateFormat() {
        this("Y/m/d H:i:s");
    }

    public PersianDateFormat(String pattern) {
        this.pattern = pattern;
    }

    public String format(PersianDate date) {
        StringBuilder out = new StringBuilder();
        boolean time = false;
        for (char ch : pattern.toCharArray()) {
            switch (ch) {
                case 'Y': out.append(date.year); break;
                case 'm': out.append(two(time ? date.minute : date.month)); break;
                case 'd': out.append(two(date.day)); break;
                case 'H': time = true; out.append(two(date.hour)); break;
                case 'i': out.append(two(date.minute)); break;
                case 's': out.append(two(date.second)); break;
                default: out.append(ch);
            }
        }
        return out.toString();
    }

    private static String two(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
