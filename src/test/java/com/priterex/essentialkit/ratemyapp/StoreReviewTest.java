/*
 * Robolectric tests that StoreReview.requestStoreReview reports each outcome to its listener
 * exactly once. It reports success when the Play Store is installed and the activity is running;
 * otherwise it reports one failure naming the step that failed. Outcomes are collected in heard,
 * so each assertion checks both what was reported and how many times.
 */
package com.priterex.essentialkit.ratemyapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreReviewTest {
    private final List<String> heard = new ArrayList<>();

    private Activity game(boolean withStore) {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        if (withStore) {
            PackageInfo store = new PackageInfo();
            // Installing this package is what makes the Play Store count as present; game(false)
            // leaves it out.
            store.packageName = "com.android.vending";
            shadowOf(game.getPackageManager()).installPackage(store);
        }
        return game;
    }

    private void request(Activity game) {
        new StoreReview(game).requestStoreReview(new IStoreReview.IRequestStoreReviewListener() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onFailure(String error) {
                heard.add("failure: " + error);
            }
        });
        // Play services' tasks answer on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestReachesTheListenerOnceTheFlowFinishes() {
        request(game(true));
        assertEquals(List.of("success"), heard);
    }

    @Test
    public void eachStepsFailureReachesTheListenerAlone() {
        request(game(false));
        assertEquals(List.of("failure: Play Store app is not installed."), heard);

        heard.clear();
        Activity finishing = game(true);
        // A finished activity cannot show the flow, so the request fails even with the store
        // present.
        finishing.finish();
        request(finishing);
        assertEquals(List.of("failure: Activity is not running; the review flow cannot be shown."), heard);

        // Without a listener either outcome is dropped.
        new StoreReview(game(false)).requestStoreReview(null);
        // With a null listener these pass as long as neither outcome throws.
        new StoreReview(game(true)).requestStoreReview(null);
    }
}
