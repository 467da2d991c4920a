// Stand-in for the driver's geometry base type: a shape in x (longitude) and y (latitude) degrees, held by JTS.
package com.datastax.driver.dse.geometry;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;

public abstract class Geometry {
    static final GeometryFactory FACTORY = new GeometryFactory();

    final org.locationtech.jts.geom.Geometry jts;

    Geometry(org.locationtech.jts.geom.Geometry jts) {
        this.jts = jts;
    }

    /** Whether the other shape lies inside this one; a shape other than a circle compares on the plane. */
    public boolean contains(Geometry other, boolean spherical) {
        return jts.covers(other.jts);
    }

    static Coordinate[] coordinates(Point[] points) {
        Coordinate[] coordinates = new Coordinate[points.length];
        for (int i = 0; i < points.length; i++) {
            coordinates[i] = points[i].jts.getCoordinate();
        }
        return coordinates;
    }
}
