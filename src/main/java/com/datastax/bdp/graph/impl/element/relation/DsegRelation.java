package com.datastax.bdp.graph.impl.element.relation;

import com.datastax.bdp.graph.api.DsegVertex;
import com.datastax.bdp.graph.impl.element.relation.id.local.LocalRelationId;
import com.datastax.bdp.graph.impl.schema.internal.PropertyKeyInternal;
import com.datastax.bdp.graph.impl.schema.internal.RelationType;

/**
 * An edge or a vertex property.
 */
public interface DsegRelation {
    LocalRelationId localId();

    RelationType getType();

    /**
     * The vertex at the given position: 0 the out vertex, 1 the in vertex.
     */
    DsegVertex getVertex(int pos);

    /**
     * The keys of the meta properties this relation holds.
     */
    Iterable<PropertyKeyInternal> getPropertyKeysDirect();

    Object getValueDirect(PropertyKeyInternal key);
}
