package com.ixdevia.updater;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f020037;
    }
    public static final class string {
        public static final int app_name = 0x7f07000a;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f080011;
        public static final int AppTheme = 0x7f080012;
    }
}
