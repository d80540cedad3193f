/*
 * Wraps one ApkVersion in results beside the inherited error flag; toString prints results but not
 * error.
 */
package com.calvelix.app.model.data;

import com.calvelix.app.model.data.base.BaseData;
import com.calvelix.app.model.entity.ApkVersion;

public class ApkVersionData extends BaseData {

    public ApkVersion results;

    @Override
    public String toString() {
        return "ApkVersionData{" +
                "results=" + results +
                '}';
    }
}
