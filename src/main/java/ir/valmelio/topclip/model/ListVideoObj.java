/*
 * Holds one video entry as plain values, with every field a String except favMark, an int; nothing
 * is parsed, checked or converted. The fields are public and also have getters, so callers may
 * read either way and may change fields directly, which the getters then reflect.
 */
package ir.valmelio.topclip.model;

public class ListVideoObj {

    public String id;
    public String title;
    /**
     * The only numeric field; the constructor stores it as passed, with no range check.
     */
    public int favMark;
    public String image;
    public String video;
    public String author;
    public String time;
    public String like;
    public String view;
    public String userlike;
    public String free;
    public String price;
    public String thumbnail;
    public String newtag;

    /**
     * Arguments follow the field order; thirteen of them are Strings, so two swapped arguments
     * still compile, and callers must keep this exact order.
     */
    public ListVideoObj(String id, String title, int favMark, String image, String video, String author, String time,
                        String like, String view, String userlike, String free, String price, String thumbnail, String newtag) {
        this.id = id;
        this.title = title;
        this.favMark = favMark;
        this.image = image;
        this.video = video;
        this.author = author;
        this.time = time;
        this.like = like;
        this.view = view;
        this.userlike = userlike;
        this.free = free;
        this.price = price;
        this.thumbnail = thumbnail;
        this.newtag = newtag;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getFavMark() {
        return favMark;
    }

    public String getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }

    public String getAuthor() {
        return author;
    }

    public String getTime() {
        return time;
    }

    public String getLike() {
        return like;
    }

    public String getView() {
        return view;
    }

    public String getUserlike() {
        return userlike;
    }

    public String getFree() {
        return free;
    }

    public String getPrice() {
        return price;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getNewtag() {
        return newtag;
    }

}
