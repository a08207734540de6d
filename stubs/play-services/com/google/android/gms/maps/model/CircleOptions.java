// Stand-in for Google Maps' CircleOptions.
package com.google.android.gms.maps.model;

public class CircleOptions {

    LatLng center;
    double radius;
    /**
     * Defaults to 0 here, where Maps defaults to opaque black.
     */
    int strokeColor;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

}
