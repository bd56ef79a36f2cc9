// Stand-in for the AMap 3D map SDK: a map view without tiles. It draws the lines and markers of its
// AMap on a plain background, scaled so the camera box (or all overlays) fits, and passes taps on a
// marker to the marker click listener. The lifecycle calls keep nothing to save or release but the
// overlays, which onDestroy drops.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class TextureMapView extends View {

    private final AMap mMap = new AMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Screen position = offset + (longitude, -latitude) * scale, set at each draw. */
    private float mScale, mOffsetX, mOffsetY;

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return mMap;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        mMap.clear();
    }

    private float x(LatLng p) {
        return mOffsetX + (float) p.longitude * mScale;
    }

    private float y(LatLng p) {
        return mOffsetY - (float) p.latitude * mScale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(242, 239, 233));
        LatLngBounds bounds = mMap.visibleBounds();
        if (bounds == null) {
            return;
        }
        float pad = mMap.padding();
        double spanX = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-4);
        double spanY = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-4);
        mScale = (float) Math.min((getWidth() - 2 * pad) / spanX, (getHeight() - 2 * pad) / spanY);
        mOffsetX = getWidth() / 2f - (float) (bounds.southwest.longitude + bounds.northeast.longitude) / 2f * mScale;
        mOffsetY = getHeight() / 2f + (float) (bounds.southwest.latitude + bounds.northeast.latitude) / 2f * mScale;
        mPaint.setStyle(Paint.Style.STROKE);
        for (Polyline line : mMap.polylines) {
            Path path = new Path();
            List<LatLng> points = line.getOptions().getPoints();
            for (int i = 0; i < points.size(); i++) {
                if (i == 0) {
                    path.moveTo(x(points.get(i)), y(points.get(i)));
                } else {
                    path.lineTo(x(points.get(i)), y(points.get(i)));
                }
            }
            mPaint.setColor(line.getOptions().getColor());
            mPaint.setStrokeWidth(line.getOptions().getWidth());
            canvas.drawPath(path, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.RED);
        for (Marker marker : mMap.markers) {
            LatLng p = marker.getOptions().getPosition();
            Bitmap icon = marker.getOptions().getIcon() != null ? marker.getOptions().getIcon().getBitmap(getContext()) : null;
            if (p == null) {
                continue;
            }
            if (icon != null) {
                canvas.drawBitmap(icon, x(p) - icon.getWidth() / 2f, y(p) - icon.getHeight(), mPaint);
            } else {
                canvas.drawCircle(x(p), y(p), 10f, mPaint);
            }
        }
    }

    /** A tap within 40 px of a marker's position (the topmost first) goes to the click listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || mMap.markerClickListener == null || mScale == 0f) {
            return true;
        }
        List<Marker> markers = new ArrayList<>(mMap.markers);
        for (int i = markers.size() - 1; i >= 0; i--) {
            LatLng p = markers.get(i).getOptions().getPosition();
            if (p != null && Math.hypot(event.getX() - x(p), event.getY() - y(p)) < 40) {
                mMap.markerClickListener.onMarkerClick(markers.get(i));
                break;
            }
        }
        return true;
    }
}
