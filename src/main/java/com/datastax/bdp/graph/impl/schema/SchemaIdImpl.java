/*
 * A schema id holding a single int, which serves as its equality, hash and text form.
 */
package com.datastax.bdp.graph.impl.schema;

import com.datastax.bdp.graph.impl.schema.internal.SchemaIdInternal;

public final class SchemaIdImpl implements SchemaIdInternal {
    private final int id;

    public SchemaIdImpl(int id) {
        this.id = id;
    }

    @Override
    public int id() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        // Only another SchemaIdImpl can be equal; a different SchemaIdInternal implementation with
        // the same int is not.
        return o instanceof SchemaIdImpl && ((SchemaIdImpl) o).id == id;
    }

    @Override
    public int hashCode() {
        // The int itself is the hash, consistent with equals.
        return id;
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
