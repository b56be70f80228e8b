/*
 * Point quadtree for items that report their position through d(). Insertion descends by comparing
 * the point with each node's center and stores the item in a leaf's LinkedHashSet. A leaf splits
 * into four children once it holds more than 50 items, up to depth 40. The range query walks only
 * nodes whose bounds overlap the searched rectangle.
 */
package com.google.maps.android.e;

import com.google.maps.android.c.b;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class a_2<T extends a_2.a_3> {
    /**
     * Items of a leaf; null until the first insert and set back to null when the node splits.
     */
    public Set<T> b;
    /**
     * Children ordered low-x/low-y, high-x/low-y, low-x/high-y, high-x/high-y; null for a leaf.
     */
    public List<a_2<T>> c = null;
    public final com.google.maps.android.c.a_2 a;
    private final int d;

    private a_2(com.google.maps.android.c.a_2 bounds, int depth) {
        this.a = bounds;
        this.d = depth;
    }

    public a_2() {
        this(new com.google.maps.android.c.a_2(0.0d, 1.0d, 0.0d, 1.0d));
    }

    private a_2(com.google.maps.android.c.a_2 bounds) {
        this(bounds, 0);
    }

    private a_2(double minX, double maxX, double minY, double maxY, int depth) {
        this(new com.google.maps.android.c.a_2(minX, maxX, minY, maxY), depth);
    }

    public final void a(double x, double y, T item) {
        a_2<T> tree = this;
        // descend to the leaf whose quadrant holds the point
        while (tree.c != null) {
            // A coordinate equal to the center goes to the higher quadrant. A point outside the
            // bounds is not rejected and follows the same comparisons.
            if (y < tree.a.f) {
                if (x < tree.a.e) {
                    tree = tree.c.get(0);
                } else {
                    tree = tree.c.get(1);
                }
            } else if (x < tree.a.e) {
                tree = tree.c.get(2);
            } else {
                tree = tree.c.get(3);
            }
        }
        if (tree.b == null) {
            tree.b = new LinkedHashSet<>();
        }
        tree.b.add(item);
        // For example, the 51st item in a leaf at depth 3 splits it, while a leaf at depth 40
        // keeps growing.
        if (tree.b.size() > 50 && tree.d < 40) {
            tree.a();
        }
    }

    // splits this node into four quadrants and moves its items into them
    private void a() {
        this.c = new ArrayList<>(4);
        this.c.add(new a_2<>(this.a.a, this.a.e, this.a.b, this.a.f, this.d + 1));
        this.c.add(new a_2<>(this.a.e, this.a.c, this.a.b, this.a.f, this.d + 1));
        this.c.add(new a_2<>(this.a.a, this.a.e, this.a.f, this.a.d, this.d + 1));
        this.c.add(new a_2<>(this.a.e, this.a.c, this.a.f, this.a.d, this.d + 1));
        Set<T> items = this.b;
        // c is set and b cleared before reinserting, so a(...) descends into the new children
        // instead of re-adding to this node; if every item lands in one child, that child splits
        // again.
        this.b = null;
        for (T item : items) {
            a(item.d().a, item.d().b, item);
        }
    }

    public final void a(com.google.maps.android.c.a_2 searchBounds, Collection<T> collection) {
        com.google.maps.android.c.a_2 bounds = this.a;
        // The comparisons are strict, so rectangles that only share an edge count as disjoint and
        // are skipped.
        if (searchBounds.a < bounds.c && bounds.a < searchBounds.c && searchBounds.b < bounds.d && bounds.b < searchBounds.d) {
            if (this.c != null) {
                for (a_2<T> child : this.c) {
                    child.a(searchBounds, collection);
                }
            } else if (this.b != null) {
                // the whole node lies inside the searched area
                if (bounds.a >= searchBounds.a && bounds.c <= searchBounds.c && bounds.b >= searchBounds.b && bounds.d <= searchBounds.d) {
                    collection.addAll(this.b);
                    return;
                }
                for (T item : this.b) {
                    b point = item.d();
                    if (searchBounds.a(point.a, point.b)) {
                        collection.add(item);
                    }
                }
            }
        }
    }

    public interface a_3 {
        b d();
    }

}
