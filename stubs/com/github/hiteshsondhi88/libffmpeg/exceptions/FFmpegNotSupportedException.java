// Stand-in for the Android ffmpeg wrapper library's load error (its ffmpeg binaries cannot run here);
// thrown when Debian's ffmpeg cannot be started at all.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
