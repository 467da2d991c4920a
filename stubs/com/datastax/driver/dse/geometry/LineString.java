// Stand-in for the driver's line string geometry.
package com.datastax.driver.dse.geometry;

public class LineString extends Geometry {
    public LineString(Point... points) {
        super(FACTORY.createLineString(coordinates(points)));
    }
}
