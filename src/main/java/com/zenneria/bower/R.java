package com.zenneria.bower;

public final class R {
    public static final class drawable {
        public static final int icon=0x7f020112;
    }
    public static final class string {
        public static final int ACTION_ERRORSERVICE_SHOW;
        public static final int ACTION_IMAGESERVICE_ERROR;
        public static final int ACTION_IMAGESERVICE_REQUEST;
        public static final int ACTION_IMAGESERVICE_RESPONSE;
        public static final int add_feed=0x7f080006;
        public static final int app_name=0x7f080000;
        public static final int chooseview=0x7f080005;
        public static final int debug_log_status;
        public static final int edit=0x7f080007;
        static {
            ACTION_ERRORSERVICE_SHOW=0x7f080004;
            ACTION_IMAGESERVICE_ERROR=0x7f080003;
            ACTION_IMAGESERVICE_REQUEST=0x7f080001;
            ACTION_IMAGESERVICE_RESPONSE=0x7f080002;
            debug_log_status=0x7f080008;
        }
    }
    public static final class id {
        public static final int image_service_scale_type;
        static {
            image_service_scale_type=0x7f090000;
        }
    }
    public static final class integer {
        public static final int image_cache_max_size_in_bytes;
        static {
            image_cache_max_size_in_bytes=0x7f070000;
        }
    }
}
