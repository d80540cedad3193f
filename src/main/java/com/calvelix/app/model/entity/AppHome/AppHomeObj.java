/*
 * Carries three strings plus a list of rows and a list of tips, each exposed through a getter and
 * setter that store and return the value untouched. Nothing is copied or checked, so the object is
 * only as complete as whatever filled it.
 */
package com.calvelix.app.model.entity.AppHome;

import java.io.Serializable;
import java.util.List;

public class AppHomeObj implements Serializable {

    /**
     * Fixed at 1 so Java serialization accepts stored copies while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String remind;
    private String syncTime;
    private String syncShow;

    /**
     * Neither list is initialised, so getRows and getTips return null until a setter runs; the
     * setters keep the caller's own list, so later changes to it show through here.
     */
    private List<AppHomeRows> rows;
    private List<AppHomeTips> tips;

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public List<AppHomeRows> getRows() {
        return rows;
    }

    public void setRows(List<AppHomeRows> rows) {
        this.rows = rows;
    }

    public List<AppHomeTips> getTips() {
        return tips;
    }

    public void setTips(List<AppHomeTips> tips) {
        this.tips = tips;
    }

    public String getSyncShow() {
        return syncShow;
    }

    public void setSyncShow(String syncShow) {
        this.syncShow = syncShow;
    }
}
