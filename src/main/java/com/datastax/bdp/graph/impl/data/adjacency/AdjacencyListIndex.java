package com.datastax.bdp.graph.impl.data.adjacency;

import com.datastax.bdp.graph.impl.schema.internal.RelationType;

/**
 * The part of adjacency lists a query reads: the entries of one relation type.
 */
public final class AdjacencyListIndex {
    final RelationType relationType;

    public AdjacencyListIndex(RelationType relationType) {
        this.relationType = relationType;
    }
}
