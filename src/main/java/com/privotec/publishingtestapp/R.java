package com.privotec.publishingtestapp;

public final class R {
    public static final class attr {
        public static int circleCrop=0x7f010002;
        public static int imageAspectRatio=0x7f010001;
        public static int imageAspectRatioAdjust=0x7f010000;
    }
    public static final class drawable {
        public static int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static int adjust_height=0x7f070000;
        public static int adjust_width=0x7f070001;
        public static int none=0x7f070002;
    }
    public static final class integer {
        public static int google_play_services_version=0x7f060000;
    }
    public static final class raw {
        public static int gtm_analytics=0x7f030000;
    }
    public static final class string {
        public static int app_name=0x7f040001;
        public static int auth_google_play_services_client_facebook_display_name=0x7f040002;
        public static int auth_google_play_services_client_google_display_name=0x7f040003;
        public static int common_google_play_services_unknown_issue=0x7f040000;
    }
    public static final class style {
        public static int AppBaseTheme=0x7f050000;
        public static int AppTheme=0x7f050001;
    }
    public static final class styleable {
        public static final int[] LoadingImageView={0x7f010000, 0x7f010001, 0x7f010002};
        public static int LoadingImageView_circleCrop=2;
        public static int LoadingImageView_imageAspectRatio=1;
        public static int LoadingImageView_imageAspectRatioAdjust=0;
    }
}
