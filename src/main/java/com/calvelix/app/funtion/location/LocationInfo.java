package com.calvelix.app.funtion.location;

/**
 * The phone's position sent with the server queries.
 */
public class LocationInfo {
    private double longitude;
    private double latitude;

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
