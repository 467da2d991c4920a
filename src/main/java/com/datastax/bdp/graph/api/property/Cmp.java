package com.datastax.bdp.graph.api.property;

import com.datastax.dse.byos.shade.com.google.common.base.Preconditions;
import org.apache.tinkerpop.gremlin.process.traversal.Compare;

/**
 * Compares as TinkerPop's Compare of the same name (numbers across widths); each negates to its
 * opposite. The ordering forms need a Comparable condition and value type.
 */
public enum Cmp implements DsegPredicate {
    eq, neq, gt, gte, lt, lte;

    private final Compare compare = Compare.valueOf(name());

    public boolean test(Object value, Object condition) {
        return compare.test(value, condition);
    }

    public boolean hasNegation() {
        return true;
    }

    public DsegPredicate negate() {
        return valueOf(compare.negate().name());
    }

    private boolean ordering() {
        return this != eq && this != neq;
    }

    public boolean isValidCondition(Object condition) {
        return condition != null && (!ordering() || condition instanceof Comparable);
    }

    public boolean isValidValueType(Class<?> clazz) {
        Preconditions.checkNotNull(clazz);
        return !ordering() || Comparable.class.isAssignableFrom(clazz);
    }
}
