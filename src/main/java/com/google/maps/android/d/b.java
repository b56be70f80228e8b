/*
 * Converts between LatLng and Mercator-style planar coordinates scaled by the width held in a; the
 * second a method applies the inverse formulas.
 */
package com.google.maps.android.d;

import com.google.android.gms.maps.model.LatLng;

public final class b {
    final double a;

    public b(double worldWidth) {
        this.a = worldWidth;
    }

    public final a_2 a(LatLng latLng) {
        double x = (latLng.b / 360.0) + 0.5;
        double siny = Math.sin(Math.toRadians(latLng.a));
        double y = 0.5 * Math.log((siny + 1.0) / (1.0 - siny));
        double x2 = x * this.a;
        // 6.283185307179586 is 2 * PI
        double y2 = ((-y) / 6.283185307179586) + 0.5;
        // For example, with width 256 and a LatLng of (0, 0): x = 0.5·256 = 128, siny = 0 so y =
        // 0, y2 = 0.5, and both results are 128.
        return new a_2(x2, y2 * this.a);
    }

    public final LatLng a(com.google.maps.android.c.b point) {
        double x = point.a;
        double longitude = (360.0 * ((x / this.a) - 0.5));
        double y = 0.5 - (point.b / this.a);
        double latitude = 90.0 - (Math.toDegrees(Math.atan(Math.exp((-y) * 2.0 * 3.141592653589793)) * 2.0));
        LatLng latLng = new LatLng(latitude, longitude);
        return latLng;
    }
}
