package com.calvelix.app.model.entity;

import java.util.List;

/**
 * Reply of /checkRomVersion: success true means the band firmware is current, false lists the updates in obj.
 */
public class RomUpdate {

    private boolean success;

    private List<RomEntity> obj;

    public boolean isSuccess() {
        return success;
    }

    public List<RomEntity> getObj() {
        return obj;
    }
}
