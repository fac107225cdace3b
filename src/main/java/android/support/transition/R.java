package android.support.transition;

public final class R {
    public static final class id {
        public static final int action_container = 2131361826;
        public static final int action_divider = 2131361829;
        public static final int action_image = 2131361831;
        public static final int action_text = 2131361839;
        public static final int actions = 2131361840;
        public static final int async = 2131361848;
        public static final int blocking = 2131361857;
        public static final int chronometer = 2131361884;
        public static final int forever = 2131361950;
        public static final int ghost_view = 2131361955;
        public static final int icon = 2131361964;
        public static final int icon_group = 2131361965;
        public static final int info = 2131361997;
        public static final int italic = 2131361999;
        public static final int line1 = 2131362018;
        public static final int line3 = 2131362019;
        public static final int normal = 2131362063;
        public static final int notification_background = 2131362064;
        public static final int notification_main_column = 2131362065;
        public static final int notification_main_column_container = 2131362066;
        public static final int parent_matrix = 2131362076;
        public static final int right_icon = 2131362109;
        public static final int right_side = 2131362110;
        public static final int save_image_matrix = 2131362122;
        public static final int save_non_transition_alpha = 2131362123;
        public static final int save_scale_type = 2131362124;
        public static final int tag_transition_group = 2131362182;
        public static final int text = 2131362184;
        public static final int text2 = 2131362185;
        public static final int time = 2131362193;
        public static final int title = 2131362195;
        public static final int transition_current_scene = 2131362204;
        public static final int transition_layout_save = 2131362205;
        public static final int transition_position = 2131362206;
        public static final int transition_scene_layoutid_cache = 2131362207;
        public static final int transition_transform = 2131362208;
    }
}
