package com.obretor.musicvideomaster.mvmusicmaster.Util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

/**
 * Starts an activity from a view's context.
 */
public class ActivityLauncher {

    /**
     * Returns false, instead of throwing, when no activity answers the intent.
     */
    public static boolean startActivitySafely(View view, Intent intent) {
        try {
            // Only ActivityNotFoundException becomes false. Any other exception still propagates.
            view.getContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
