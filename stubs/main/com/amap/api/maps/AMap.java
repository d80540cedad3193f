// Stand-in for the AMap SDK's map controller: keeps the lines it is given and switches the location source.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
    private LocationSource locationSource;
    private boolean myLocationEnabled;

    /** Receives the location source's fixes while my-location is on; the view draws no own-position mark. */
    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Turning my-location on activates the location source; turning it off deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(myLocationListener);
            } else {
                locationSource.deactivate();
            }
        }
    }

    public void setMyLocationType(int type) {
    }

    /** The view draws the track in its own bounds, so the camera does not move it. */
    public void moveCamera(CameraUpdate update) {
    }

    /** Removes the lines; the own-position layer stays either way. */
    public void clear(boolean keepMyLocation) {
        polylines.clear();
        view.invalidate();
    }

    /** Draws a copy of the line as it is now; later points added to the options are not drawn. */
    public void addPolyline(PolylineOptions options) {
        PolylineOptions copy = new PolylineOptions().width(options.getWidth()).color(options.getColor());
        for (LatLng point : options.getPoints()) {
            copy.add(point);
        }
        polylines.add(copy);
        view.invalidate();
    }

    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    /** The view draws no markers. */
    public void addMarker(MarkerOptions options) {
    }
}
