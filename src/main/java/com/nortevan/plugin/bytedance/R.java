package com.nortevan.plugin.bytedance;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int background_light_dark = 2131034143;
        public static final int black = 2131034146;
        public static final int colorAccent = 2131034159;
        public static final int colorControlActivated = 2131034160;
        public static final int colorPrimaryDark = 2131034162;
        public static final int colorSplashBackground = 2131034163;
        public static final int colorToolbarText = 2131034164;
        public static final int colorTransparent = 2131034165;
        public static final int defaultDivisionLine = 2131034173;
        public static final int defaultHintText = 2131034174;
        public static final int defaultLinkText = 2131034175;
        public static final int defaultMainText = 2131034176;
        public static final int kprogresshud_default_color = 2131034196;
        public static final int kprogresshud_grey_color = 2131034197;
        public static final int switch_blue = 2131034232;
        public static final int w1 = 2131034244;
        public static final int w2 = 2131034245;
        public static final int w3 = 2131034246;
        public static final int w4 = 2131034247;
        public static final int w5 = 2131034248;
        public static final int white = 2131034249;

        private color() {
        }
    }

    public static final class dimen {
        public static final int mohist_utility_large_pad_min_height = 2131099817;
        public static final int mohist_utility_large_pad_min_width = 2131099818;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int goat_custom_web_progress = 2131165293;
        public static final int goat_rounded_corners_view = 2131165309;
        public static final int goat_text_toast_bg = 2131165322;
        public static final int goat_transparent_background = 2131165323;
        public static final int kprogresshud_spinner = 2131165334;

        private drawable() {
        }
    }

    public static final class id {
        public static final int background = 2131230806;
        public static final int container = 2131230867;
        public static final int details_label = 2131230883;
        public static final int label = 2131230977;
        public static final int text_tip = 2131231128;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_simulate = 2131427356;
        public static final int kprogresshud_hud = 2131427383;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131558427;
        public static final int hours_ago = 2131558502;
        public static final int just_now = 2131558508;
        public static final int minutes_ago = 2131558509;

        private string() {
        }
    }
}
