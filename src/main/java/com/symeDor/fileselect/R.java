package com.symeDor.fileselect;

public final class R {
    private R() {}
    public static final class anim {
        public static final int bottom_in = 2130771980;
        public static final int bottom_out = 2130771981;
        public static final int left_in = 2130771999;
        public static final int left_out = 2130772000;
        public static final int right_in = 2130772020;
        public static final int right_out = 2130772021;
        public static final int rotate_clockwise = 2130772022;
        public static final int rotate_counterclockwise = 2130772023;
        public static final int top_in = 2130772024;
        public static final int top_out = 2130772025;
        private anim() {}
    }
    public static final class color {
        public static final int black = 2131099681;
        public static final int blue_light = 2131099682;
        public static final int dark_while = 2131099696;
        public static final int green_light = 2131099751;
        public static final int lavender = 2131099754;
        public static final int purple_200 = 2131099894;
        public static final int purple_500 = 2131099895;
        public static final int purple_700 = 2131099896;
        public static final int teal_200 = 2131099910;
        public static final int teal_700 = 2131099911;
        public static final int translucent = 2131099916;
        public static final int transparent = 2131099917;
        public static final int white = 2131099946;
        private color() {}
    }
    public static final class drawable {
        public static final int app_back = 2131230808;
        public static final int checked = 2131230826;
        public static final int close = 2131230827;
        public static final int compress = 2131230828;
        public static final int file = 2131230919;
        public static final int file_music = 2131230920;
        public static final int folder = 2131230921;
        public static final int image = 2131230931;
        public static final int is_select = 2131230932;
        public static final int music = 2131230953;
        public static final int translucent_back = 2131231042;
        public static final int translucent_click_back = 2131231043;
        public static final int translucent_round_click_back_stroke = 2131231046;
        public static final int transparent_back_stroke = 2131231048;
        public static final int unchecked = 2131231070;
        private drawable() {}
    }
    public static final class id {
        public static final int back_layout = 2131361883;
        public static final int control_bar = 2131361961;
        public static final int dir_path = 2131361991;
        public static final int file_icon = 2131362075;
        public static final int file_item = 2131362076;
        public static final int file_list = 2131362077;
        public static final int file_name = 2131362078;
        public static final int floorBack = 2131362092;
        public static final int is_selected = 2131362141;
        public static final int select_close = 2131362361;
        public static final int select_file = 2131362363;
        public static final int select_file_icon = 2131362364;
        public static final int select_file_name = 2131362365;
        public static final int select_over = 2131362366;
        public static final int selected_file_list = 2131362368;
        public static final int show_list = 2131362381;
        public static final int titleText = 2131362476;
        public static final int title_bar = 2131362477;
        private id() {}
    }
    public static final class layout {
        public static final int activity_file_list = 2131558433;
        public static final int file_item = 2131558487;
        public static final int file_select_item = 2131558488;
        private layout() {}
    }
    public static final class string {
        public static final int clear_all = 2131886148;
        public static final int clear_all_selected = 2131886149;
        public static final int model_name = 2131886276;
        public static final int select_all = 2131886416;
        public static final int select_over = 2131886417;
        public static final int show_list = 2131886423;
        private string() {}
    }
}
