/*
 * Holds one process-wide database handle opened by init and builds a fresh DaoSupport on every
 * getDaoSupport call; getDaoSupport before init passes a null database on.
 */
package com.dravelin.dafu.ui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库入口；Application 启动时 init 一次
 */
public class DaoSupportFactory {

    private static final DaoSupportFactory factory = new DaoSupportFactory();
    private SQLiteDatabase mDatabase;

    public static DaoSupportFactory getFactory() {
        return factory;
    }

    public void init(Context context) {
        // The application context keeps the handle from being tied to a short-lived activity.
        mDatabase = context.getApplicationContext().openOrCreateDatabase("dafu.db", Context.MODE_PRIVATE, null);
    }

    public <T> IDaoSupport<T> getDaoSupport(Class<T> clazz) {
        return new DaoSupport<>(mDatabase, clazz);
    }
}
