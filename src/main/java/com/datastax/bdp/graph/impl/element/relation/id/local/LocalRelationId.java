package com.datastax.bdp.graph.impl.element.relation.id.local;

import java.util.UUID;

/**
 * The id of a relation within its vertex's adjacency list, as stored in the relation's id column.
 */
public interface LocalRelationId {
    UUID uuid();
}
