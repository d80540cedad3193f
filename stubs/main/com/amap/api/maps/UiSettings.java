// Stand-in for the AMap SDK's UiSettings: the stand-in view shows no map controls.
package com.amap.api.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
