/*
 * Holds a list of Video records, every field stored as a String.
 */
package ir.valmelio.topclip.model;

import java.util.List;

public class VideoModel {

    /**
     * Non-static inner class: creating a Video needs an enclosing VideoModel instance.
     */
    public class Video {
        public String id;
        public String free;
        public String title;
        public String desc;
        public String time;
        public String author;
        public String image;
        public String video;
        public String view;
        public String like;
        public String price;
        public String userlike;
    }

    public List<Video> data;
}
