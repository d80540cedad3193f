// Stand-in for the AMap SDK's MapView (a map renderer): draws a plain background and the route lines, no map tiles.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;

public class MapView extends View {
    private static final int BACKGROUND = 0xFFE9E5DC;

    private final AMap map = new AMap(this);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing here; the AMap MapView needs them to create, run, pause and
     * save its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Stops the location source the map was using. */
    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }

    /** The lines are scaled to fit the view, north up, with equal metres per pixel both ways. */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (PolylineOptions line : map.getPolylines()) {
            for (LatLng p : line.getPoints()) {
                minX = Math.min(minX, p.longitude);
                maxX = Math.max(maxX, p.longitude);
                minY = Math.min(minY, p.latitude);
                maxY = Math.max(maxY, p.latitude);
            }
        }
        if (minX > maxX) {
            return;
        }
        double xFactor = Math.cos(Math.toRadians((minY + maxY) / 2));
        float pad = Math.min(getWidth(), getHeight()) / 8f;
        double span = Math.max(1e-6, Math.max((maxX - minX) * xFactor, maxY - minY));
        double scale = Math.min(getWidth(), getHeight()) - 2 * pad;
        double cx = (minX + maxX) / 2, cy = (minY + maxY) / 2;
        for (PolylineOptions line : map.getPolylines()) {
            Path path = new Path();
            for (int i = 0; i < line.getPoints().size(); i++) {
                LatLng p = line.getPoints().get(i);
                float x = (float) (getWidth() / 2f + (p.longitude - cx) * xFactor / span * scale);
                float y = (float) (getHeight() / 2f - (p.latitude - cy) / span * scale);
                if (i == 0) {
                    // A lone point still shows as a round dot.
                    path.moveTo(x, y);
                }
                path.lineTo(x, y);
            }
            linePaint.setStrokeWidth(line.getWidth());
            linePaint.setColor(line.getColor());
            canvas.drawPath(path, linePaint);
        }
    }
}
