package com.gardenor.util.string;

import java.text.Normalizer;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Removes the accents: "Élekid" gives "Elekid".
     */
    public static String removeAccents(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /**
     * Upper-cases the first character.
     */
    public static String capitalize(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
