package com.datastax.bdp.graph.impl.schema.internal;

import java.util.List;

/**
 * An edge label or a property key.
 */
public interface RelationType {
    enum Category {
        EdgeLabel, PropertyKey;

        public boolean isPropertyKey() {
            return this == PropertyKey;
        }
    }

    Category category();

    SchemaIdInternal id();

    /**
     * The meta property of the given name, or null if this type has none so named.
     */
    PropertyKeyInternal propertyKey(String name);

    /**
     * Its meta properties.
     */
    List<PropertyKeyInternal> propertyKeys();
}
