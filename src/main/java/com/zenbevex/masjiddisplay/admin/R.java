package com.zenbevex.masjiddisplay.admin;

public final class R {
    private R() {}

    public static final class color {
        public static int admin_accent = 0x7f04001a;
        public static int admin_background = 0x7f04001b;
        public static int admin_divider = 0x7f04001c;
        public static int admin_error = 0x7f04001d;
        public static int admin_on_accent = 0x7f04001e;
        public static int admin_surface = 0x7f04001f;
        public static int admin_surface_muted = 0x7f040020;
        public static int admin_text_primary = 0x7f040021;
        public static int admin_text_secondary = 0x7f040022;
        public static int admin_warning = 0x7f040023;

        private color() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0b0000;
        public static int ic_launcher_round = 0x7f0b0001;

        private mipmap() {}
    }

    public static final class style {
        public static int Theme_MasjidDisplay_Admin = 0x7f0d010e;

        private style() {}
    }
}
