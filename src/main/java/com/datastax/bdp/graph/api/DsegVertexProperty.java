package com.datastax.bdp.graph.api;

/**
 * A vertex property, which holds a value.
 */
public interface DsegVertexProperty<V> {
    V value();
}
