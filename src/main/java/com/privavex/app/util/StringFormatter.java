package com.privavex.app.util;

import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Shows a count in a text view: from ten thousand on in units of 万 with one decimal
 * (12345 gives 1.2万), below as it is; text that is no number is shown unchanged.
 */
public class StringFormatter {

    public static void formatCount(TextView view, String count, String prefix, String suffix) {
        view.setText(prefix + format(count) + suffix);
    }

    public static void formatCount(TextView view, String count) {
        formatCount(view, count, "", "");
    }

    public static void setCountText(TextView view, String count) {
        formatCount(view, count, "", "");
    }

    public static void showCount(TextView view, String count) {
        formatCount(view, count, "", "");
    }

    public static void setFormattedText(TextView view, String count, String prefix, String suffix) {
        formatCount(view, count, prefix, suffix);
    }

    static String format(String count) {
        try {
            // trim lets " 42 " through. Numbers below 10000, negative ones included, are shown as
            // they are.
            long n = Long.parseLong(count.trim());
            // DecimalFormat rounds half-even, so 12500 gives 1.2万, and 10000 gives 1.0万.
            return n >= 10000 ? new DecimalFormat("0.0").format(n / 10000.0) + "万" : String.valueOf(n);
        } catch (RuntimeException e) {
            return count == null ? "" : count;
        }
    }
}
