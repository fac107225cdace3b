package unnamed;

/**
 * The path of the last image taken with the camera, or null when none was taken.
 */
public class CameraUtils {
    /**
     * Static so the path outlives the activity that started the camera.
     */
    public static String capturedImagePath = null;
}
