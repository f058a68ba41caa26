package sa.galretro.mobile;

public final class R {

    private R() {}

    public static final class style {
        public static int NormalTheme = 0x7f130157;
        public static int LaunchTheme = 0x7f13012d;

        private style() {}
    }

    public static final class drawable {
        public static int launch_background = 0x7f0700f6;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_round = 0x7f0f0002;
        public static int ic_launcher_foreground = 0x7f0f0001;

        private mipmap() {}
    }

    public static final class color {
        public static int ic_launcher_background = 0x7f05007f;

        private color() {}
    }

    public static final class string {
        public static int app_name = 0x7f120023;
        public static int default_web_client_id = 0x7f120069;
        public static int facebook_app_id = 0x7f120079;
        public static int facebook_client_token = 0x7f12007a;
        public static int firebase_database_url = 0x7f120080;
        public static int gcm_defaultSenderId = 0x7f120082;
        public static int google_api_key = 0x7f120083;
        public static int google_app_id = 0x7f120084;
        public static int google_crash_reporting_api_key = 0x7f120085;
        public static int google_storage_bucket = 0x7f120086;
        public static int fb_login_protocol_scheme = 0x7f12007e;
        public static int project_id = 0x7f12010f;

        private string() {}
    }
}
