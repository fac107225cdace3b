// Stand-in for the GPUImage renderer, which cannot run here (no OpenGL on Robolectric); it keeps an image
// and a filter and gives the image with the filter applied on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    private GPUImageFilter filter;
    private Bitmap image;

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * With no filter set this gives back the same Bitmap; the library always renders a new one.
     */
    public Bitmap getBitmapWithFilterApplied() {
        if (filter == null) {
            return image;
        }
        return filter.apply(image);
    }

    public void deleteImage() {
        image = null;
    }
}
