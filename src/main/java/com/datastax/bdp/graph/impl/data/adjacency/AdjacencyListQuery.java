/*
 * Holds a query's relation-type index, direction, property intervals, order and limit unchanged.
 * `AdjacencyListStoreImpl.query` reads each field when it filters, sorts and cuts the fetched
 * entries.
 */
package com.datastax.bdp.graph.impl.data.adjacency;

import com.datastax.bdp.graph.impl.query.condition.interval.Interval;
import com.datastax.bdp.graph.impl.query.condition.order.OrderList;
import com.datastax.bdp.graph.impl.schema.internal.PropertyKeyInternal;

import java.util.Map;

import org.apache.tinkerpop.gremlin.structure.Direction;

/**
 * The arguments of AdjacencyListStore.buildQuery, for its query to run.
 */
public final class AdjacencyListQuery {
    final AdjacencyListIndex index;
    /**
     * Ignored for property types; BOTH keeps every edge.
     */
    final Direction direction;
    /**
     * An empty map keeps every entry.
     */
    final Map<PropertyKeyInternal, Interval> intervals;
    final OrderList order;
    /**
     * Passed to `Stream.limit`, so a negative value throws.
     */
    final int limit;

    AdjacencyListQuery(AdjacencyListIndex index, Direction direction, Map<PropertyKeyInternal, Interval> intervals,
                       OrderList order, int limit) {
        this.index = index;
        this.direction = direction;
        this.intervals = intervals;
        this.order = order;
        this.limit = limit;
    }
}
