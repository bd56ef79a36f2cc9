// Stand-in for the AMap 3D map SDK: a marker shown on a map; it has no info window.
package com.amap.api.maps.model;

public final class Marker {

    private final MarkerOptions options;
    private final Runnable onRemove;

    public Marker(MarkerOptions options, Runnable onRemove) {
        this.options = options;
        this.onRemove = onRemove;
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
        onRemove.run();
    }
}
