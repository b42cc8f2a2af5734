/*
 * Part of the ActiveAndroid stand-in (see com.activeandroid.ActiveAndroid): the table, condition and
 * order of a Select or Delete.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private String where;
    private String orderBy;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause) {
        this.where = clause;
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /**
     * The selected models, or null for a Delete.
     */
    public <T extends Model> List<T> execute() {
        return Model.execute(type, delete, where, orderBy);
    }
}
