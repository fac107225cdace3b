// Stand-in for the Android ffmpeg wrapper library's execute error (its ffmpeg binaries cannot run here);
// thrown when a command is asked for while another still runs.
package unnamed;

public class ExecuteException extends Exception {

    public ExecuteException(String message) {
        super(message);
    }
}
