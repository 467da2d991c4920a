// Stand-in for the driver's circle condition: the points within a distance (in degrees) of a center.
package com.datastax.driver.dse.geometry;

import org.locationtech.jts.geom.Coordinate;

public class Circle extends Geometry {
    private final double radius;

    public Circle(Point center, double radius) {
        super(center.jts);
        this.radius = radius;
    }

    /** Every vertex must lie within the radius, measured along a great circle or on the plane. */
    @Override
    public boolean contains(Geometry other, boolean spherical) {
        Coordinate c = jts.getCoordinate();
        for (Coordinate p : other.jts.getCoordinates()) {
            if ((spherical ? greatCircleDegrees(c, p) : c.distance(p)) > radius) {
                return false;
            }
        }
        return true;
    }

    private static double greatCircleDegrees(Coordinate a, Coordinate b) {
        double lat1 = Math.toRadians(a.y), lat2 = Math.toRadians(b.y);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(b.x - a.x) / 2), 2);
        return Math.toDegrees(2 * Math.asin(Math.sqrt(h)));
    }
}
