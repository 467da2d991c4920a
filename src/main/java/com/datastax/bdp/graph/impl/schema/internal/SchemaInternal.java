package com.datastax.bdp.graph.impl.schema.internal;

/**
 * The schema as the storage layer reads it; null where no element has the id.
 */
public interface SchemaInternal {
    EdgeLabelInternal edgeLabel(SchemaIdInternal id);

    VertexLabelInternal vertexLabel(SchemaIdInternal id);
}
