// Stand-in for Google Maps' Circle: what it was given, as put on the map.
package com.google.android.gms.maps.model;

public class Circle {

    private final CircleOptions options;
    private boolean visible;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
