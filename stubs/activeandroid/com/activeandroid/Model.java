/*
 * Part of the ActiveAndroid stand-in (see com.activeandroid.ActiveAndroid): the base of a stored
 * model. Its table (column "Id" plus one column a @Column field) is created on first use.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {
    /**
     * This stub offers no getId(), unlike ActiveAndroid's Model, which has a public getId()
     * returning this row id.
     */
    private Long id;

    /**
     * Inserts the model, or updates its row once it has been saved.
     */
    public final Long save() {
        SQLiteDatabase db = openTable(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : getColumnFields(getClass())) {
                String column = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value);
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (id == null) {
            id = db.insert(getTableName(getClass()), null, values);
        } else {
            db.update(getTableName(getClass()), values, "Id=?", new String[]{id.toString()});
        }
        return id;
    }

    /**
     * Runs a Select, or with delete a Delete, on the model's table (for com.activeandroid.query.From).
     */
    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> execute(Class<? extends Model> type, boolean delete, String where, String orderBy) {
        SQLiteDatabase db = openTable(type);
        if (delete) {
            db.delete(getTableName(type), where, null);
            return null;
        }
        List<T> models = new ArrayList<>();
        Cursor cursor = db.query(getTableName(type), null, where, null, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                Model model = type.getDeclaredConstructor().newInstance();
                model.loadFromCursor(cursor);
                models.add((T) model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return models;
    }

    private static String getTableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    /**
     * The database, with the model's table created if it is not there yet.
     */
    private static SQLiteDatabase openTable(Class<?> type) {
        // This stub creates the table lazily with CREATE TABLE IF NOT EXISTS on every save or
        // query, unlike ActiveAndroid, which creates the model tables when its database is
        // created.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(getTableName(type)).append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : getColumnFields(type)) {
            Class<?> fieldType = field.getType();
            String sqlType = fieldType == double.class || fieldType == float.class || fieldType == Double.class || fieldType == Float.class ? "REAL"
                    : fieldType.isPrimitive() || Number.class.isAssignableFrom(fieldType) || fieldType == Boolean.class ? "INTEGER" : "TEXT";
            sql.append(", ").append(field.getAnnotation(Column.class).name()).append(' ').append(sqlType);
        }
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        db.execSQL(sql.append(')').toString());
        return db;
    }

    private void loadFromCursor(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        try {
            for (Field field : getColumnFields(getClass())) {
                int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                Class<?> type = field.getType();
                if (cursor.isNull(index) && !type.isPrimitive()) {
                    field.set(this, null);
                } else if (type == double.class || type == Double.class) {
                    field.set(this, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(this, cursor.getFloat(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(this, cursor.getLong(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(this, cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(this, cursor.getInt(index) != 0);
                } else {
                    field.set(this, cursor.getString(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> getColumnFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
