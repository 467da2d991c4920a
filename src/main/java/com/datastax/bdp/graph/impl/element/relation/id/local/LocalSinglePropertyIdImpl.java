package com.datastax.bdp.graph.impl.element.relation.id.local;

import com.datastax.bdp.graph.impl.schema.internal.SchemaIdInternal;

import java.util.UUID;

/**
 * A vertex has at most one property of a single key, so its id is derived from the key's id.
 */
public final class LocalSinglePropertyIdImpl extends LocalRelationIdStandardImpl {
    public LocalSinglePropertyIdImpl(SchemaIdInternal propertyKeyId) {
        super(new UUID(0, propertyKeyId.id()));
    }
}
