/*
 * Serializable base holding one public error flag, false by default, which every subclass
 * inherits.
 */
package com.calvelix.app.model.data.base;

import java.io.Serializable;

public class BaseData implements Serializable {

    public boolean error;

    @Override
    public String toString() {
        return "BaseData{" +
                "error=" + error +
                '}';
    }
}
