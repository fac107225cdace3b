package com.obretor.musicvideomaster.mvmusicmaster.Util;

import java.util.ArrayList;

/**
 * The promoted apps loaded by MeinActivity, one entry per app at the same index in each list:
 * videoPaths the name, audioPaths the image link, imagePaths the app link, otherPaths the status.
 */
public class StringLists {
    public static ArrayList<String> videoPaths = new ArrayList<>();
    public static ArrayList<String> audioPaths = new ArrayList<>();
    public static ArrayList<String> imagePaths = new ArrayList<>();
    public static ArrayList<String> otherPaths = new ArrayList<>();
}
