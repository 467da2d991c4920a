package com.datastax.bdp.graph.api;

import com.datastax.bdp.graph.impl.element.vertex.id.VertexIdInternal;

/**
 * A vertex of the graph.
 */
public interface DsegVertex {
    VertexIdInternal assignedId();
}
