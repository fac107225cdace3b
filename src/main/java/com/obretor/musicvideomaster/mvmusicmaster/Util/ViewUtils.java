/*
 * Static flags shared between screens and services, plus helpers for storage permission, the
 * toolbar font, the soft keyboard and a blurred background. isCreatingVideo is set by
 * ImageCreatorService when a video starts and cleared when the encode ends or a step fails. The
 * permission helpers go together: hasStoragePermission checks, requestStoragePermission asks, and
 * showPermissionDeniedDialog offers the app's settings page.
 */
package com.obretor.musicvideomaster.mvmusicmaster.Util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obretor.musicvideomaster.mvmusicmaster.R;

/**
 * Shared screen state and helpers: storage permission, fonts, keyboard and blurred backgrounds.
 */
public class ViewUtils {
    public static String currentTitle = "";
    public static boolean isMainOpened = false;
    public static boolean isCreatingVideo = false;

    public static boolean hasStoragePermission(Context context) {
        // Both read and write must be granted; if either is missing the result is false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for read and write storage, in that order, with request code 222.
     */
    public static void requestStoragePermission(Activity activity) {
        // Callers receive the answer in onRequestPermissionsResult with request code 222.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
    }

    /**
     * Explains that storage is needed and offers the app's settings page, where the user can
     * still grant it.
     */
    public static void showPermissionDeniedDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_required)
                .setMessage(R.string.storage_permission_message)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package: URI opens this app's own details page in the system
                        // settings.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void applyFont(Context context, TextView textView) {
        // Loads the first entry of AssetLists.fontFiles from assets/fonts, creating a new Typeface
        // on each call.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + AssetLists.fontFiles[0]));
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When nothing has focus, the decor view still supplies the window token to hide the
            // keyboard from.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Draws the source view at an eighth of its size and stretches it back as the target's
     * background, which blurs it.
     */
    public static void setBlurredBackground(View source, Context context, View target) {
        int width = source.getWidth() / 8;
        int height = source.getHeight() / 8;
        // A view not yet laid out, or one narrower or shorter than 8 pixels, gives 0 here and is
        // left unchanged, since a bitmap cannot have a zero size.
        if (width == 0 || height == 0) {
            return;
        }
        Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        // For a 1080x1920 view the bitmap is 135x240, and the 1/8 scale makes the whole view draw
        // into it.
        canvas.scale(1 / 8f, 1 / 8f);
        source.draw(canvas);
        // Stretched back to full size with filtering, which smooths the coarse pixels into a blur.
        Bitmap blurred = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        target.setBackground(new BitmapDrawable(context.getResources(), blurred));
    }
}
