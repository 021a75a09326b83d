package com.selnemex;

public final class R {
    public static final class drawable {
        private drawable() {}

        public static final int play=0x7f070183;
        public static final int pubnative_btn_learn_more=0x7f070185;
        public static final int pubnative_btn_mute=0x7f070186;
        public static final int pubnative_btn_unmute=0x7f070187;
        public static final int pubnative_circular_progress=0x7f070188;
        public static final int pubnative_rounded_shape=0x7f070189;
        public static final int pubnative_rounded_shape_gray=0x7f07018a;
        public static final int custom_progressbar;

        static {
            custom_progressbar=0x7f0700bc;
        }
    }
    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin=0x7f060054;
        public static final int activity_vertical_margin=0x7f060055;
    }
    public static final class id {
        private id() {}

        public static final int banner=0x7f090076;
        public static final int count_down=0x7f0900db;
        public static final int loader=0x7f0901c9;
        public static final int loader_progress=0x7f0901ca;
        public static final int loader_text=0x7f0901cb;
        public static final int mute=0x7f090216;
        public static final int open=0x7f090229;
        public static final int play=0x7f09023e;
        public static final int player=0x7f09023f;
        public static final int skip=0x7f090279;
        public static final int surface=0x7f0902a1;
        public static final int view_progress_bar=0x7f090398;
        public static final int view_progress_text=0x7f090399;
    }
    public static final class layout {
        private layout() {}

        public static final int selnemex_player=0x7f0c0040;
        public static final int pubnative_player=0x7f0c009b;
        public static final int pubnative_player_count_down=0x7f0c009c;
    }
    public static final class string {
        private string() {}

        public static final int action_settings=0x7f10001b;
    }
}
