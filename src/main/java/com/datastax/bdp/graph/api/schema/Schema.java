/*
 * A thin facade over SchemaImpl: every method forwards to the implementation, and the
 * builder-returning ones (propertyKey, vertexLabel, edgeLabel, config) hand back whatever
 * SchemaImpl produces for chaining.
 */
package com.datastax.bdp.graph.api.schema;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;

public class Schema {

    private final SchemaImpl impl;

    /**
     * Builds a new SchemaImpl around the given model; the other constructor reuses an existing
     * one.
     */
    public Schema(com.datastax.bdp.graph.api.model.Schema model) {
        this.impl = new SchemaImpl(model);
    }

    public Schema(SchemaImpl implementation) {
        this.impl = implementation;
    }

    public void clear() {
        this.impl.clear();
    }

    public GraphTraversalSource traversal() {
        return this.impl.traversal();
    }

    public PropertyKey propertyKey(String name) {
        return this.impl.propertyKey(name);
    }

    public String describe() {
        return this.impl.describe();
    }

    public Configuration config() {
        return this.impl.config();
    }

    public VertexLabel vertexLabel(String name) {
        return this.impl.vertexLabel(name);
    }

    public EdgeLabel edgeLabel(String name) {
        return this.impl.edgeLabel(name);
    }
}
