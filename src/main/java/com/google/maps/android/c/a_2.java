/*
 * Immutable axis-aligned rectangle with a precomputed center; a(x, y) tests containment with the
 * edges included.
 */
package com.google.maps.android.c;

public final class a_2 {
    public final double a;
    public final double b;
    public final double c;
    public final double d;
    public final double e;
    public final double f;

    /**
     * Argument order differs from field order: a=minX, b=minY, c=maxX, d=maxY.
     */
    public a_2(final double minX, final double maxX, final double minY, final double maxY) {
        this.a = minX;
        this.b = minY;
        this.c = maxX;
        this.d = maxY;
        this.e = (minX + maxX) / 2.0;
        this.f = (minY + maxY) / 2.0;
    }

    public final boolean a(final double x, final double y) {
        return this.a <= x && x <= this.c && this.b <= y && y <= this.d;
    }
}
