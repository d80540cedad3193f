// Stand-in for the AMap SDK's MyLocationStyle: how the user's own position is marked, which the stand-in view does not draw.
package com.amap.api.maps.model;

public final class MyLocationStyle {
    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }
}
