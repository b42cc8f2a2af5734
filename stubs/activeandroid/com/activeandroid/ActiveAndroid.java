/*
 * Stand-in for the ActiveAndroid ORM library, which no package registry serves. It holds only
 * the members this app calls and stores the models in the device's SQLite database for real.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {
    static final String DATABASE_NAME = "Application.db";

    private static SQLiteOpenHelper openHelper;

    private ActiveAndroid() {
    }

    /**
     * Opens the app's model database; call it once in Application.onCreate.
     */
    public static synchronized void initialize(Context context) {
        openHelper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are created on first use of a model
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    static synchronized SQLiteDatabase getDatabase() {
        return openHelper.getWritableDatabase();
    }
}
