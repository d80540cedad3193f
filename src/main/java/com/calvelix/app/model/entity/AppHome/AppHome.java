package com.calvelix.app.model.entity.AppHome;

import java.io.Serializable;

/**
 * Reply of /getJsonAppHome; the last one received is kept by CacheUtils.
 */
public class AppHome implements Serializable {

    private static final long serialVersionUID = 1L;

    private AppHomeObj obj;

    public AppHomeObj getObj() {
        return obj;
    }

    public void setObj(AppHomeObj obj) {
        this.obj = obj;
    }
}
