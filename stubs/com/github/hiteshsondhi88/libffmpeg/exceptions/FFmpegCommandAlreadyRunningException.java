// Stand-in for the Android ffmpeg wrapper library's execute error (its ffmpeg binaries cannot run here);
// thrown when a command is asked for while another still runs.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
