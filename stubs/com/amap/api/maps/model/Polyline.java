// Stand-in for the AMap 3D map SDK: a line shown on a map.
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

public final class Polyline {

    private final PolylineOptions options;
    /** The map's list this polyline is in, and the view that draws it. */
    private final List<Polyline> owner;
    private final View view;

    public Polyline(PolylineOptions options, List<Polyline> owner, View view) {
        this.options = options;
        this.owner = owner;
        this.view = view;
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public void remove() {
        owner.remove(this);
        view.invalidate();
    }
}
