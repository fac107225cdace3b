package com.obretor.musicvideomaster.mvmusicmaster.Util;

import java.util.ArrayList;

// SKELETON: to be written (issue 6)
public class AssetLists {
    public static String[] fontFiles = {"DejaVuSansMono-Oblique.ttf"};
    public static ArrayList<Integer> drawableIds = new ArrayList<>();

    public static void loadDrawableIds() {
    }
}
