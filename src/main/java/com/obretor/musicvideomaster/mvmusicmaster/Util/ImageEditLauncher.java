package com.obretor.musicvideomaster.mvmusicmaster.Util;

import android.app.Activity;
import android.content.Intent;

import com.obretor.musicvideomaster.mvmusicmaster.Activitys.Actvity_EditImage;

/**
 * Opens the image editor on one image; the edited image comes back to the caller's
 * onActivityResult with request code 999.
 */
public class ImageEditLauncher {
    private final String imagePath;

    /**
     * Instances are created only through of().
     */
    private ImageEditLauncher(String imagePath) {
        this.imagePath = imagePath;
    }

    public static ImageEditLauncher of(String imagePath) {
        return new ImageEditLauncher(imagePath);
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, Actvity_EditImage.class);
        intent.putExtra("IMAGE_SOURCE", imagePath);
        // 999 must match the request code Actvity_SwapImages checks in onActivityResult.
        activity.startActivityForResult(intent, 999);
    }
}
