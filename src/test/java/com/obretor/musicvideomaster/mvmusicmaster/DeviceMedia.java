/*
 * Stands in for a device's pictures in tests. jpeg writes real solid-colour files, and
 * registerImages installs a content provider under the media store authority whose query answers
 * with those files. The static files array is the state the two share, so registerImages must run
 * before the code under test queries images, and the files it lists should already exist.
 */
package com.obretor.musicvideomaster.mvmusicmaster;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's part in tests: real image files, and a media store that lists them (Robolectric
 * has none). Use with @GraphicsMode(NATIVE) so that the JPEGs are real.
 */
public class DeviceMedia {

    /** Writes a real JPEG of the given size filled with one colour. */
    public static File jpeg(File dir, String name, int width, int height, int color) throws IOException {
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 is lossy and keeps no alpha, so decoded pixels come back close to
            // the colour, not exactly equal to it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Registers a media store that answers image queries with these files, one album per folder. */
    public static void registerImages(final File... files) {
        // Queries for media store URIs now reach Images; setting files afterwards still works
        // because query reads the static array on each call.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        Images.files = files;
    }

    public static class Images extends ContentProvider {
        static File[] files = new File[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Rows follow the order of files whatever selection or sort order was asked for; any
            // projected column other than the three below stays null, and the projection must not
            // be null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File file : files) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    if (projection[i].equals(MediaStore.Images.Media.DATA)) {
                        row[i] = file.getAbsolutePath();
                    } else if (projection[i].equals(MediaStore.Images.Media.BUCKET_ID)) {
                        // The album id is the decimal hashCode of the lower-cased folder path, so
                        // files in one folder share an id; MyApplicationTest computes the key the
                        // same way.
                        row[i] = String.valueOf(file.getParentFile().getAbsolutePath().toLowerCase().hashCode());
                    } else if (projection[i].equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)) {
                        row[i] = file.getParentFile().getName();
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
