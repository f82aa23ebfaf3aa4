/*
 * A builder over DaoSupport.query: selection and selectionArgs only store their arguments, and
 * queryByFilter runs the query with whatever is set; left unset, both are null and every row comes
 * back.
 */
package com.dravelin.dafu.ui.db;

import java.util.List;

/**
 * 条件查询：selection 里用 ? 占位，值由 selectionArgs 传入
 */
public class QuerySupport<T> {

    private final DaoSupport<T> mDaoSupport;
    private String mSelection;
    private String[] mSelectionArgs;

    QuerySupport(DaoSupport<T> daoSupport) {
        mDaoSupport = daoSupport;
    }

    public QuerySupport<T> selection(String selection) {
        mSelection = selection;
        return this;
    }

    public QuerySupport<T> selectionArgs(String... selectionArgs) {
        mSelectionArgs = selectionArgs;
        return this;
    }

    public List<T> queryByFilter() {
        return mDaoSupport.query(mSelection, mSelectionArgs);
    }
}
