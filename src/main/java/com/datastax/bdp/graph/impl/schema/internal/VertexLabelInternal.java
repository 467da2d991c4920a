package com.datastax.bdp.graph.impl.schema.internal;

import com.datastax.bdp.gcore.datastore.Column;

import java.util.List;

public interface VertexLabelInternal {
    SchemaInternal schema();

    SchemaIdInternal id();

    /**
     * The key of this label with the given id, or null.
     */
    PropertyKeyInternal propertyKey(SchemaIdInternal id);

    /**
     * The columns that make up a vertex id of this label.
     */
    List<Column<?>> idColumns();
}
