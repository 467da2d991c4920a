// Stand-in for the driver's geo search predicates: whether a geometry lies inside a circle or polygon.
package com.datastax.dse.graph.internal;

import com.datastax.driver.dse.geometry.Geometry;

import java.util.function.BiPredicate;

public enum GeoPredicate implements BiPredicate<Object, Object> {
    inside(true),
    insideCartesian(false);

    private final boolean spherical;

    GeoPredicate(boolean spherical) {
        this.spherical = spherical;
    }

    public boolean test(Object value, Object condition) {
        return value instanceof Geometry && condition instanceof Geometry
                && ((Geometry) condition).contains((Geometry) value, spherical);
    }
}
