/*
 * Routes a click on a video view to one of two close paths, first recording on the player view
 * whether the clicked view was a text view (1) or any other view (2). A reward template mode whose
 * f() returns 902 goes to handlerCloseViewClick; otherwise the video closes tagged
 * "video_play_click".
 */
package com.mbridge.msdk.video.module;

import android.view.View;
import android.widget.TextView;

import com.mbridge.msdk.widget.a;

final class VideoPlayClickListener extends a {

    VideoPlayClickListener(MBridgeVideoView.AnonymousClass12 outer) {
        this.parent = outer;
    }

    @Override
    protected final void onNoDoubleClick(View v) {
        // Click source: 1 when a text view was tapped, 2 for any other view
        if (v instanceof TextView) {
            this.parent.videoView.playerView.setTriggerClickSource(1);
        } else {
            this.parent.videoView.playerView.setTriggerClickSource(2);
        }

        // The null check comes first so that f() is never called on a missing template mode; a
        // null mode takes the closeVideoTo path.
        if (parent.videoView.playerView.getRewardTemplateMode() != null && parent.videoView.playerView.getRewardTemplateMode().f() == 902)
            parent.videoView.handlerCloseViewClick();
        else
            this.parent.videoView.closeVideoTo("video_play_click");
    }

    /**
     * Outer instance set once in the constructor, through which the video view and its player view
     * are reached.
     */
    private final MBridgeVideoView.AnonymousClass12 parent;
}
