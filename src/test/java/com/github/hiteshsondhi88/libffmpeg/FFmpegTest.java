/*
 * Runs the FFmpeg wrapper's execute with real arguments under Robolectric and checks the order of
 * the handler callbacks and the progress lines it reports. The run helper records callback names
 * and lines into shared lists. It then idles the main looper until "finish" has arrived or 30
 * seconds have passed, because the callbacks are dispatched through that looper.
 */
package com.github.hiteshsondhi88.libffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FFmpegTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds the callback names in arrival order. Tests compare their toString, such as [start,
     * success, finish].
     */
    private final List<String> events = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();

    private void run(String... args) throws Exception {
        FFmpeg.getInstance(RuntimeEnvironment.getApplication()).execute(args, new ExecuteBinaryResponseHandler() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onProgress(String line) {
                lines.add(line);
            }

            @Override
            public void onSuccess(String output) {
                events.add("success");
            }

            @Override
            public void onFailure(String output) {
                events.add("failure");
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        // If finish never arrives before the deadline, the loop simply ends and the assertions
        // report the failure.
        long end = System.currentTimeMillis() + 30000;
        while (!events.contains("finish") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void executeMakesVideoAndReportsProgressLines() throws Exception {
        File out = new File(tmp.getRoot(), "out.mp4");
        // The lavfi color source generates one second of 64x64 red frames, so no input file is
        // needed, and mpeg4 encodes them into out.mp4.
        run("-f", "lavfi", "-i", "color=c=red:s=64x64:d=1", "-c:v", "mpeg4", out.getPath());

        assertEquals("[start, success, finish]", events.toString());
        assertTrue(out.length() > 0);
        boolean frameLine = false;
        for (String line : lines) {
            // Every progress line must arrive already split, with no carriage return or newline
            // left in it. At least one must be an encoder status line starting with frame=.
            assertFalse(line.contains("\r") || line.contains("\n"));
            frameLine |= line.startsWith("frame=");
        }
        assertTrue(frameLine);
    }

    @Test
    public void missingInputEndsInFailure() throws Exception {
        // An input file that does not exist makes ffmpeg exit with an error. That must reach
        // onFailure rather than onSuccess, still followed by onFinish.
        run("-i", new File(tmp.getRoot(), "missing.jpg").getPath(), new File(tmp.getRoot(), "out.mp4").getPath());

        assertEquals("[start, failure, finish]", events.toString());
    }
}
