package com.datastax.bdp.graph.impl.query.condition.interval;

/**
 * The values between a start and an end, each included or not; a null bound leaves its side open.
 */
public final class Interval<T extends Comparable<? super T>> {
    private final T start;
    private final boolean startInclusive;
    private final T end;
    private final boolean endInclusive;

    public Interval(T start, boolean startInclusive, T end, boolean endInclusive) {
        this.start = start;
        this.startInclusive = startInclusive;
        this.end = end;
        this.endInclusive = endInclusive;
    }

    /**
     * False for null, the value of an absent property.
     */
    public boolean contains(T value) {
        if (value == null)
            return false;
        int fromStart = start == null ? 1 : value.compareTo(start);
        int toEnd = end == null ? -1 : value.compareTo(end);
        return (fromStart > 0 || fromStart == 0 && startInclusive) && (toEnd < 0 || toEnd == 0 && endInclusive);
    }
}
