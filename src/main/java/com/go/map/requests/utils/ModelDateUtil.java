/*
 * Holds shared date formatters: a fixed pattern for API timestamps and several display patterns
 * that init builds for a given locale. The display formatters stay null until init runs, so it
 * must be called before any of them is used.
 */
package com.go.map.requests.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ModelDateUtil {

    /**
     * Has no time zone field in its pattern, so it formats and parses in the device's default zone
     * and default locale.
     */
    public static final SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    // yyyy = Year
    // dd = day
    // MM = month

    // E = short day of week text name

    public static SimpleDateFormat sdfyyyyMMdd;
    public static SimpleDateFormat sdfddMMyyyy;
    public static SimpleDateFormat sdfdMMMMyyyy;
    public static SimpleDateFormat sdfMMMMyyyy;
    public static SimpleDateFormat sdfEEEddMMMyyyy;
    public static SimpleDateFormat sdfEEEdMMM;
    public static SimpleDateFormat sdfEEEdMMMMHHmm;

    public static void init(Locale locale) {
        sdfyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", locale);
        sdfddMMyyyy = new SimpleDateFormat("dd/MM/yyyy", locale);

        sdfdMMMMyyyy = new SimpleDateFormat("d MMMM yyyy", locale);
        sdfMMMMyyyy = new SimpleDateFormat("MMMM yyyy", locale);

        sdfEEEddMMMyyyy = new SimpleDateFormat("EEE dd MMM yyyy", locale);
        sdfEEEdMMM = new SimpleDateFormat("EEE d MMM.", locale);
        // Quoted text is copied verbatim, so the output puts the literal "à" before the time and
        // "h" between hours and minutes, rendering 14:05 as "14h05".
        sdfEEEdMMMMHHmm = new SimpleDateFormat("EEE d MMMM 'à' HH'h'mm", locale);
    }
}
