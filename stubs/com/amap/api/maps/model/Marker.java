// Stand-in for the AMap 3D map SDK: a marker shown on a map; it has no info window.
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

public final class Marker {

    private final MarkerOptions options;
    /** The map's list this marker is in, and the view that draws it. */
    private final List<Marker> owner;
    private final View view;

    public Marker(MarkerOptions options, List<Marker> owner, View view) {
        this.options = options;
        this.owner = owner;
        this.view = view;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public String getTitle() {
        return options.getTitle();
    }

    /** Nothing to hide: this map shows no info windows. */
    public void hideInfoWindow() {
    }

    public void remove() {
        owner.remove(this);
        view.invalidate();
    }
}
