package com.obretor.musicvideomaster.mvmusicmaster.Util;

import java.util.ArrayList;

/**
 * The promoted apps loaded by MeinActivity, one entry per app at the same index in each list:
 * its name, image link, app link and status.
 */
public class PromotedApps {
    /**
     * These are parallel lists. They must be added to and cleared together so that index i stays
     * the same app in all four.
     */
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> imageLinks = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();
    public static ArrayList<String> statuses = new ArrayList<>();
}
