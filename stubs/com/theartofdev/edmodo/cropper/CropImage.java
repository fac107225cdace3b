// Stand-in for the image cropper library, which is not served here; only the request code and reading
// a crop result back from its result intent.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;

public class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 4203;

    /**
     * The Uri comes from the intent's data, not from the library's own result extra.
     */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new CropImageView.CropResult(data.getData());
    }
}
