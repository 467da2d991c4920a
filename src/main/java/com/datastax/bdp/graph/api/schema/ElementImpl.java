package com.datastax.bdp.graph.api.schema;

import com.datastax.bdp.graph.api.model.Schema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * What the builders of keys and labels share: calls along a chain only record, and the final call
 * acts on the schema model.
 */
abstract class ElementImpl {
    final Schema schema;
    final String name;
    boolean ifNotExists;
    final List<String> properties = new ArrayList<>();
    Integer ttl;

    ElementImpl(Schema schema, String name) {
        this.schema = schema;
        this.name = name;
    }

    public void ifNotExists() {
        ifNotExists = true;
    }

    public void ttl(int timeToLiveInSeconds) {
        ttl = timeToLiveInSeconds;
    }

    public void properties(String first, String... properties) {
        this.properties.add(first);
        this.properties.addAll(Arrays.asList(properties));
    }

    /**
     * Whether the final call is to do nothing, as its target exists and ifNotExists was called;
     * an error if it exists without it.
     */
    boolean skip(Object existing, String what) {
        if (existing == null)
            return false;
        if (ifNotExists)
            return true;
        throw new IllegalArgumentException(what + " already exists");
    }

    static <T> T require(T element, String what) {
        if (element == null)
            throw new IllegalArgumentException(what + " does not exist");
        return element;
    }

    Schema.PropertyKey key(String key) {
        return require(schema.propertyKey(key), "Property key '" + key + "'");
    }

    Schema.VertexLabel vertexLabel(String label) {
        return require(schema.vertexLabel(label), "Vertex label '" + label + "'");
    }

    Schema.EdgeLabel edgeLabel(String label) {
        return require(schema.edgeLabel(label), "Edge label '" + label + "'");
    }

    void requireKeys(Collection<String> keys) {
        keys.forEach(this::key);
    }

    static <T> void addNew(List<T> to, List<T> items) {
        for (T item : items)
            if (!to.contains(item))
                to.add(item);
    }
}
