package com.teldevio;

/**
 * Pairs a file path with an active flag. Both are set only in the constructor.
 */
public class MediaItem {

    String filePath;
    boolean isActive;

    public MediaItem(String filePath, boolean isActive) {
        this.filePath = filePath;
        this.isActive = isActive;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isActive() {
        return isActive;
    }
}
