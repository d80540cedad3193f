// Stand-in for the AMap SDK's AMapLocation: a position fix, or an error code with its text when none could be had.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private final int errorCode;
    private final String errorInfo;

    public AMapLocation(Location fix) {
        this(fix, LOCATION_SUCCESS, "success");
    }

    AMapLocation(Location fix, int errorCode, String errorInfo) {
        super(fix);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
