package ir.valmelio.topclip.database;

import io.realm.o;
import io.realm.y;

public class VideoRecord extends y implements o {
    private String title, author, thumbnail, duration, imageUrl, videoUrl, description, category, tags, created, updated;
    private int views;

    public String getTitle() { return a(); }
    public void setTitle(String v) { a(v); }
    public String getAuthor() { return b(); }
    public void setAuthor(String v) { b(v); }
    public void setViews(int v) { a(v); }
    public String getThumbnail() { return e(); }
    public void setThumbnail(String v) { c(v); }
    public String getDuration() { return f(); }
    public void setDuration(String v) { d(v); }
    public String getImageUrl() { return g(); }
    public void setImageUrl(String v) { e(v); }
    public String getVideoUrl() { return h(); }
    public void setVideoUrl(String v) { f(v); }
    public String getDescription() { return i(); }
    public void setDescription(String v) { g(v); }
    public String getCategory() { return j(); }
    public void setCategory(String v) { h(v); }
    public String getTags() { return k(); }
    public void setTags(String v) { i(v); }
    public String getCreated() { return l(); }
    public void setCreated(String v) { j(v); }
    public String getUpdated() { return m(); }
    public void setUpdated(String v) { k(v); }

    // accessors required by the Realm proxy interface
    @Override public String a() { return title; }
    @Override public void a(String v) { this.title = v; }
    @Override public String b() { return author; }
    @Override public void b(String v) { this.author = v; }
    @Override public int d() { return views; }
    @Override public void a(int v) { this.views = v; }
    @Override public String e() { return thumbnail; }
    @Override public void c(String v) { this.thumbnail = v; }
    @Override public String f() { return duration; }
    @Override public void d(String v) { this.duration = v; }
    @Override public String g() { return imageUrl; }
    @Override public void e(String v) { this.imageUrl = v; }
    @Override public String h() { return videoUrl; }
    @Override public void f(String v) { this.videoUrl = v; }
    @Override public String i() { return description; }
    @Override public void g(String v) { this.description = v; }
    @Override public String j() { return category; }
    @Override public void h(String v) { this.category = v; }
    @Override public String k() { return tags; }
    @Override public void i(String v) { this.tags = v; }
    @Override public String l() { return created; }
    @Override public void j(String v) { this.created = v; }
    @Override public String m() { return updated; }
    @Override public void k(String v) { this.updated = v; }
}
