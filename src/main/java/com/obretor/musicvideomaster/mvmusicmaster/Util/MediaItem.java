package com.obretor.musicvideomaster.mvmusicmaster.Util;

/**
 * One image of the device: its file path and the name of the album (folder) it is in.
 */
public class MediaItem {
    /**
     * This is null until it is set. loadImages skips media store rows without a path.
     */
    public String imagePath;
    public String folderName;

    public MediaItem() {
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
