/*
 * Part of the ActiveAndroid stand-in (see com.activeandroid.ActiveAndroid): deletes stored models.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
