package com.obretor.musicvideomaster.mvmusicmaster.Util;

/**
 * Progress of the slideshow video: phase one writes the frames, phase two encodes them. Both
 * report 0-100.
 */
public interface VideoCreationListener {
    void onPhaseOneProgress(float progress);

    void onPhaseTwoProgress(float progress);

    /**
     * Called after phase two has reported 100, with the path of the finished mp4.
     */
    void onVideoCreated(String videoPath);
}
