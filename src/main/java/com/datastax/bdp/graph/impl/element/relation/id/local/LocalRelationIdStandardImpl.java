package com.datastax.bdp.graph.impl.element.relation.id.local;

import java.util.UUID;

public class LocalRelationIdStandardImpl implements LocalRelationId {
    private final UUID uuid;

    public LocalRelationIdStandardImpl(UUID uuid) {
        this.uuid = uuid;
    }

    @Override
    public UUID uuid() {
        return uuid;
    }

    /**
     * Equal to another id, or to the stored column value, with the same uuid.
     */
    @Override
    public boolean equals(Object o) {
        return uuid.equals(o instanceof LocalRelationId ? ((LocalRelationId) o).uuid() : o);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return uuid.toString();
    }
}
