/*
 * Reads a whole raw resource into a string with the platform default charset and sizes the buffer
 * from available(). Any failure, such as a missing resource, returns the terms-of-use error header
 * text instead.
 */
package de.i42.mdm.notfallapp.core.util;

import android.content.Context;
import android.content.res.Resources;

import de.i42.mdm.notfallapp.core.R;

import java.io.InputStream;

public final class StringHelper {

    public static String getStringFromRawRes(int rawRes, Context context) {

        String result;

        Resources resources = context.getResources();
        try (InputStream is = resources.openRawResource(rawRes)) {
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            result = new String(buffer);
        } catch (Exception e) {
            result = String.valueOf(context.getText(R.string.terms_of_use_error_header));
        }

        return result;
    }
}
