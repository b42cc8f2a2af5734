/*
 * Part of the ActiveAndroid stand-in (see com.activeandroid.ActiveAndroid): a query for models.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
