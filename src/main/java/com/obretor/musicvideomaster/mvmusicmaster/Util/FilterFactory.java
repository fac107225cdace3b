package com.obretor.musicvideomaster.mvmusicmaster.Util;

import android.content.Context;

import unnamed.ImageFilter;

// SKELETON: to be written (issue 6)
public class FilterFactory {
    public static ImageFilter create(Context context, int index) {
        return null;
    }
}
