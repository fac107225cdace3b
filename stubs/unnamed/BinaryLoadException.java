// Stand-in for the Android ffmpeg wrapper library's load error (its ffmpeg binaries cannot run here);
// thrown when Debian's ffmpeg cannot be started at all.
package unnamed;

public class BinaryLoadException extends Exception {

    public BinaryLoadException(String message) {
        super(message);
    }
}
