/*
 * Holds the state that the screens and the two video services share, reached through getInstance,
 * which returns the object set in onCreate. loadImages fills a flat list of the device's images
 * and, from the same MediaItem objects, a map from bucket id to album list. The selection, the
 * video's frame paths and the progress listener are also held here for the services to read. The
 * getters hand out the live lists, so a caller that changes one changes what every screen sees.
 */
package com.obretor.musicvideomaster.mvmusicmaster.Util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.obretor.musicvideomaster.mvmusicmaster.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppStorage;

/**
 * The application: holds the device's images grouped by album, the user's selection and the
 * images of the video being made, shared by all screens and the video services.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null until the application has been created.
     */
    private static MyApplication instance;

    /**
     * The index in the selection that an edit coming back replaces; Actvity_SwapImages reads it in
     * onActivityResult.
     */
    public static int editImagePosition = 0;
    public static boolean isEditMode = false;
    public static boolean isFromPreview = false;
    public static boolean isEndImagesLocked = false;
    public static boolean isImageListChanged = false;

    public int minPos = Integer.MAX_VALUE;
    public boolean isFromProgress = false;
    public ArrayList<MediaItem> selectedImages = new ArrayList<>();
    /**
     * Paths of the frames written by ImageCreatorService; CreateVideoService uses its size as the
     * frame count.
     */
    public ArrayList<String> videoImages = new ArrayList<>();

    private final ArrayList<MediaItem> images = new ArrayList<>();
    /**
     * Keys are media store bucket ids, and each list holds the same MediaItem objects as images.
     */
    private final HashMap<String, ArrayList<MediaItem>> allAlbum = new HashMap<>();
    private String selectedFolderId = "";
    private SelectionListener selectionListener;
    private VideoCreationListener progressListener;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The File is only built here; nothing is created on disk.
        AppStorage.directory = new File(getAppFolder(), "Edited");
    }

    /**
     * The app's folder on external storage, named after the app.
     */
    public File getAppFolder() {
        // Built fresh on each call from external storage and the app_name string.
        return new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
    }

    /**
     * Makes sure the app folder and its video folder exist.
     */
    public void init() {
        // mkdirs also creates the app folder above my_video when it is missing.
        new File(getAppFolder(), getString(R.string.my_video)).mkdirs();
    }

    /**
     * Reads the device's images from the media store, newest first, into the albums they belong
     * to (keyed by bucket id).
     */
    public void loadImages() {
        images.clear();
        allAlbum.clear();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // The column indexes below follow the projection's order: 0 is the path, 1 the bucket id,
        // 2 the bucket name.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                MediaItem item = new MediaItem();
                item.imagePath = cursor.getString(0);
                item.folderName = cursor.getString(2);
                String bucketId = cursor.getString(1);
                // Rows without a path or bucket id cannot be shown or grouped, so they are
                // skipped.
                if (item.imagePath == null || bucketId == null) {
                    continue;
                }
                images.add(item);
                // The first image of a bucket creates its list and later ones append to it, which
                // keeps the newest-first order within each album.
                ArrayList<MediaItem> album = allAlbum.get(bucketId);
                if (album == null) {
                    album = new ArrayList<>();
                    allAlbum.put(bucketId, album);
                }
                album.add(item);
            }
        } finally {
            cursor.close();
        }
    }

    public ArrayList<MediaItem> getImages() {
        return images;
    }

    public HashMap<String, ArrayList<MediaItem>> getAllAlbum() {
        return allAlbum;
    }

    public ArrayList<MediaItem> getImageByAlbum(String bucketId) {
        ArrayList<MediaItem> album = allAlbum.get(bucketId);
        // An unknown id gets a new empty list that is not stored, so adding to it changes nothing
        // here.
        return album != null ? album : new ArrayList<MediaItem>();
    }

    public void setSelectedFolderId(String selectedFolderId) {
        this.selectedFolderId = selectedFolderId;
    }

    public String getSelectedFolderId() {
        return selectedFolderId;
    }

    public ArrayList<MediaItem> getSelectedImages() {
        return selectedImages;
    }

    public void addSelectedImage(MediaItem item) {
        selectedImages.add(item);
    }

    public void removeSelectedImage(int position) {
        // An out-of-range position is ignored.
        if (position >= 0 && position < selectedImages.size()) {
            selectedImages.remove(position);
        }
    }

    public void clearAllSelection() {
        selectedImages.clear();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setOnProgressListener(VideoCreationListener progressListener) {
        this.progressListener = progressListener;
    }

    public VideoCreationListener getOnProgressListener() {
        return progressListener;
    }

    /**
     * True on the makers whose auto-start settings MeinActivity can open (Xiaomi, asus), until the
     * user has been through the help screen.
     */
    public boolean isAutoStartRequired(String title, int count) {
        // True only when Build.MANUFACTURER matches one of the two names and the
        // HasAutoStartPermission preference is still false.
        return ("Xiaomi".equals(Build.MANUFACTURER) || "asus".equals(Build.MANUFACTURER))
                && !PrefsManager.getInstance(this).getBoolean("HasAutoStartPermission", false);
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares full class names against each running service the system reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
