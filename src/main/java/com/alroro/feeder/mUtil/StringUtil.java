/*
 * Small static helpers that treat null and blank strings alike and supply fallback text.
 */
package com.alroro.feeder.mUtil;

public class StringUtil {
    // isEmpty
    public static boolean isEmpty(String value) {
        // Whitespace counts as empty, so "  " returns true.
        if(value == null) return true;
        if(value.trim().isEmpty()) return true;
        return false;
    }

    public static String setDefValIfEmpty(String value, String defVal) {
        if(isEmpty(value))
            return defVal;
        return value;
    }

    public static String checkNullAndTrim(String value) {
        if(value == null) return "";
        else return value.trim();
    }

    /**
     * A null value gives "0.00". Any other value uses Java's default formatting, for example 2.5
     * becomes "2.5", not "2.50".
     */
    public static String checkNullAndTrim(Double value) {
        if(value == null) return "0.00";
        try {
            return String.valueOf(value);
        }catch (NumberFormatException e) {
            e.printStackTrace();
            return "0.00";
        }
    }
}
