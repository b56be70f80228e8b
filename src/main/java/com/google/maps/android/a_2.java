package com.google.maps.android;

/**
 * The one MathUtil operation the app calls: an angle in radians wrapped into [-pi, pi).
 */
public final class a_2 {

    public static double a(double n) {
        if (n >= -Math.PI && n < Math.PI) {
            return n;
        }
        double m = 2 * Math.PI;
        return ((((n + Math.PI) % m) + m) % m) - Math.PI;
    }
}
