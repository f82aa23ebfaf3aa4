package com.dravelin.dafu.ui.image.util;

import java.util.ArrayList;

/**
 * The picker's shared selection. The album, gallery and camera add to tempSelectBitmap; the screen
 * that opened the picker reads it when it resumes.
 */
public class Bimp {

    /** Most images the album lets the user pick. Screens that upload one image set it to 1. */
    public static int max = 9;

    /** Count kept in step by the gallery's delete. */
    public static int num = 0;

    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
