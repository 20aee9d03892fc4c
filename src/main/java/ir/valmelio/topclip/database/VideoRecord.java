/*
 * Realm copy of a video entry that carries most of the fields of VideoModel.Video (everything but
 * desc) plus an integer type. Every public getter and setter forwards to its realmGet$ or
 * realmSet$ counterpart, and only those counterparts touch the fields, so each field has a single
 * read path and a single write path. Counts and flags such as like, view, userlike, free and price
 * are kept as strings, so any numeric use or comparison needs parsing by the caller.
 */
package ir.valmelio.topclip.database;

import io.realm.RealmObject;
import io.realm.ir_valmelio_topclip_database_VideoRecordRealmProxyInterface;

public class VideoRecord extends RealmObject implements ir_valmelio_topclip_database_VideoRecordRealmProxyInterface {
    /**
     * Eleven string fields; any of them may be null, since no constructor or setter assigns a
     * default.
     */
    private String id, title, image, video, author, time, like, view, userlike, free, price;
    /**
     * The only non-string field; on a plain instance it stays 0 until setType is called.
     */
    private int type;

    public String getId() { return realmGet$id(); }
    public void setId(String v) { realmSet$id(v); }
    public String getTitle() { return realmGet$title(); }
    public void setTitle(String v) { realmSet$title(v); }
    public int getType() { return realmGet$type(); }
    public void setType(int v) { realmSet$type(v); }
    public String getImage() { return realmGet$image(); }
    public void setImage(String v) { realmSet$image(v); }
    public String getVideo() { return realmGet$video(); }
    public void setVideo(String v) { realmSet$video(v); }
    public String getAuthor() { return realmGet$author(); }
    public void setAuthor(String v) { realmSet$author(v); }
    public String getTime() { return realmGet$time(); }
    public void setTime(String v) { realmSet$time(v); }
    public String getLike() { return realmGet$like(); }
    public void setLike(String v) { realmSet$like(v); }
    public String getView() { return realmGet$view(); }
    public void setView(String v) { realmSet$view(v); }
    public String getUserlike() { return realmGet$userlike(); }
    public void setUserlike(String v) { realmSet$userlike(v); }
    public String getFree() { return realmGet$free(); }
    public void setFree(String v) { realmSet$free(v); }
    public String getPrice() { return realmGet$price(); }
    public void setPrice(String v) { realmSet$price(v); }

    // accessors required by the Realm proxy interface
    @Override public String realmGet$id() { return id; }
    @Override public void realmSet$id(String v) { this.id = v; }
    @Override public String realmGet$title() { return title; }
    @Override public void realmSet$title(String v) { this.title = v; }
    @Override public int realmGet$type() { return type; }
    @Override public void realmSet$type(int v) { this.type = v; }
    @Override public String realmGet$image() { return image; }
    @Override public void realmSet$image(String v) { this.image = v; }
    @Override public String realmGet$video() { return video; }
    @Override public void realmSet$video(String v) { this.video = v; }
    @Override public String realmGet$author() { return author; }
    @Override public void realmSet$author(String v) { this.author = v; }
    @Override public String realmGet$time() { return time; }
    @Override public void realmSet$time(String v) { this.time = v; }
    @Override public String realmGet$like() { return like; }
    @Override public void realmSet$like(String v) { this.like = v; }
    @Override public String realmGet$view() { return view; }
    @Override public void realmSet$view(String v) { this.view = v; }
    @Override public String realmGet$userlike() { return userlike; }
    @Override public void realmSet$userlike(String v) { this.userlike = v; }
    @Override public String realmGet$free() { return free; }
    @Override public void realmSet$free(String v) { this.free = v; }
    @Override public String realmGet$price() { return price; }
    @Override public void realmSet$price(String v) { this.price = v; }
}
