/*
 * Robolectric tests of which close path a tap on MBridgeVideoView takes. A tap on the label sets
 * trigger click source 1 and closes through closeVideoTo, and any other tap sets source 2. Only
 * reward template mode 902 then goes to handlerCloseViewClick. The view's closed field records the
 * path taken.
 */
package com.mbridge.msdk.video.module;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayClickListenerTest {

    private static MBridgeVideoView video(Integer templateMode) {
        MBridgeVideoView video = new MBridgeVideoView(RuntimeEnvironment.getApplication());
        // Null leaves rewardTemplateMode unset.
        if (templateMode != null) video.playerView.rewardTemplateMode = new MBridgeVideoView.RewardTemplateMode(templateMode);
        return video;
    }

    @Test
    public void tapOnTheLabelClosesTheVideo() {
        MBridgeVideoView video = video(null);
        video.label.performClick();
        assertEquals(1, video.playerView.triggerClickSource);
        assertEquals("closeVideoTo:video_play_click", video.closed);
    }

    @Test
    public void otherViewsGiveSource2AndTemplate902GoesToTheCloseViewHandler() {
        MBridgeVideoView template = video(902);
        template.performClick();
        assertEquals(2, template.playerView.triggerClickSource);
        assertEquals("handlerCloseViewClick", template.closed);

        MBridgeVideoView other = video(901);
        other.performClick();
        assertEquals(2, other.playerView.triggerClickSource);
        assertEquals("closeVideoTo:video_play_click", other.closed);
    }
}
