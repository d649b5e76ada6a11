package com.ixmevex.togetherlive;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * What the host (Android, here Robolectric) gives the app: the media behind its raw tracks, and
 * the waiting on its threads; also data for the stand-in server.
 */
public final class TestHost {
    private TestHost() {
    }

    /** Lets MediaPlayer.create find the app's two tracks, as a device would. */
    public static void registerMedia() {
        for (int id : new int[] {R.raw.default_bgm, R.raw.horror_bgm}) {
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://com.ixmevex.togetherlive/" + id),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Writes text at path under the server's data folder. */
    public static void serve(File data, String path, String text) throws IOException {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
