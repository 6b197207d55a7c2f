/*
 * Mutable share data: title, description, link and image URL each have a getter and a setter. The
 * default constructor leaves all four null until they are set.
 */
package com.fenrotix.auntserver.Data.Model;

public class ShareContent {
    private String title;
    private String description;
    private String link;
    /**
     * img_url keeps its underscore form in both the field and its accessors.
     */
    private String img_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
