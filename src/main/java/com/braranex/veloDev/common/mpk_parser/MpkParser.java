/*
 * Splits a scanned code on "|" and turns the segments into an MpkData. parse needs at least eight
 * segments: code, department, category, performer, observer list, priority and two 0/1 flags, with
 * an optional title and description after them. A missing segment surfaces as
 * ArrayIndexOutOfBoundsException, which is rethrown as MpkParserException, as are bad required
 * numbers and flags.
 */
package com.braranex.veloDev.common.mpk_parser;

import com.braranex.veloDev.common.models.Priority;

import org.json.JSONArray;
import org.json.JSONException;

public class MpkParser {

    /**
     * A regex-escaped pipe, because String.split treats its argument as a pattern.
     */
    private final static String SPLITTER = "\\|";

    /**
     * Returns the first segment, so "M1|3" gives "M1". "|" splits into no segments at all, so it
     * gives null.
     */
    public static String parseMpk(String string) {
        String[] parsed = split(string);
        return parsed.length > 0 ? parsed[0] : null;
    }


    public static boolean isExtendedCode(String string) {
        return split(string).length > 1;
    }


    /**
     * Example: "M1|3|7|12|4,5|2|1|0|T|D" gives code "M1", department 3, category 7, performer 12,
     * observers [4,5], Priority.fromId(2), canForward true, needConfirm false, title "T",
     * description "D". split drops trailing empty segments, so a shorter array just leaves the
     * title and description null.
     */
    public static MpkData parse(String string) throws MpkParserException {
        String[] parsed = split(string);
        try {
            return new MpkData(
                    string,
                    getString(parsed[0]),
                    getInteger(parsed[1], true),
                    getInteger(parsed[2], true),
                    getInteger(parsed[3], false),
                    getJSONArray(parsed[4]),
                    getPriority(parsed[5]),
                    getBoolean(parsed[6], true),
                    getBoolean(parsed[7], true),
                    parsed.length >= 9 ? getString(parsed[8]) : null,
                    parsed.length >= 10 ? getString(parsed[9]) : null);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new MpkParserException("Can't parse given barcode");
        }

    }

    private static String getString(String string) {
        return string == null || string.isEmpty() ? null : string;
    }

    /**
     * Empty text gives null even for a required field; only non-empty, non-numeric text throws
     * when throwException is set.
     */
    private static Integer getInteger(String string, boolean throwException) throws MpkParserException {
        try {
            return Integer.parseInt(string);
        } catch (NumberFormatException e) {
            if (throwException && !string.isEmpty())
                throw new MpkParserException("Can't parse required Int field");
            else
                return null;
        }
    }

    private static Integer getInteger(String string) {
        try {
            return getInteger(string, false);
        } catch (MpkParserException e) {
            // For compilation, it will never happen
            return null;
        }
    }

    /**
     * Wraps the segment in brackets, so "4,5" becomes [4,5] and "" becomes []. Text that isn't
     * valid JSON gives an empty array.
     */
    private static JSONArray getJSONArray(String string) {
        try {
            return new JSONArray("[" + string + "]");
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Empty or non-numeric text gives a null priority instead of an exception.
     */
    private static Priority getPriority(String string) {
        Integer value = getInteger(string);
        return value != null ? Priority.fromId(value) : null;
    }

    /**
     * With throwException set, only "0" or "1" is accepted; otherwise any text other than "1" is
     * false.
     */
    private static Boolean getBoolean(String string, boolean throwException) throws MpkParserException {
        if (throwException && !string.equals("0") && !string.equals("1")) {
            throw new MpkParserException("Can't parse required Bool field");
        } else
            return string.equals("1");
    }

    private static String[] split(String string) {
        return string.split(SPLITTER);
    }
}
