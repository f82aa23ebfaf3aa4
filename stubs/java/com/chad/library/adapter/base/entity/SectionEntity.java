// Stand-in for the list adapter library's SectionEntity (com.chad.library, not served by any registry here):
// a small working replacement written from the app's callers.
package com.chad.library.adapter.base.entity;

/**
 * A list row that is either a section header with its text, or an item holding t.
 */
public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.t = t;
    }
}
