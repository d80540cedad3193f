// Stand-in for the AMap SDK's BitmapDescriptor: a map icon, which the stand-in view does not draw.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
