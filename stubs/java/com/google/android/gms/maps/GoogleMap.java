package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap. It records the markers added and the camera moves, and
 * draws the markers' icons on its plain view (Web Mercator around the camera, no map tiles).
 */
public class GoogleMap {
    public final List<Marker> markers = new ArrayList<>();
    public final List<CameraUpdate> cameraMoves = new ArrayList<>();
    View view;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        if (view != null) {
            view.invalidate();
        }
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraMoves.add(update);
        if (view != null) {
            view.invalidate();
        }
    }

    void draw(Canvas canvas, int width, int height) {
        canvas.drawColor(Color.rgb(170, 211, 223));
        CameraUpdate camera = cameraMoves.isEmpty() ? new CameraUpdate(new LatLng(0, 0), 1) : cameraMoves.get(cameraMoves.size() - 1);
        double scale = 256 * Math.pow(2, camera.zoom) * view.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        for (Marker marker : markers) {
            MarkerOptions o = marker.options;
            if (o.position == null) {
                continue;
            }
            float x = (float) (width / 2.0 + (o.position.longitude - camera.target.longitude) / 360 * scale);
            float y = (float) (height / 2.0 + (mercator(camera.target.latitude) - mercator(o.position.latitude)) / (2 * Math.PI) * scale);
            Bitmap icon = o.icon == null ? null : o.icon.bitmap;
            if (icon == null) {
                canvas.drawCircle(x, y, 8 * view.getResources().getDisplayMetrics().density, paint);
            } else {
                canvas.drawBitmap(icon, x - o.anchorU * icon.getWidth(), y - o.anchorV * icon.getHeight(), null);
            }
        }
    }

    private static double mercator(double latitude) {
        double rad = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }
}
