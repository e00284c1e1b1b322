package com.ea.spymouse_na;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int icon_name=0x7f040001;
    }
    public static final class style {
        public static final int Theme_NoBackgroundFullscreen=0x7f030000;
    }
}
