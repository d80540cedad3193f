// Stand-in for the AMap SDK's AMapLocationClientOption: how the location client asks for fixes.
package com.amap.api.location;

public class AMapLocationClientOption {
    private long interval = 2000L;

    /** Every mode is served by the GPS provider. */
    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setInterval(long intervalMillis) {
        interval = intervalMillis;
    }

    public long getInterval() {
        return interval;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
