// Stand-in for the AMap SDK's map controller: keeps the overlays, camera and my-location settings it is given.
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
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
    private LatLng cameraTarget;
    private float cameraZoom = 10f;
    private MyLocationStyle myLocationStyle;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private Location myLocation;

    /** Receives the location source's fixes while my-location is on. */
    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            view.invalidate();
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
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

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            cameraZoom = update.zoom;
        }
        view.invalidate();
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    /** Removes the markers and lines; the own-position layer stays either way. */
    public void clear(boolean keepMyLocation) {
        markers.clear();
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

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }
}
