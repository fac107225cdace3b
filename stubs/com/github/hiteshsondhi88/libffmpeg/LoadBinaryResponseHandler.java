// Stand-in for the Android ffmpeg wrapper library's load callback (its ffmpeg binaries cannot run here);
// told whether Debian's ffmpeg on the PATH can be run.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onSuccess() {
    }

    public void onFailure() {
    }
}
