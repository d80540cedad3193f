// Stand-in for the AMap SDK's MarkerOptions: a marker's position and icon, taken and not kept (the map draws no markers).
package com.amap.api.maps.model;

public final class MarkerOptions {
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
