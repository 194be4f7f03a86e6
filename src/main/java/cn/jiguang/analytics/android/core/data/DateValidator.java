/*
 * Checks that a serializable value is a String that one shared SimpleDateFormat can parse. The
 * format pattern and the name passed to the Validator superclass both come from the table decoded
 * in the static initializer.
 */
package cn.jiguang.analytics.android.core.data;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateValidator extends Validator {

    private static final String[] strings;
    private static final DateFormat dateFormat;

    public DateValidator() {
        super(strings[0]);
    }

    @Override
    public final boolean validate(Serializable value) {
        // Non-strings, including null, fail without any parsing.
        if (!(value instanceof String)) {
            return false;
        }

        try {
            // parse(String) needs only a leading part of the text to match the pattern, so
            // trailing characters after a valid date still pass; only a ParseException gives
            // false.
            dateFormat.parse((String) value);
            return true;
        } catch (ParseException e) {
            return false;
        }

    }

    // XOR-decodes an obfuscated string; the key repeats every five characters
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int position = index % 5;
            chars[index] = (char) (chars[index] ^ (position != 0 ? position != 1 ? position != 2 ? position != 3 ? 71 : 19 : 11 : 27 : 2));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    static {
        String[] strs = new String[2];
        strs[0] = decode("");
        strs[1] = decode("");
        strings = strs;

        // Locale.CHINA fixes how locale-sensitive pattern letters, such as month or day names, are
        // read, whatever the device locale.
        dateFormat = new SimpleDateFormat(strings[1], Locale.CHINA);
    }
}
