/*
 * Decodes the picture at Activity_Preview.selectedUri and keeps it with one frame Rect that both
 * the activity and CropView share. CropView scales both to fit the screen and moves the Rect by
 * touch. The done button cuts the Rect from the full-size bitmap, writes the file, stores its path
 * in the static croppedImagePath, then opens Activity_Progress and closes this screen.
 */
package com.teldevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obretor.musicvideomaster.mvmusicmaster.R;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picture picked in Activity_Preview with a 9:16 frame (the render's picture ratio) the
 * user can move; done saves the framed part as a JPEG in the app folder's temp/ and starts the
 * render.
 */
public class Activity_CropImage extends Activity {

    /**
     * Static so a later activity can read it; it is set only after the JPEG has been written.
     */
    public static String croppedImagePath;

    Bitmap bitmap;
    /** The crop frame in the picture's pixels. */
    Rect frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_crop_image);
        try {
            // A failed open leaves bitmap null, and so does a stream that will not decode; the
            // activity then shows a toast and closes before building any views.
            InputStream in = getContentResolver().openInputStream(Activity_Preview.selectedUri);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            bitmap = null;
        }
        if (bitmap == null) {
            Toast.makeText(this, "Image not found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The largest 9:16 frame the picture holds, centred.
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // Compares the picture's ratio with 9:16 by cross-multiplying in integers. A 1920x1080
        // picture is too wide, so width becomes 1080*9/16 = 607; a 1080x2400 picture is too tall,
        // so height becomes 1080*16/9 = 1920.
        if (width * 16 > height * 9) {
            width = height * 9 / 16;
        } else {
            height = width * 16 / 9;
        }
        // Centres the frame: for example, 1920 wide with a 607 frame gives left = 656 after
        // integer division.
        int left = (bitmap.getWidth() - width) / 2, top = (bitmap.getHeight() - height) / 2;
        frame = new Rect(left, top, left + width, top + height);
        ((FrameLayout) findViewById(R.id.crop_area)).addView(new CropView(this));

        findViewById(R.id.img_crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
    }

    void saveCrop() {
        File dir = new File(MyApplication.getInstance().getAppFolder() + "/temp");
        dir.mkdirs();
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        // The crop is cut from the original bitmap, so the saved file keeps full resolution
        // whatever the on-screen scale.
        Bitmap cropped = Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 95 out of 100.
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
        } catch (IOException e) {
            // On a write failure the user stays on this screen and can try again.
            Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        croppedImagePath = file.getAbsolutePath();
        startActivity(new Intent(this, Activity_Progress.class));
        // finish takes the crop screen off the back stack once the render screen starts.
        finish();
    }

    /**
     * Draws the picture fitted in the view and the frame over it; dragging moves the frame within
     * the picture.
     */
    class CropView extends View {
        Paint framePaint = new Paint();
        float scale, offsetX, offsetY, lastX, lastY;

        CropView(Context context) {
            super(context);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(6);
            framePaint.setColor(getResources().getColor(R.color.colorAccent));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The fit scale keeps the whole picture visible. For a 1000x1500 view and a 1920x1080
            // picture, scale = min(0.52, 1.39) = 0.52, and offsetY = (1500 - 562.5) / 2 centres it
            // vertically.
            scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
            offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
            canvas.drawBitmap(bitmap, null, new RectF(offsetX, offsetY, offsetX + bitmap.getWidth() * scale, offsetY + bitmap.getHeight() * scale), null);
            canvas.drawRect(offsetX + frame.left * scale, offsetY + frame.top * scale,
                    offsetX + frame.right * scale, offsetY + frame.bottom * scale, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // scale stays 0 until the first draw, so moves before then are ignored.
            if (event.getAction() == MotionEvent.ACTION_MOVE && scale > 0) {
                // Dividing screen distance by scale gives picture pixels: for example, 26 px at
                // scale 0.52 is 50 px.
                int dx = (int) ((event.getX() - lastX) / scale);
                int dy = (int) ((event.getY() - lastY) / scale);
                // Clamps each step so the frame stays inside the picture, with left and top at
                // least 0 and right and bottom within the picture's width and height.
                dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
                dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
                frame.offset(dx, dy);
                invalidate();
            }
            // The last position is updated on every event, the down included, so each move is
            // measured from the previous event.
            lastX = event.getX();
            lastY = event.getY();
            // Returning true on the down is what keeps the moves of the gesture arriving here.
            return true;
        }
    }
}
