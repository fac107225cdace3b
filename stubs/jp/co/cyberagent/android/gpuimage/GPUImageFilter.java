// Stand-in for the GPU image filter type, which cannot run here (no OpenGL on Robolectric); a filter is
// a colour matrix that apply(Bitmap) draws a filtered copy with.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GPUImageFilter {

    private final ColorMatrix matrix;

    /**
     * The library's filters are built from shaders, not a colour matrix.
     */
    public GPUImageFilter(ColorMatrix matrix) {
        this.matrix = matrix;
    }

    public Bitmap apply(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
