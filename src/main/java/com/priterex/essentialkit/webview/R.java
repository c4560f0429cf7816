package com.priterex.essentialkit.webview;

public final class R {
    private R() {
    }

    public final static class drawable {
        private drawable() {
        }
        public static int essential_kit_webview_back_button_normal = 0x7f080101;
        public static int essential_kit_webview_close_button_normal = 0x7f080102;
        public static int essential_kit_webview_forward_button_normal = 0x7f080103;
        public static int essential_kit_webview_reload_button_normal = 0x7f080104;
    }

    public final static class layout {
        private layout() {
        }

        public static int essential_kit_progressbar_layout = 0x7f0d0039;
        public static int essential_kit_webview_layout = 0x7f0d003a;
    }

    public final static class color {
        private color() {
        }

        public static int ESSENTIAL_KIT_WEBVIEW_COLOR_LOADING_OVERRIDE = 0x7f060003;
        public static int ESSENTIAL_KIT_WEBVIEW_COLOR_TOPBAR = 0x7f060004;
    }

    public final static class id {
        private id() {
        }
        public static int essential_kit_progressbar_root = 0x7f0a00ff;
        public static int essential_kit_progressbar_spinner = 0x7f0a0100;
        public static int essential_kit_toolbar_back = 0x7f0a0101;
        public static int essential_kit_toolbar_close = 0x7f0a0102;
        public static int essential_kit_toolbar_forward = 0x7f0a0103;
        public static int essential_kit_toolbar_reload = 0x7f0a0104;
        public static int essential_kit_topbar_layout = 0x7f0a0105;
        public static int essential_kit_webview = 0x7f0a0106;
        public static int essential_kit_webview_closebutton = 0x7f0a0107;
        public static int np_progressbar_bottom_spacer = 0x7f0a0289;
        public static int np_toolbar_top_spacer = 0x7f0a028a;
        public static int np_webview_frameLayout = 0x7f0a028b;
        public static int np_webview_root_layout = 0x7f0a028c;
    }

}
