package com.datastax.bdp.graph.api.model;

/**
 * How many values of a property key a vertex holds, or how many edges of a label two vertices
 * share.
 */
public enum Cardinality {
    Single, Multiple
}
