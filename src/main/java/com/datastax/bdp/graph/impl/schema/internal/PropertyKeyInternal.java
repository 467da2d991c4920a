package com.datastax.bdp.graph.impl.schema.internal;

import com.datastax.bdp.gcore.datastore.Column;
import com.datastax.bdp.graph.api.model.Cardinality;

public interface PropertyKeyInternal extends RelationType {
    Cardinality cardinality();

    /**
     * The column holding this key's value in a vertex property row.
     */
    Column<?> getVertexColumn();

    /**
     * The column holding this key's value as a meta property of a relation.
     */
    Column<?> getRelationColumn();

    /**
     * The condition value in this key's type; IllegalArgumentException where it cannot be.
     */
    Object convertCondition(Object value);
}
