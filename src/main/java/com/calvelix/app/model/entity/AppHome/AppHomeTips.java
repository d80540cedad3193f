/*
 * Serializable title and link pair with getters only, so its fields are filled by deserialization.
 */
package com.calvelix.app.model.entity.AppHome;

import java.io.Serializable;

public class AppHomeTips implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
