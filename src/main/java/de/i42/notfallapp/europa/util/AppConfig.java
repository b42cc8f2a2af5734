/*
 * Configuration holder extending GlobalConfig that is created lazily by getInstance and then
 * reused, though the public constructor can still make separate instances.
 */
package de.i42.notfallapp.europa.util;

import android.content.Context;

import de.i42.mdm.notfallapp.core.util.GlobalConfig;

/**
 * The app configuration.
 */
public class AppConfig extends GlobalConfig {

    public static final String TAG = "EUROPA";

    private static AppConfig ourInstance;

    public AppConfig(Context context) {
        super(context);
    }

    public static AppConfig getInstance(Context context) {

        // Only the first caller's context reaches the superclass, and later calls ignore their
        // argument.
        if (ourInstance == null) {
            ourInstance = new AppConfig(context);
        }

        return ourInstance;
    }
}
