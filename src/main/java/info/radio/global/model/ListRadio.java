/*
 * Holds one station's numeric id, title, stream link and icon name; PlayListActivity reads all
 * four when it returns a picked station.
 */
package info.radio.global.model;

/**
 * A station of the loaded list, which next/previous and the playlist walk.
 */
public class ListRadio {
    private int id;
    private String title;
    private String link;
    private String icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
