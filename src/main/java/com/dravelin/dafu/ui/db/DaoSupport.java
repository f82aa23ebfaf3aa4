/*
 * Maps one class to one SQLite table by reflection. The constructor creates the table, named by
 * the class's simple name, with an autoincrement id plus one column per supported field, and keeps
 * those fields in mFields; insert, and query reached through QuerySupport, both walk that same
 * list, so columns and fields stay aligned. Values go in as text or 0/1 and come back converted by
 * each field's Java type.
 */
package com.dravelin.dafu.ui.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 反射实现的 IDaoSupport：列取自类的实例字段（String、int、long、double、boolean），值都作为参数传入。
 * 实体类需要无参构造。
 */
class DaoSupport<T> implements IDaoSupport<T> {

    private final SQLiteDatabase mDatabase;
    private final Class<T> mClazz;
    private final String mTable;
    private final List<Field> mFields = new ArrayList<>();

    DaoSupport(SQLiteDatabase database, Class<T> clazz) {
        mDatabase = database;
        mClazz = clazz;
        mTable = clazz.getSimpleName();
        // "if not exists" lets a DaoSupport be built for the same class many times, as the factory
        // builds one per call; an existing table is kept as it is, so a field added to the class
        // later gets no column there.
        StringBuilder sql = new StringBuilder("create table if not exists ").append(mTable)
                .append(" (id integer primary key autoincrement");
        for (Field field : clazz.getDeclaredFields()) {
            String type = columnType(field.getType());
            // Fields of other types, synthetic fields and static fields get no column and are
            // skipped by insert and query alike.
            if (type == null || field.isSynthetic() || Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            mFields.add(field);
            // Column names are the field names verbatim, so an entity must not declare a field
            // named id, which is already the key column.
            sql.append(", ").append(field.getName()).append(' ').append(type);
        }
        mDatabase.execSQL(sql.append(')').toString());
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) return "text";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) return "integer";
        if (type == double.class || type == Double.class) return "real";
        return null;
    }

    @Override
    public long insert(T t) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : mFields) {
                Object value = field.get(t);
                // A null wrapper becomes SQL NULL, which query skips, leaving that field at its
                // default.
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else {
                    // Numbers are put as their toString text; SQLite's column affinity stores "42"
                    // in an integer column as 42 and "3.5" in a real column as 3.5.
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return mDatabase.insert(mTable, null, values);
    }

    @Override
    public int delete(String whereClause, String... whereArgs) {
        return mDatabase.delete(mTable, whereClause, whereArgs);
    }

    @Override
    public QuerySupport<T> querySupport() {
        return new QuerySupport<>(this);
    }

    List<T> query(String selection, String[] selectionArgs) {
        List<T> list = new ArrayList<>();
        // Ordering by the autoincrement id returns rows in insertion order.
        try (Cursor cursor = mDatabase.query(mTable, null, selection, selectionArgs, null, null, "id")) {
            while (cursor.moveToNext()) {
                // A missing or inaccessible no-argument constructor surfaces as the
                // IllegalStateException below.
                T t = mClazz.getDeclaredConstructor().newInstance();
                for (Field field : mFields) {
                    // Looked up by name because the cursor's columns include id and follow table
                    // order, not the order of mFields.
                    int index = cursor.getColumnIndex(field.getName());
                    if (cursor.isNull(index)) continue;
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(t, cursor.getString(index));
                    } else if (type == int.class || type == Integer.class) {
                        field.set(t, cursor.getInt(index));
                    } else if (type == long.class || type == Long.class) {
                        field.set(t, cursor.getLong(index));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(t, cursor.getInt(index) != 0);
                    } else {
                        // Only double fields reach this branch, since columnType admitted no other
                        // type.
                        field.set(t, cursor.getDouble(index));
                    }
                }
                list.add(t);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + mTable, e);
        }
        return list;
    }
}
