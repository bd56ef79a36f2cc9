// Stand-in for the AMap 3D map SDK: the markers, lines and camera of a map view. There are no map
// tiles; the view draws the overlays on a blank background.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMarkerClickListener {
        /** @return true when the click was handled */
        boolean onMarkerClick(Marker marker);
    }

    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    OnMarkerClickListener markerClickListener;
    private final View view;
    private CameraUpdate camera;

    AMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines, view);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    /** Removes every marker and line. */
    public void clear() {
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
        view.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** The box to show: the camera's, or else the one holding all overlays; null when there is none. */
    LatLngBounds visibleBounds() {
        if (camera != null) {
            return camera.bounds;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean any = false;
        for (Marker m : markers) {
            if (m.getOptions().getPosition() != null) {
                builder.include(m.getOptions().getPosition());
                any = true;
            }
        }
        for (Polyline p : polylines) {
            for (LatLng point : p.getOptions().getPoints()) {
                builder.include(point);
                any = true;
            }
        }
        return any ? builder.build() : null;
    }

    int padding() {
        return camera != null ? camera.padding : 30;
    }
}
