// Stand-in for the driver's polygon geometry: the ring of points is closed back to its first point.
package com.datastax.driver.dse.geometry;

import java.util.Arrays;

import org.locationtech.jts.geom.Coordinate;

public class Polygon extends Geometry {
    public Polygon(Point... ring) {
        super(FACTORY.createPolygon(close(coordinates(ring))));
    }

    private static Coordinate[] close(Coordinate[] ring) {
        Coordinate[] closed = Arrays.copyOf(ring, ring.length + 1);
        closed[ring.length] = ring[0];
        return closed;
    }
}
