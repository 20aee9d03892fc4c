/*
 * Standalone holder with the same fields as MainVideoModel.MenuList. Its fields are public and
 * also have matching getters and setters, so direct access and the accessors reach the same
 * values.
 */
package ir.valmelio.topclip.model;

import java.util.ArrayList;

public class MenuObj {

    public String id;
    public String title;
    public String cat;
    public ArrayList sub_title;
    public ArrayList sub_cat;
    public ArrayList sub_image;
    public String image;

    /**
     * Leaves every field null; fill it through the setters or the public fields.
     */
    public MenuObj() {
    }

    /**
     * The argument order differs from MenuList's field layout: cat comes third, before the three
     * sub lists, and image comes last. The lists are stored by reference, not copied, so later
     * changes to the caller's list show up here.
     */
    public MenuObj(String id, String title, String cat, ArrayList sub_title, ArrayList sub_cat, ArrayList sub_image, String image) {
        this.id = id;
        this.title = title;
        this.cat = cat;
        this.sub_title = sub_title;
        this.sub_cat = sub_cat;
        this.sub_image = sub_image;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public ArrayList getSub_title() {
        return sub_title;
    }

    public void setSub_title(ArrayList sub_title) {
        this.sub_title = sub_title;
    }

    public ArrayList getSub_cat() {
        return sub_cat;
    }

    public void setSub_cat(ArrayList sub_cat) {
        this.sub_cat = sub_cat;
    }

    public ArrayList getSub_image() {
        return sub_image;
    }

    public void setSub_image(ArrayList sub_image) {
        this.sub_image = sub_image;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
