package com.datastax.bdp.graph.impl.data.adjacency;

/**
 * The entries a query found, in its order.
 */
public interface AdjacencyListEntries extends Iterable<AdjacencyListEntry> {
}
