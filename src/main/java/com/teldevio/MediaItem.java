package com.teldevio;

/**
 * Pairs a file path with an online flag (a remote theme rather than a bundled one). Both are set only in the constructor.
 */
public class MediaItem {

    String filePath;
    boolean isOnline;

    public MediaItem(String filePath, boolean isOnline) {
        this.filePath = filePath;
        this.isOnline = isOnline;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isOnline() {
        return isOnline;
    }
}
