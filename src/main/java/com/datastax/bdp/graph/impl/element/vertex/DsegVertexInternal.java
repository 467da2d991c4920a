package com.datastax.bdp.graph.impl.element.vertex;

import com.datastax.bdp.graph.impl.element.vertex.id.VertexIdInternal;

public interface DsegVertexInternal {
    VertexIdInternal assignedId();
}
