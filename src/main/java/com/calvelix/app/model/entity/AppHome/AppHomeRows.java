/*
 * Serializable row that is either filled through its full constructor or created empty and filled
 * by deserialization. Afterwards it only exposes getters, and type has none.
 */
package com.calvelix.app.model.entity.AppHome;

import java.io.Serializable;

/**
 * One row of the home list. The row's position decides how iconState is shown.
 */
public class AppHomeRows implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored rows readable after recompiling, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private int type;
    private String description;
    private int iconState;
    private String unit;
    private String url;
    private String value;

    /**
     * Lets a deserializer build an empty row.
     */
    public AppHomeRows() {
    }

    public AppHomeRows(String title, int type, String description, int iconState, String unit, String url, String value) {
        this.title = title;
        this.type = type;
        this.description = description;
        this.iconState = iconState;
        this.unit = unit;
        this.url = url;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getIconState() {
        return iconState;
    }

    public String getUnit() {
        return unit;
    }

    public String getUrl() {
        return url;
    }

    public String getValue() {
        return value;
    }
}
