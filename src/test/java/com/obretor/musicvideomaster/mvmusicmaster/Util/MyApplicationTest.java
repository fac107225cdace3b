/*
 * Checks that loadImages reads the media store and groups what it returns by album, with
 * DeviceMedia acting as the store over two folders.
 */
package com.obretor.musicvideomaster.mvmusicmaster.Util;

import android.graphics.Color;
import android.os.Environment;

import com.obretor.musicvideomaster.mvmusicmaster.DeviceMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyApplicationTest {

    @Test
    public void loadImagesGroupsTheDeviceImagesByAlbum() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File other = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // Two files in Camera and one in Pictures make three images in two albums.
        DeviceMedia.registerImages(DeviceMedia.jpeg(camera, "a.jpg", 40, 30, Color.RED),
                DeviceMedia.jpeg(camera, "b.jpg", 40, 30, Color.GREEN),
                DeviceMedia.jpeg(other, "c.jpg", 40, 30, Color.BLUE));
        MyApplication app = MyApplication.getInstance();
        app.loadImages();
        assertEquals(3, app.getImages().size());
        assertEquals(2, app.getAllAlbum().size());
        // Uses the same formula as DeviceMedia's BUCKET_ID column, so the lookup key matches what
        // the store returned.
        String cameraId = String.valueOf(camera.getAbsolutePath().toLowerCase().hashCode());
        assertEquals(2, app.getImageByAlbum(cameraId).size());
        // The album's name comes from the folder's last path segment.
        assertEquals("Camera", app.getImageByAlbum(cameraId).get(0).folderName);
        // An unknown album gives an empty list, not null.
        assertEquals(0, app.getImageByAlbum("none").size());
    }
}
