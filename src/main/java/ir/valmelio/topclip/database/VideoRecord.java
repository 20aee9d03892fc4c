package ir.valmelio.topclip.database;

import io.realm.o;
import io.realm.y;

public class VideoRecord extends y implements o {
    private String id, title, image, video, author, time, like, view, userlike, free, price;
    private int type;

    public String getId() { return a(); }
    public void setId(String v) { a(v); }
    public String getTitle() { return b(); }
    public void setTitle(String v) { b(v); }
    public int getType() { return c(); }
    public void setType(int v) { a(v); }
    public String getImage() { return d(); }
    public void setImage(String v) { c(v); }
    public String getVideo() { return e(); }
    public void setVideo(String v) { d(v); }
    public String getAuthor() { return f(); }
    public void setAuthor(String v) { e(v); }
    public String getTime() { return g(); }
    public void setTime(String v) { f(v); }
    public String getLike() { return h(); }
    public void setLike(String v) { g(v); }
    public String getView() { return i(); }
    public void setView(String v) { h(v); }
    public String getUserlike() { return j(); }
    public void setUserlike(String v) { i(v); }
    public String getFree() { return k(); }
    public void setFree(String v) { j(v); }
    public String getPrice() { return l(); }
    public void setPrice(String v) { k(v); }

    // accessors required by the Realm proxy interface
    @Override public String a() { return id; }
    @Override public void a(String v) { this.id = v; }
    @Override public String b() { return title; }
    @Override public void b(String v) { this.title = v; }
    @Override public int c() { return type; }
    @Override public void a(int v) { this.type = v; }
    @Override public String d() { return image; }
    @Override public void c(String v) { this.image = v; }
    @Override public String e() { return video; }
    @Override public void d(String v) { this.video = v; }
    @Override public String f() { return author; }
    @Override public void e(String v) { this.author = v; }
    @Override public String g() { return time; }
    @Override public void f(String v) { this.time = v; }
    @Override public String h() { return like; }
    @Override public void g(String v) { this.like = v; }
    @Override public String i() { return view; }
    @Override public void h(String v) { this.view = v; }
    @Override public String j() { return userlike; }
    @Override public void i(String v) { this.userlike = v; }
    @Override public String k() { return free; }
    @Override public void j(String v) { this.free = v; }
    @Override public String l() { return price; }
    @Override public void k(String v) { this.price = v; }
}
