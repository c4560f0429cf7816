package com.tordavan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Run in a child JVM by ANRWatchCatTest (args: case, report): each case ends the process, or exits 3. */
@RunWith(RobolectricTestRunner.class)
public class EndingCases {
    /**
     * Runs only the named method and prints any failures; reaching exit(3) means the case returned
     * without ending the process.
     */
    public static void main(String[] args) {
        System.setProperty("report", args[1]);
        new JUnitCore().run(Request.method(EndingCases.class, args[0])).getFailures()
                .forEach(f -> System.out.println(f.getTrace()));
        System.exit(3);
    }

    /**
     * Read when the runner creates the instance, which happens after main has set the property.
     */
    private final String path = System.getProperty("report");

    @Before
    public void startGame() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // At exit, prints the next started activity to show whether the ending restarted the game.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println(
                "restarted " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())));
    }

    /** Serves the main looper for ms, as a live game does. */
    private static void serve(long ms) throws InterruptedException {
        // The 20 ms real sleeps let the watcher threads run on wall-clock time while the looper
        // keeps being served.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void stall() throws Exception {
        ANRWatchCat.initAnr(1, 1, 1, 2, 1, 2, path, "1.0");
        ANRWatchCat.setinfo("stage 1");
        ANRWatchCat.enable(1);
        serve(1500);
        ANRWatchCat.disable();
        // Waits for the watcher thread to stop fully, so the next enable is a true re-enable; each
        // pass takes at least 20 ms.
        for (int i = 0; i < 300 && !ANRWatchCat.anrInstance.mThread.isStopped(); i++) serve(20);
        assertTrue(ANRWatchCat.anrInstance.mThread.isStopped());
        ANRWatchCat.enable(1);
        serve(3500); // past one pass: the watcher must still be on for the stall
        ANRWatchCat.createANR();
        // The main looper's clock is virtual: wait the real second too, so the locking thread runs first.
        Thread.sleep(1000);
        // idleFor advances the looper's virtual clock by a second, so the stalled task runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void quit() {
        ANRWatchCat.initAnr(1, 1, 1, 2, 1, 0, path, "1.0");
        ANRWatchCat.enable(8);
        ANRWatchCat.setinfo("quitting");
        ANRWatchCat.exit();
        ANRWatchCat.logQuit();
    }

    @Test
    public void crash() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println("previous handler got " + e));
        ANRWatchCat.initJUE(1, 1, 0, 4, path, "1.0");
        ANRWatchCat.setinfo("level 3");
        // The Error is thrown on a separate thread and joined, so it is handled before the
        // exception below is thrown.
        Thread error = new Thread(() -> { throw new Error("not an exception"); });
        error.start();
        error.join();
        ANRWatchCat.throwBackgroundJavaException();
        // The handler is expected to end the process within this time; if it does not, main exits
        // with 3.
        Thread.sleep(10000);
    }
}
