/*
 * Tests ANRWatchCat and its handlers in two ways: in-process checks of the mode sent to the native
 * side and of the uncaught-exception report, and cases that each run an EndingCases method in a
 * child JVM because those cases end the process. end() starts that JVM on this test's classpath,
 * waits for it, keeps its combined output in out and returns the JSON report it wrote. Each
 * end-to-end test then checks the exit code, report fields and log text.
 */
package com.tordavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ANRWatchCatTest {
    /**
     * A new folder per test, so each child writes its report and log to fresh files.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Output of the last child, used as the message of failed asserts.
     */
    private String out;

    /** Runs an EndingCases case in a child JVM, checks its exit code and gives its report. */
    private JSONObject end(String name, int code) throws Exception {
        File report = new File(tmp.getRoot(), "r"), log = new File(tmp.getRoot(), "log");
        // The child runs this JVM's java binary and classpath, with the case name and report path
        // as its arguments.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Drobolectric.usePreinstrumentedJars=false", "-cp", System.getProperty("java.class.path"),
                EndingCases.class.getName(), name, report.getPath())
                .redirectErrorStream(true).redirectOutput(log).start();
        boolean ended = p.waitFor(300, TimeUnit.SECONDS);
        // Waits up to 300 seconds, then kills a child still running so it cannot outlive the test.
        p.destroyForcibly();
        out = new String(Files.readAllBytes(log.toPath()));
        assertTrue(out, ended);
        // The timeout assert comes first, so a hung child fails with its log instead of exitValue
        // throwing.
        assertEquals(out, code, p.exitValue());
        return new JSONObject(new String(Files.readAllBytes(report.toPath())));
    }

    @Test
    public void nativeHalfGetsInitTheModeAndOff() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        ANRWatchCat.initAnr(5, 5, 0, 1, 0, 0, "none", "1.0");
        ANRWatchCat.initUE();
        // The native side gets -1 after init, the level given to enable, and -2 on disable.
        assertEquals(-1, ShadowANRWatchCat.mode);
        ANRWatchCat.enable(2);
        assertEquals(2, ShadowANRWatchCat.mode);
        ANRWatchCat.disable();
        assertEquals(-2, ShadowANRWatchCat.mode);
    }

    @Test
    public void reportEscapesTextAndAStoppedHandlerPassesFailuresOn() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passed = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed.add(e));
        try {
            UnhandledExceptionHandler handler = new UnhandledExceptionHandler(1, 1, 0, 0, "none", "1.0");
            handler.setinfo("say \"hi\" \\");
            RuntimeException e = new RuntimeException("line 1\nline \"2\"");
            JSONObject r = new JSONObject(handler.getReport(Thread.currentThread(), e));
            // Quotes, backslashes and a newline in the message and in setinfo text survive the
            // JSON round trip, so the report escapes them; type is class and message joined by a
            // colon.
            assertEquals("java.lang.RuntimeException:line 1\nline \"2\" say \"hi\" \\", r.get("type") + " " + r.get("info"));
            handler.stop();
            // Once stopped, the handler passes the throwable on to the default handler that was
            // installed before it.
            handler.uncaughtException(Thread.currentThread(), e);
            assertEquals(List.of(e), passed);
        } finally {
            // Restores the process-wide default handler so later tests in this JVM are unaffected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void stallAfterReenableIsReportedThenRestartsAndExits() throws Exception {
        JSONObject r = end("stall", 0);
        // The stall case reports title, type, setinfo text and retry count, and exits 0.
        assertEquals("ANR Report TIMEOUT stage 1 2",
                r.get("title") + " " + r.get("type") + " " + r.get("info") + " " + r.get("retry"));
        // The child's shutdown hook prints the next started activity, so this shows a restart was
        // requested.
        assertTrue(out, out.contains("com.unity3d.player.UnityPlayerActivity"));
        JSONArray threads = r.getJSONArray("callstacks");
        boolean stalled = false;
        for (int i = 0; i < threads.length(); i++) {
            JSONObject t = threads.getJSONObject(i);
            JSONArray calls = t.getJSONArray("callstack");
            // Stacks are cut to at most two frames; at least one blocked thread must have an
            // ANRWatchCat inner class on top, and any thread not blocked must be main or
            // UnityMain.
            assertTrue(calls.length() <= 2);
            if (t.getString("state").equals("BLOCKED")) {
                stalled |= calls.getJSONObject(0).getString("func").startsWith("com.tordavan.ANRWatchCat$");
            } else {
                assertTrue(t.getString("name").matches("main|UnityMain"));
            }
        }
        assertTrue(r.toString(), stalled);
    }

    @Test
    public void logQuitAfterExitWritesQuitWithoutRestartAndExits10() throws Exception {
        JSONObject r = end("quit", 10);
        // The quit case exits 10 with type QUIT, the setinfo text and onexit true, and no activity
        // is started afterwards.
        assertEquals("QUIT quitting true", r.get("type") + " " + r.get("info") + " " + r.get("onexit"));
        assertTrue(out, out.contains("restarted null"));
    }

    @Test
    public void exceptionIsReportedAndExitsWhileAnErrorGoesOn() throws Exception {
        JSONObject r = end("crash", 0);
        // An Error thrown on a plain thread goes on to the handler set before initJUE, while the
        // exception is reported with a one-frame stack inside ANRWatchCat and the process exits 0.
        assertTrue(out, out.contains("previous handler got java.lang.Error: not an exception"));
        assertEquals("JException Report java.lang.ArrayIndexOutOfBoundsException:Index 2 out of bounds for length 1 level 3",
                r.get("title") + " " + r.get("type") + " " + r.get("info"));
        JSONArray calls = r.getJSONArray("callstacks").getJSONObject(0).getJSONArray("callstack");
        assertEquals(1, calls.length());
        assertTrue(calls.getJSONObject(0).getString("func").startsWith("com.tordavan.ANRWatchCat$"));
    }
}
