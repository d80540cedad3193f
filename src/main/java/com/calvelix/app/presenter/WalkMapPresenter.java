/*
 * Records an outdoor walk on an AMap map and gives the screen its formatted figures. The presenter
 * is the map's location source: once initMap enables my-location, activate starts a high-accuracy
 * client that reports every second. Each fix moves the camera, and while recording is on, it is
 * added to the PathRecord and redrawn as a green polyline. The first fix sets the start point, the
 * start time and a fresh record. A handler ticks once per second to build the per-kilometre time
 * text. formatDistance, getPathRecord and finishRecording each recompute distance, duration and
 * speed from the stored points. finishRecording also stops recording and the timer.
 */
package com.calvelix.app.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.calvelix.app.R;
import com.calvelix.app.ble.BandManager;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.model.entity.PathRecord;
import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.OutdoorView;
import com.calvelix.app.util.UiUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WalkMapPresenter extends BasePresenter<OutdoorView> implements AMapLocationListener, LocationSource {
    private PathRecord pathRecord = new PathRecord();
    private AMap map;
    private LocationSource.OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * True until the first valid fix arrives; that fix sets up the start point, start time and
     * record.
     */
    public boolean firstLocation;
    private long startTime;
    private long endTime;
    private LatLng startPoint;
    private PolylineOptions pathLine;
    /**
     * Whole kilometres covered at the last formatDistance call; prevDistanceKm keeps the call
     * before it, so the elapsed timer restarts whenever one more kilometre is reached.
     */
    private int distanceKm = 0;
    private int prevDistanceKm = 0;
    private String elapsedText;
    /**
     * Seconds counted by timerHandler since the last kilometre mark; elapsedText is its display
     * form.
     */
    private int elapsedSeconds = 0;
    private String savedTime;
    public boolean recording;

    public WalkMapPresenter(Context context, OutdoorView view) {
        super(context, view);
    }

    /**
     * Formats seconds as HH:MM:SS, for example 125 gives "00:02:05" and 3725 gives "01:02:05";
     * zero or less gives "00:00:00", and anything from 100 hours up is capped at "99:59:59".
     */
    public static String formatDuration(int sec) {
        if (sec <= 0) {
            return "00:00:00";
        } else {
            int min = sec / 60;
            if (min < 60) {
                sec %= 60;
                return "00:" + padTwo(min) + ":" + padTwo(sec);
            } else {
                int hour = min / 60;
                if (hour > 99) {
                    return "99:59:59";
                } else {
                    min %= 60;
                    sec = sec - hour * 3600 - min * 60;
                    return padTwo(hour) + ":" + padTwo(min) + ":" + padTwo(sec);
                }
            }
        }
    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 becomes "07"; negatives and values of 10 or more are
     * returned unchanged, so -3 stays "-3".
     */
    public static String padTwo(int num) {
        if (num >= 0 && num < 10) {
            return "0" + Integer.toString(num);
        } else {
            return "" + num;
        }
    }

    /**
     * Age is the current calendar year minus the stored birth year, with no month or day taken
     * into account.
     */
    public int getAge() {
        return Calendar.getInstance().get(Calendar.YEAR) - SettingsManager.getInstance().getBirthYear();
    }

    /**
     * Sends the band 1 to turn dynamic heart rate on or 0 to turn it off, together with the age,
     * from a new background thread so the band call does not block the caller.
     */
    public void setDynamicHeart(final boolean open) {
        (new Thread() {
            @Override
            public void run() {
                if (open) {
                    UiUtils.logInfo("open outdoor DynamicHeart");
                    BandManager.getInstance().setDynamicHeart((byte) 1, WalkMapPresenter.this.getAge());
                } else {
                    UiUtils.logInfo("close outdoor DynamicHeart");
                    BandManager.getInstance().setDynamicHeart((byte) 0, WalkMapPresenter.this.getAge());
                }
            }
        }).start();
    }

    /**
     * Maximum heart rate is 206.9 - 0.67 × age; for age 30 that is 186.8. Zone 1 starts at 85% of
     * it (158.78), zone 2 at 70% (130.76), zone 3 at 60% (112.08), and zone 4 covers 0 up to 60%,
     * so 150 bpm is zone 2. Rates at or above the maximum, and negative rates, give 0.
     */
    public int getHeartZone(int heartRate) {
        float heart = heartRate;
        float maxHeartRate = (float) (206.9D - 0.67D * this.getAge());
        return heart >= maxHeartRate?0:(heart >= 0.85D * maxHeartRate?1:(heart >= 0.7D * maxHeartRate && heart < 0.85D * maxHeartRate?2:(heart >= 0.6D * maxHeartRate && heart < 0.7D * maxHeartRate?3:(heart >= 0.0F && heart < 0.6D * maxHeartRate?4:0))));
    }

    /**
     * Only the first call sets up the map and resets the record flags; every call, including later
     * ones, starts a new polyline and starts the timer.
     */
    public void initMap(MapView mapView) {
        if (this.map == null) {
            this.firstLocation = true;
            this.recording = true;
            this.map = mapView.getMap();
            this.distanceKm = 0;
            this.prevDistanceKm = 0;
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.walk)));
            // Transparent stroke and fill hide the accuracy circle around the walk icon.
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
            this.map.setMyLocationStyle(myLocationStyle);
            // Making this presenter the location source means the map calls activate and
            // deactivate, and fixes reach it through onLocationChanged.
            this.map.setLocationSource(this);
            this.map.getUiSettings().setMyLocationButtonEnabled(true);
            this.map.setMyLocationEnabled(true);
            this.map.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        }
        this.initPolyline();
        this.setTimerEnabled(true);
    }

    /**
     * Enabling sends an immediate tick to timerHandler, which then reschedules itself every
     * second; disabling removes the pending tick, which ends the chain.
     */
    public void setTimerEnabled(boolean enabled) {
        if (enabled) {
            this.timerHandler.sendEmptyMessage(0);
        } else if (this.timerHandler.hasMessages(0)) {
            this.timerHandler.removeMessages(0);
        }

    }

    private void initPolyline() {
        this.pathLine = new PolylineOptions();
        this.pathLine.width(14.0F);
        this.pathLine.color(Color.GREEN);
    }

    private void initLocation() {
        // The client is created only once per activation; deactivate sets it back to null so the
        // next activate builds a new one.
        if (this.locationClient == null) {
            this.locationClient = new AMapLocationClient(this.context);
            this.locationOption = new AMapLocationClientOption();
            this.locationClient.setLocationListener(this);
            this.locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            this.locationOption.setInterval(1000L);
            this.locationClient.setLocationOption(this.locationOption);
            this.locationClient.startLocation();
        }
    }

    /**
     * clear(true) removes the old polyline and markers, which is why onLocationChanged adds the
     * start marker again after each redraw.
     */
    private void drawRoute() {
        if (this.pathLine.getPoints().size() > 0) {
            this.map.clear(true);
            this.map.addPolyline(this.pathLine);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are dropped while no map listener is attached, that is before activate or after
        // deactivate.
        if (this.locationListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                // Forwarding the fix lets the map draw its own my-location icon; the camera is
                // then centred on the same point.
                this.locationListener.onLocationChanged(amapLocation);
                LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                this.map.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                if (this.firstLocation) {
                    this.firstLocation = false;
                    this.map.moveCamera(CameraUpdateFactory.zoomTo(17.0F));
                    this.startPoint = latLng;
                    if (this.pathRecord != null) {
                        this.pathRecord = null;
                    }
                    this.pathRecord = new PathRecord();
                    this.startTime = System.currentTimeMillis();
                    this.pathRecord.setDate(this.formatDate(this.startTime));
                }

                // After finishRecording sets recording false, fixes still move the camera but are
                // no longer stored or drawn.
                if (this.recording) {
                    this.pathRecord.addpoint(latLng);
                    this.pathLine.add(latLng);
                    this.drawRoute();
                    this.map.addMarker((new MarkerOptions().position(this.startPoint)).icon(BitmapDescriptorFactory.fromResource(R.drawable.start)));
                }
            } else {
                // Errors are only logged with their code and message; the route keeps its existing
                // points.
                Log.e("AmapErr", "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
            }
        }

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        this.locationListener = listener;
        this.initLocation();
    }

    /**
     * Stops and destroys the location client and drops the map listener, so later fixes are
     * ignored until activate runs again.
     */
    @Override
    public void deactivate() {
        this.locationListener = null;
        if (this.locationClient != null) {
            this.locationClient.stopLocation();
            this.locationClient.onDestroy();
        }

        this.locationClient = null;
    }

    @SuppressLint({"SimpleDateFormat"})
    private String formatDate(long timestamp) {
        return (new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss ")).format(new Date(timestamp));
    }

    /**
     * distance is in metres. The whole-kilometre part comes first, then two digits for the
     * remainder in units of 10 m, truncated: "2345.6" gives "2.34km" and "50" gives "0.05km".
     * Passing true ends the recording first, so the elapsed-time bookkeeping below is skipped on
     * that call.
     */
    public String formatDistance(boolean stopped) {
        PathRecord pathRecord;
        if (stopped) {
            pathRecord = this.finishRecording();
        } else {
            pathRecord = this.getPathRecord();
        }

        String distance = pathRecord.getDistance();
        this.prevDistanceKm = this.distanceKm;
        this.distanceKm = (int) (Double.valueOf(distance) / 1000.0D);
        if (this.recording) {
            // Reaching exactly one more whole kilometre than at the last call restarts the elapsed
            // counter, so the saved time then shows the time for the new kilometre.
            if (this.distanceKm - this.prevDistanceKm == 1) {
                this.elapsedSeconds = 0;
            }

            this.setSavedTime(this.elapsedText);
        }

        return this.distanceKm == 0 ? "0." + padTwo((int) (Double.valueOf(distance) / 10.0D)) + "km" : this.distanceKm + "." + padTwo((int) ((Double.valueOf(distance) - this.distanceKm * 1000) / 10.0D)) + "km";
    }

    /**
     * Takes (weight / 5 - 2) per minute since startTime and subtracts elapsed; for a weight of 60
     * after 30 minutes, that is 10 × 30 = 300 minus elapsed, truncated and followed by "K".
     */
    public String getEnergyText(int elapsed) {
        return (int) ((SettingsManager.getInstance().getWeight() / 5.0F - 2.0F) * ((float) (System.currentTimeMillis() - this.startTime) / 60000.0F) - elapsed) + "K";
    }

    public String getSavedTime() {
        return this.savedTime;
    }

    public void setSavedTime(String text) {
        this.savedTime = text;
    }

    /**
     * Duration is stored in seconds as a float string. Distance is the sum of AMapUtils line
     * distances between consecutive points, in metres, and average speed is that distance divided
     * by milliseconds. With no points, the distance is set to "0.0" and the start point, end point
     * and speed are left unchanged.
     */
    public void computeRecordStats() {
        this.pathRecord.setDuration(String.valueOf((float) (this.endTime - this.startTime) / 1000.0F));
        float distance = 0.0F;

        String pointsText;
        LatLng point;
        int index = 0;
        for (pointsText = ""; index < pathRecord.getPathline().size(); ++index) {
            if (index < this.pathRecord.getPathline().size() - 1) {
                distance += AMapUtils.calculateLineDistance(this.pathRecord.getPathline().get(index), this.pathRecord.getPathline().get(index + 1));
            }

            point = this.pathRecord.getPathline().get(index);
            pointsText = pointsText + point.latitude + "," + point.longitude + ";";
        }

        this.pathRecord.setDistance(String.valueOf(distance));
        if (this.pathRecord.getPathline().isEmpty()) {
            return;
        }
        this.pathRecord.setStartpoint(this.pathRecord.getPathline().get(0));
        this.pathRecord.setAveragespeed(String.valueOf(distance / (float) (this.endTime - this.startTime)));
        this.pathRecord.setEndpoint(this.pathRecord.getPathline().get(this.pathRecord.getPathline().size() - 1));
    }

    /**
     * Sets the end time before computing the stats so the duration covers the whole walk, then
     * stops point recording and the timer.
     */
    public PathRecord finishRecording() {
        this.endTime = System.currentTimeMillis();
        this.computeRecordStats();
        this.recording = false;
        this.setTimerEnabled(false);
        return this.pathRecord;
    }

    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Formats elapsedSeconds as minutes'seconds'', for example 75 gives 1'15'';
                    // the count goes up only after the text is built, so the text lags it by one
                    // second.
                    if (WalkMapPresenter.this.elapsedSeconds == 0) {
                        WalkMapPresenter.this.elapsedText = "0\'00\'\'";
                    } else if (WalkMapPresenter.this.elapsedSeconds >= 60) {
                        WalkMapPresenter.this.elapsedText = WalkMapPresenter.this.elapsedSeconds / 60 + "\'" + WalkMapPresenter.this.elapsedSeconds % 60 + "\'\'";
                    } else {
                        WalkMapPresenter.this.elapsedText = "0\'" + WalkMapPresenter.this.elapsedSeconds + "\'\'";
                    }

                    WalkMapPresenter.this.elapsedSeconds++;
                    WalkMapPresenter.this.timerHandler.sendEmptyMessageDelayed(0, 1000L);
                default:
            }
        }
    };

    /**
     * Refreshes the end time and statistics without stopping the recording, so the record can be
     * read while the walk continues.
     */
    public PathRecord getPathRecord() {
        this.endTime = System.currentTimeMillis();
        this.computeRecordStats();
        return this.pathRecord;
    }
}
