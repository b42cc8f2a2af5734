/*
 * Reads a country code from the mobile network and keeps a chosen code in shared preferences under
 * one fixed key. readProviderIsoCode only reads the code, so a caller must call save to store it,
 * and get returns an empty string until that happens.
 */
package de.i42.mdm.notfallapp.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class CurrentCountry {

    private static final String PREF_CURRENT_COUNTRY_KEY = "pref_current_country_key";

    public CurrentCountry() {
    }

    public String readProviderIsoCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Get the network Country ISO code
        String countryIso = manager.getNetworkCountryIso();
        // if it is empty, use the default locale's language
        if ((countryIso == null) || (countryIso.length() == 0)) {
            // The fallback is a language code, not a country code: a device set to German gives
            // "DE".
            countryIso = Locale.getDefault().getLanguage().toUpperCase();
        }

        return countryIso;
    }

    public void save(String isoCode, Context context) {
        Preferences.set(PREF_CURRENT_COUNTRY_KEY, isoCode, context);
    }

    public String get(Context context) {
        return Preferences.get(PREF_CURRENT_COUNTRY_KEY, "", context);
    }
}
