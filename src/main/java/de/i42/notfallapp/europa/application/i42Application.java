/*
 * Application subclass that sets up the ActiveAndroid database layer once, when the app process
 * starts.
 */
package de.i42.notfallapp.europa.application;

import android.app.Application;

import com.activeandroid.ActiveAndroid;

/**
 * The type I42 application.
 */
public class i42Application extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
    }
}
