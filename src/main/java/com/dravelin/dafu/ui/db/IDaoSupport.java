/*
 * In DaoSupport, insert returns the new row id and delete the number of rows removed.
 */
package com.dravelin.dafu.ui.db;

/**
 * 一个实体类对应一张表（表名为类名，列为类的字段）的存取
 */
public interface IDaoSupport<T> {

    long insert(T t);

    int delete(String whereClause, String... whereArgs);

    QuerySupport<T> querySupport();
}
