package unnamed;

import java.io.File;

/**
 * Where edited images are saved; MyApplication points it into the app folder when the app starts.
 */
public class AppStorage {
    /**
     * Null until MyApplication sets it at start.
     */
    public static File directory;
}
