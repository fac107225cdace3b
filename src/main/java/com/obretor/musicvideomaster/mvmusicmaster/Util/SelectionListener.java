package com.obretor.musicvideomaster.mvmusicmaster.Util;

/**
 * Listener type that MyApplication keeps for the image selection.
 */
public interface SelectionListener {
}
