package com.datastax.bdp.graph.api.property;

import com.datastax.dse.byos.shade.com.google.common.base.Preconditions;
import org.apache.tinkerpop.gremlin.process.traversal.Contains;

import java.util.Collection;

/**
 * Whether the value is (within) or is not (without) an element of the collection condition, as
 * TinkerPop's Contains of the same name; each negates to the other.
 */
public enum Contain implements DsegPredicate {
    within, without;

    private final Contains contains = Contains.valueOf(name());

    public boolean test(Object value, Object condition) {
        return contains.test(value, (Collection) condition);
    }

    public boolean hasNegation() {
        return true;
    }

    public DsegPredicate negate() {
        return this == within ? without : within;
    }

    public boolean isValidCondition(Object condition) {
        return condition instanceof Collection;
    }

    public boolean isValidValueType(Class<?> clazz) {
        Preconditions.checkNotNull(clazz);
        return true;
    }
}
