// Stand-in for the driver's point geometry.
package com.datastax.driver.dse.geometry;

import org.locationtech.jts.geom.Coordinate;

public class Point extends Geometry {
    public Point(double x, double y) {
        super(FACTORY.createPoint(new Coordinate(x, y)));
    }
}
