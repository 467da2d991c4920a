package com.datastax.bdp.graph.impl.data.adjacency;

import com.datastax.bdp.gcore.context.Context;
import com.datastax.bdp.gcore.datastore.DataStoreException;
import com.datastax.bdp.graph.api.DsegVertex;
import com.datastax.bdp.graph.impl.element.vertex.id.VertexIdInternal;
import com.datastax.bdp.graph.impl.query.condition.interval.Interval;
import com.datastax.bdp.graph.impl.query.condition.order.OrderList;
import com.datastax.bdp.graph.impl.schema.internal.PropertyKeyInternal;

import java.util.Map;

import org.apache.tinkerpop.gremlin.structure.Direction;

/**
 * An AdjacencyListStore is the repository for adjacency lists.
 *
 */
public interface AdjacencyListStore
{
    /**
     * Builds and returns an AdjacencyListQuery instance for the arguments.
     * Does not execute the query in store
     *
     * From a design point of view, the AdjacencyListQuery instance wraps the
     * information used to craft a datastore query (eg. datastore specific options)
     *
     * @param index the index use in the execution plan
     * @param direction the direction of the elements being looked for (used for edge only)
     * @param intervals a map of property intervals
     * @param order a sorting order
     * @return a AdjacencyListQuery instance
     */
    AdjacencyListQuery buildQuery(AdjacencyListIndex index,
                                  Direction direction,
                                  Map<PropertyKeyInternal, Interval> intervals,
                                  OrderList order,
                                  int limit);

    /**
     * Executes and returns the result of an AdjacencyListQuery instance
     */
    AdjacencyListEntries query(final Context context, final DsegVertex vertex, final AdjacencyListQuery query) throws DataStoreException;

    /**
     * Writes the given mutations. Because they are keyed by vertex id, each vertex has at most one
     * Mutation per call. Failures in the store surface as DataStoreException.
     */
    void persist(final Context context, Map<VertexIdInternal, Mutation> mutatedVertexLookup) throws DataStoreException;
}
