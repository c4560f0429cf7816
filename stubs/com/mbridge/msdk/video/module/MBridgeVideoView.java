// Stand-in for the Mintegral ad SDK's video view (the SDK is not part of this project): it sets
// VideoPlayClickListener on itself and its text label, as the SDK does, and keeps what it was asked
// to do (click source, close) where a caller can read it.
package com.mbridge.msdk.video.module;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MBridgeVideoView extends FrameLayout {
    final PlayerView playerView = new PlayerView();
    final TextView label;
    /** The last close asked for: "handlerCloseViewClick" or "closeVideoTo:" and where to. */
    String closed;

    public MBridgeVideoView(Context context) {
        super(context);
        label = new TextView(context);
        addView(label);
        VideoPlayClickListener click = new VideoPlayClickListener(new AnonymousClass12());
        setOnClickListener(click);
        label.setOnClickListener(click);
    }

    void handlerCloseViewClick() {
        closed = "handlerCloseViewClick";
    }

    void closeVideoTo(String to) {
        closed = "closeVideoTo:" + to;
    }

    /** The SDK's inner class the listener reaches the video view through. */
    class AnonymousClass12 {
        final MBridgeVideoView videoView = MBridgeVideoView.this;
    }

    static class PlayerView {
        int triggerClickSource;
        RewardTemplateMode rewardTemplateMode;

        void setTriggerClickSource(int source) {
            triggerClickSource = source;
        }

        RewardTemplateMode getRewardTemplateMode() {
            return rewardTemplateMode;
        }
    }

    static class RewardTemplateMode {
        private final int mode;

        RewardTemplateMode(int mode) {
            this.mode = mode;
        }

        int f() {
            return mode;
        }
    }
}
