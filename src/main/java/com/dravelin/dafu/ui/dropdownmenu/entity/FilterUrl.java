package com.dravelin.dafu.ui.dropdownmenu.entity;

/**
 * The drop-down menu's latest choice, shared between the menu adapter and its screen:
 * which menu changed (position), the chosen item's title and its value.
 */
public class FilterUrl {

    private static FilterUrl sInstance;

    public String singleListPosition;
    public int position;
    public String positionTitle;

    private FilterUrl() {
    }

    public static FilterUrl instance() {
        if (sInstance == null) {
            sInstance = new FilterUrl();
        }
        return sInstance;
    }

    /** Forgets the choice: the next instance() starts empty. */
    public void clear() {
        sInstance = null;
    }
}
