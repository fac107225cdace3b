/*
 * Static lists of the editor's assets. ViewUtils.applyFont uses the first font file, loaded from
 * assets/fonts.
 */
package com.obretor.musicvideomaster.mvmusicmaster.Util;

import com.obretor.musicvideomaster.mvmusicmaster.R;

import java.util.ArrayList;

/**
 * The editor's assets: the font files in assets/fonts and the sticker drawables.
 */
public class AssetLists {
    public static String[] fontFiles = {"DejaVuSansMono-Oblique.ttf", "DejaVuSerifCondensed-Bold.ttf"};
    public static ArrayList<Integer> drawableIds = new ArrayList<>();

    public static void loadDrawableIds() {
        // Cleared first, so calling this again leaves six ids and not duplicates.
        drawableIds.clear();
        drawableIds.add(R.drawable.sticker_red_circle);
        drawableIds.add(R.drawable.sticker_green_square);
        drawableIds.add(R.drawable.sticker_blue_circle);
        drawableIds.add(R.drawable.sticker_yellow_oval);
        drawableIds.add(R.drawable.sticker_purple_square);
        drawableIds.add(R.drawable.sticker_orange_circle);
    }
}
