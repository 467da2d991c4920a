package com.datastax.bdp.graph.api.property;

import java.util.function.BiPredicate;

/**
 * A predicate of the graph, tested with a property value first and the condition second.
 */
public interface DsegPredicate extends BiPredicate<Object, Object> {

    boolean hasNegation();

    DsegPredicate negate();

    boolean isValidCondition(Object condition);

    boolean isValidValueType(Class<?> clazz);

    /**
     * Any other BiPredicate: tests through it, negates through its own negate(), and accepts every
     * condition and value type.
     */
    class Wrapper implements DsegPredicate {
        private final BiPredicate predicate;

        public Wrapper(BiPredicate predicate) {
            this.predicate = predicate;
        }

        public boolean test(Object value, Object condition) {
            return predicate.test(value, condition);
        }

        public boolean hasNegation() {
            return true;
        }

        public DsegPredicate negate() {
            return new Wrapper(predicate.negate());
        }

        public boolean isValidCondition(Object condition) {
            return true;
        }

        public boolean isValidValueType(Class<?> clazz) {
            return true;
        }

        public String toString() {
            return predicate.toString();
        }
    }
}
