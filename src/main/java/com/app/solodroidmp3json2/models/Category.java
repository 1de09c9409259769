/*
 * Data holder shared by parsed categories and playlist rows. The constructors and setters only
 * assign fields. _id stays 0 until set_id assigns it.
 */
package com.app.solodroidmp3json2.models;

/**
 * A category of the content JSON, or a user playlist from DbPlaylist (id, title, image, _id).
 */
public class Category {

    public String id = "";
    public String title = "";
    public String image = "";
    public int _id;

    public Category() {
    }

    /**
     * Only id is given. title and image keep their empty-string defaults.
     */
    public Category(String id) {
        this.id = id;
    }

    public Category(String id, String title, String image) {
        this.id = id;
        this.title = title;
        this.image = image;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

}
