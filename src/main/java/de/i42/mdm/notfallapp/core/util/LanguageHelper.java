/*
 * Reduces the default locale's language to "de" or "en", so any other language, such as "fr",
 * becomes "en".
 */
package de.i42.mdm.notfallapp.core.util;

import java.util.Locale;

public class LanguageHelper {

    public static String getLanguage() {

        // normalize language input
        String result = Locale.getDefault().getLanguage();

        if (!result.equals("de"))
            result = "en";

        return result;
    }
}
