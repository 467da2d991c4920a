package com.datastax.bdp.graph.impl.schema.internal;

/**
 * The id of a schema element.
 */
public interface SchemaIdInternal {
    int id();
}
