/*
 * Returns the screen density scale cut to a whole number, so a density of 1.5 gives 1 and 2.75
 * gives 2.
 */
package de.i42.mdm.notfallapp.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayHelper {

    public static int getDensity(Context context) {

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        return (int)metrics.density;
    }
}
