package com.ihsanbal.wiv;

public final class R {
    private R() {
    }

    public static final class attr {

        private attr() {
        }

        public static final int aspect_ratio = 2130903086;
        public static final int background_color = 2130903100;
        public static final int corner_radii = 2130903158;
        public static final int dimension_to_adjust = 2130903164;
        public static final int divider_size = 2130903170;
        public static final int place_holder = 2130903336;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int ic_place_holder = 2131165333;
    }

    public static final class id {

        private id() {
        }

        public static final int height = 2131230839;
        public static final int width = 2131231098;
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 2131623990;
    }

    public static final class styleable {

        private styleable() {
        }

        public static final int[] AspectRatioLayout = {2130903086, 2130903164};
        public static final int[] MediaView = {2130903100, 2130903158, 2130903170, 2130903336};

        public static final int AspectRatioLayout_aspect_ratio = 0;
        public static final int AspectRatioLayout_dimension_to_adjust = 1;
        public static final int MediaView_background_color = 0;
        public static final int MediaView_corner_radii = 1;
        public static final int MediaView_divider_size = 2;
        public static final int MediaView_place_holder = 3;
    }
}
