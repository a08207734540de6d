// Stand-in for Google Maps' Marker: what it was given, as put on the map.
package com.google.android.gms.maps.model;

public class Marker {

    private final MarkerOptions options;
    private boolean draggable;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void showInfoWindow() {
    }

}
