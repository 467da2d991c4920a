package com.datastax.bdp.graph.impl.element.relation;

import org.apache.tinkerpop.gremlin.structure.Direction;

/**
 * An edge's direction as seen from one of its two vertices.
 */
public final class EdgeDirection {
    private EdgeDirection() {
    }

    /**
     * Position 0 is the out vertex, which sees the edge as OUT; position 1 sees it as IN.
     */
    public static Direction fromPosition(int pos) {
        if (pos == 0)
            return Direction.OUT;
        if (pos == 1)
            return Direction.IN;
        throw new IllegalArgumentException("Invalid position: " + pos);
    }
}
