/*
 * The schema type for edge labels, which also carry a cardinality.
 */
package com.datastax.bdp.graph.impl.schema.internal;

import com.datastax.bdp.graph.api.model.Cardinality;

public interface EdgeLabelInternal extends RelationType {
    Cardinality cardinality();
}
