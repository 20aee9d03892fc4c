/*
 * Response shape for the home-screen request, holding five lists that Gson fills from JSON keys
 * named exactly like the fields: slider, home, menu, hot and setting. A key absent from the
 * response leaves its list null rather than empty, so readers must check before iterating.
 */
package ir.valmelio.topclip.model;

import java.util.ArrayList;
import java.util.List;

public class MainVideoModel {

    public List<Slider> slider;
    public List<Video>  home;
    public List<MenuList> menu;
    public List<HotVideo> hot;
    public List<Setting> setting;

    public class Video {
        public String id;
        public String title;
        public String desc;
        public String time;
        public String author;
        public String thumbnail;
        public String video;
        public String view;
        public String like;
        public String price;
        public String newtag;
        public String userlike;
        public String free;
        public String image;
    }

    /**
     * Declares the same fields as Video, but the two types are not interchangeable, so code
     * handling both lists must treat each type separately.
     */
    public class HotVideo {
        public String id;
        public String title;
        public String desc;
        public String time;
        public String author;
        public String thumbnail;
        public String video;
        public String view;
        public String like;
        public String price;
        public String newtag;
        public String userlike;
        public String free;
        public String image;
    }

    public class MenuList {
        public String id;
        public String title;
        /**
         * Raw ArrayLists: Gson fills them with untyped elements, so readers must cast each one.
         */
        public ArrayList sub_title;
        public ArrayList sub_cat;
        public ArrayList sub_image;
        public String cat;
        public String image;
    }

    public class Slider {
        public String id;
        public String title;
        public String desc;
        public String link;
        public String image;
        public String video;
    }

    public class Setting {
        public String version;
        public String update;
    }
}
