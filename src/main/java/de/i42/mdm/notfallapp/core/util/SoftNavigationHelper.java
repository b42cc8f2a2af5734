/*
 * Assumes an on-screen navigation bar whenever the device lacks a hardware back key or home key;
 * having both keys gives false.
 */
package de.i42.mdm.notfallapp.core.util;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

public class SoftNavigationHelper {

    public static boolean isNavigationBarAvailable() {

        // lets check if we have a hardware key
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

        return !hasBackKey || !hasHomeKey;
    }
}
