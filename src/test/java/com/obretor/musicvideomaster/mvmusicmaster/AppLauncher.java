/*
 * Brings the entry screen up through Robolectric's activity controller, drains the main looper,
 * then draws the laid-out decor view to a bitmap and walks its view tree for text. Drawing must
 * come after the idle step, because the window's size and contents come from that layout.
 */
package com.obretor.musicvideomaster.mvmusicmaster;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obretor.musicvideomaster.mvmusicmaster.Activitys.MeinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, on Robolectric (the host here): builds MeinActivity from
 * the launcher intent, lets its first frame settle, writes a PNG of the window to
 * target/screenshot.png and prints the texts on screen. Not a test: README has the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.obretor.musicvideomaster.mvmusicmaster", MeinActivity.class.getName());
        // setup() runs create, start, post-create, resume and visible in turn, so the activity is
        // resumed when get() returns.
        MeinActivity activity = Robolectric.buildActivity(MeinActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view has zero width or height, as it would if layout
        // never ran.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        // FileOutputStream fails unless target/ exists under the working directory.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        printTexts(window);
    }

    /**
     * Walks depth-first in child order; a view that is INVISIBLE or GONE stops the walk for its
     * whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as buttons are included, and empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text on screen: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
