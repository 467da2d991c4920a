/*
 * Checks the spatial predicates: inside measures on the sphere and insideCartesian on the plane,
 * and a value that is not a geometry is neither a valid condition nor matched.
 */
package com.datastax.bdp.graph.api.property;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.datastax.driver.dse.geometry.Circle;
import com.datastax.driver.dse.geometry.LineString;
import com.datastax.driver.dse.geometry.Point;
import com.datastax.driver.dse.geometry.Polygon;
import org.junit.jupiter.api.Test;

class SpatialPredicateTest {

    @Test
    void circleOnSphereAndPlane() {
        // 30 degrees of longitude apart at latitude 80: about 5.2 degrees on the sphere.
        Circle circle = new Circle(new Point(0, 80), 10);
        Point point = new Point(30, 80);
        assertTrue(SpatialPredicate.inside.test(point, circle));
        // On the plane the two points are 30 units apart, more than the radius 10.
        assertFalse(SpatialPredicate.insideCartesian.test(point, circle));
    }

    @Test
    void polygonAndNonGeometry() {
        Polygon square = new Polygon(new Point(0, 0), new Point(10, 0), new Point(10, 10), new Point(0, 10));
        // The segment from (1,1) to (9,9) lies within the 10-by-10 square.
        assertTrue(SpatialPredicate.insideCartesian.test(new LineString(new Point(1, 1), new Point(9, 9)), square));
        // The segment ends at x = 11, outside the square, so it is not inside.
        assertFalse(SpatialPredicate.inside.test(new LineString(new Point(1, 1), new Point(11, 9)), square));
        // A WKT text is not a geometry object, so it is refused as a condition and never matched.
        assertFalse(SpatialPredicate.inside.isValidCondition("POINT (1 1)"));
        assertFalse(SpatialPredicate.inside.test(new Point(1, 1), "POINT (1 1)"));
    }
}
