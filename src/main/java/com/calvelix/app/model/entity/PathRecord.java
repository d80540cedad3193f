/*
 * Mutable record of one run. Points are appended to pathline as they arrive, while distance,
 * duration, average speed and date are kept as strings formatted elsewhere.
 */
package com.calvelix.app.model.entity;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The track of one outdoor run: its points and the figures worked out when it ends.
 */
public class PathRecord {

    /**
     * Start and end points have setters only and no getters.
     */
    private LatLng startpoint;
    private LatLng endpoint;
    /**
     * Starts empty and is never null. getPathline hands out this same list, so changes made by
     * callers show up here.
     */
    private List<LatLng> pathline = new ArrayList<LatLng>();
    private String distance;
    private String duration;
    private String averagespeed;
    private String date;

    public void addpoint(LatLng point) {
        pathline.add(point);
    }

    public List<LatLng> getPathline() {
        return pathline;
    }

    public void setStartpoint(LatLng startpoint) {
        this.startpoint = startpoint;
    }

    public void setEndpoint(LatLng endpoint) {
        this.endpoint = endpoint;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setAveragespeed(String averagespeed) {
        this.averagespeed = averagespeed;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
