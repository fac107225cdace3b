/*
 * Builds a GPUImageFilter from a ColorMatrix chosen by index, and returns null for 0 or any index
 * outside 1 to 11. Each matrix row gives one output channel: R, G, B and A times its first four
 * numbers, plus the fifth, on a 0 to 255 scale.
 */
package com.obretor.musicvideomaster.mvmusicmaster.Util;

import android.content.Context;
import android.graphics.ColorMatrix;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The editor's filters by index: 0 is no filter, 1 to 11 are colour filters.
 */
public class FilterFactory {
    public static GPUImageFilter create(Context context, int index) {
        ColorMatrix matrix = new ColorMatrix();
        switch (index) {
            case 1: // greyscale
                matrix.setSaturation(0);
                break;
            case 2: // sepia
                matrix.set(new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0});
                break;
            case 3: // invert
                // Each channel becomes 255 minus itself, so 200 turns into 55; alpha is kept.
                matrix.set(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});
                break;
            case 4: // vivid
                // Saturation above 1 pushes colours away from grey and below 1 pulls them towards
                // it; 0 is greyscale.
                matrix.setSaturation(1.8f);
                break;
            case 5: // faded
                matrix.setSaturation(0.4f);
                break;
            case 6: // brighter
                matrix.set(offset(40));
                break;
            case 7: // darker
                matrix.set(offset(-40));
                break;
            case 8: // more contrast
                matrix.set(contrast(1.5f));
                break;
            case 9: // red tint
                // Multiplies red, green and blue by these factors, so a pixel of 100, 100, 100
                // becomes 120, 80, 80.
                matrix.setScale(1.2f, 0.8f, 0.8f, 1);
                break;
            case 10: // green tint
                matrix.setScale(0.8f, 1.2f, 0.8f, 1);
                break;
            case 11: // blue tint
                matrix.setScale(0.8f, 0.8f, 1.2f, 1);
                break;
            default:
                return null;
        }
        return new GPUImageFilter(matrix);
    }

    /**
     * Adds the value to red, green and blue, so 40 turns 100 into 140; alpha is unchanged.
     */
    private static float[] offset(float value) {
        return new float[]{
                1, 0, 0, 0, value,
                0, 1, 0, 0, value,
                0, 0, 1, 0, value,
                0, 0, 0, 1, 0};
    }

    // Scales each channel around the middle grey (128).
    private static float[] contrast(float scale) {
        // For a scale of 1.5 the shift is -64, so 128 stays 128 and 200 becomes 236.
        float shift = 128 * (1 - scale);
        return new float[]{
                scale, 0, 0, 0, shift,
                0, scale, 0, 0, shift,
                0, 0, scale, 0, shift,
                0, 0, 0, 1, 0};
    }
}
