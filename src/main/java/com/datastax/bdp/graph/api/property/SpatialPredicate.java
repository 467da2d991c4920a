/*
 * Two geospatial predicates, inside and insideCartesian, each delegating test to the GeoPredicate
 * constant of the same name. Neither has a negation, and both accept only Geometry conditions and
 * Geometry-typed values.
 */
package com.datastax.bdp.graph.api.property;

import com.datastax.driver.dse.geometry.Geometry;
import com.datastax.dse.byos.shade.com.google.common.base.Preconditions;
import com.datastax.dse.graph.internal.GeoPredicate;

public enum SpatialPredicate implements DsegPredicate {
    inside {
        public boolean test(Object value, Object condition) {
            return GeoPredicate.inside.test(value, condition);
        }

        public String toString() {
            return "inside";
        }

        // negate below always throws for this constant, so false here tells callers that no
        // negated form exists.
        public boolean hasNegation() {
            return false;
        }

        public DsegPredicate negate() {
            throw new UnsupportedOperationException();
        }
    },
    insideCartesian {
        public boolean test(Object value, Object condition) {
            return GeoPredicate.insideCartesian.test(value, condition);
        }

        public String toString() {
            return "insideCartesian";
        }

        public boolean hasNegation() {
            return false;
        }

        public DsegPredicate negate() {
            throw new UnsupportedOperationException();
        }
    };

    public boolean isValidCondition(Object condition) {
        return condition != null && condition instanceof Geometry;
    }

    public boolean isValidValueType(Class<?> clazz) {
        // A null class fails here with NullPointerException instead of returning false.
        Preconditions.checkNotNull(clazz);
        return Geometry.class.isAssignableFrom(clazz);
    }
}
