// The example: plays the game's part under Robolectric. It starts the game's launch activity (the
// Unity stand-in), calls each job's start with the input given on the command line, and prints
// what came back. Run it with the command in README.md.
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ixrinor.WebviewActivity;
import com.selletia.UnityLightWebview;
import com.tordavan.ANRWatchCat;
import com.tordavan.ShadowANRWatchCat;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Arguments are key=value pairs (see README.md). Robolectric runs play() in its own class
     * loader, so they are handed on as system properties.
     */
    public static void main(String[] args) {
        for (String arg : args) {
            String[] pair = arg.split("=", 2);
            System.setProperty("example." + pair[0], pair.length > 1 ? pair[1] : "");
        }
        System.exit(JUnitCore.runClasses(GameExample.class).wasSuccessful() ? 0 : 1);
    }

    private static String arg(String key, String fallback) {
        return System.getProperty("example." + key, fallback);
    }

    @Test
    public void play() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        lightWebView();
        anrWatch();
    }

    /** J1: the light web view. */
    private void lightWebView() {
        UnityLightWebview.open(arg("url", "https://example.com/"), 1);
        Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, started).setup().get();
        WebView view = web.findViewById(com.ixrinor.R.id.webview);
        System.out.println("J1 light web view: " + started.getComponent().getClassName()
                + " opened on " + shadowOf(view).getLastLoadedUrl());
    }

    /**
     * J2-J4: the ANR watch, Java crash report and native hook, set up as the game does; an ending
     * call (logQuit, createANR, throwBackgroundJavaException) is made only when "end" names it.
     */
    private void anrWatch() throws Exception {
        File report = new File(arg("report", "target/anr-report.json"));
        String end = arg("end", "");
        int mode = Integer.parseInt(arg("mode", "3"));
        report.delete();
        ANRWatchCat.initAnr(2, 1, 1, 8, 0, 0, report.getPath(), "1.0");
        ANRWatchCat.initJUE(1, 8, 0, 0, report.getPath(), "1.0");
        ANRWatchCat.initUE();
        int init = ShadowANRWatchCat.mode;
        ANRWatchCat.setinfo(arg("info", "example"));
        ANRWatchCat.enable(mode);
        System.out.println("J4 native hook: anrCall got " + init + " from initUE, " + ShadowANRWatchCat.mode
                + " from enable(" + mode + ")");
        if (!end.isEmpty()) {
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    System.out.println("J2/J3 " + end + " wrote " + new String(Files.readAllBytes(report.toPath())));
                } catch (IOException e) {
                    System.out.println("J2/J3 " + end + " wrote no report");
                }
            }));
            ANRWatchCat.class.getMethod(end).invoke(null);
        }
        // The main looper is served as time passes, so the watcher sees no stall; disable() then stops it before
        // the next job, which may leave the looper unserved.
        for (int phase = 0; phase < 2; phase++) {
            if (phase == 1) ANRWatchCat.disable();
            for (long until = System.currentTimeMillis() + 3000; System.currentTimeMillis() < until; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        }
        System.out.println("J2 ANR watch: main looper served 3 s, report written: " + report.exists()
                + "; disable() sent anrCall " + ShadowANRWatchCat.mode);
    }
}
