/*
 * Read view of one adjacency row: its relation type and direction, the other vertex of an edge,
 * the value of a property, the relation id and the relation's own properties.
 */
package com.datastax.bdp.graph.impl.data.adjacency;

import com.datastax.bdp.graph.impl.element.relation.id.local.LocalRelationId;
import com.datastax.bdp.graph.impl.element.vertex.id.VertexIdInternal;
import com.datastax.bdp.graph.impl.schema.internal.PropertyKeyInternal;
import com.datastax.bdp.graph.impl.schema.internal.RelationType;

import java.time.Duration;
import java.util.Map;

import org.apache.tinkerpop.gremlin.structure.Direction;

/**
 * An edge or a property in a vertex's adjacency list.
 */
public interface AdjacencyListEntry {
    RelationType getRelationType();

    Direction getDirection();

    VertexIdInternal getOtherVertexId();

    Object getPropertyValue();

    LocalRelationId getRelationId();

    boolean hasProperties();

    int numProperties();

    <O> O getProperty(PropertyKeyInternal propertyKey);

    /**
     * When the store writes the row, each entry becomes a column, except those whose value is
     * null.
     */
    Map<PropertyKeyInternal, Object> getProperties();

    boolean isPartialEntry();

    Duration getTTL();
}
