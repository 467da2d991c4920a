package com.datastax.bdp.graph.impl.data.adjacency;

/**
 * A cache of adjacency lists.
 */
public interface AdjacencyListStoreCache {
}
