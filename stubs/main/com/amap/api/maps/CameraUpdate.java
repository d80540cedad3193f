// Stand-in for the AMap SDK's CameraUpdate: a change of the map's centre or zoom, which the stand-in view does not use.
package com.amap.api.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
