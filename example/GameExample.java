// The example: plays the game's part under Robolectric. It starts the game's launch activity (the
// Unity stand-in), calls each job's start with the input given on the command line, and prints
// what came back. Run it with the command in README.md.
import android.content.Intent;
import android.webkit.WebView;

import com.ixrinor.WebviewActivity;
import com.selletia.UnityLightWebview;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /** Arguments: [url]. Robolectric runs play() in its own class loader, so they go by property. */
    public static void main(String[] args) {
        System.setProperty("example.url", args.length > 0 ? args[0] : "https://example.com/");
        System.exit(JUnitCore.runClasses(GameExample.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        // J1: the light web view.
        UnityLightWebview.open(System.getProperty("example.url"), 1);
        Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, started).setup().get();
        WebView view = web.findViewById(com.ixrinor.R.id.webview);
        System.out.println("J1 light web view: " + started.getComponent().getClassName()
                + " opened on " + shadowOf(view).getLastLoadedUrl());
    }
}
