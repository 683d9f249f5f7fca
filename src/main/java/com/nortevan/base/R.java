package com.nortevan.base;

public final class R {
    private R() {}

    public static final class id {
        public static final int background = 0x7f080056;

        public static final int container = 0x7f080093;

        public static final int details_label = 0x7f0800a3;

        public static final int label = 0x7f080101;

        private id() {}
    }

    public static final class drawable {
        public static final int goat_custom_web_progress = 0x7f07006d;

        public static final int goat_rounded_corners_view = 0x7f07007d;

        public static final int goat_text_toast_bg = 0x7f07008a;

        public static final int goat_transparent_background = 0x7f07008b;

        public static final int kprogresshud_spinner = 0x7f070096;

        private drawable() {}
    }

    public static final class layout {
        public static final int kprogresshud_hud = 0x7f0b0037;

        private layout() {}
    }

    public static final class color {
        public static final int kprogresshud_default_color = 0x7f050054;

        public static final int kprogresshud_grey_color = 0x7f050055;

        private color() {}
    }
}
