package com.calvelix.app.model.entity;

/**
 * Reply of /checkApkVersion: success true means the app is up to date, false carries the update in obj.
 */
public class ApkVersion {

    private boolean success;

    private UpdateEntity obj;

    public boolean isSuccess() {
        return success;
    }

    public UpdateEntity getObj() {
        return obj;
    }
}
