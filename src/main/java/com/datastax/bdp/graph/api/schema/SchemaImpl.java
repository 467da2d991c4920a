package com.datastax.bdp.graph.api.schema;

import com.datastax.bdp.graph.api.model.Schema;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.T;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.apache.tinkerpop.gremlin.tinkergraph.structure.TinkerGraph;

public class SchemaImpl {
    private final Schema model;

    public SchemaImpl(Schema model) {
        this.model = model;
    }

    public void clear() {
        model.clear();
    }

    public PropertyKey propertyKey(String name) {
        return new PropertyKey(model, name);
    }

    public VertexLabel vertexLabel(String name) {
        return new VertexLabel(model, name);
    }

    public EdgeLabel edgeLabel(String name) {
        return new EdgeLabel(model, name);
    }

    public Configuration config() {
        return new Configuration(model.config());
    }

    public String describe() {
        return model.describe();
    }

    /**
     * The schema as a graph: a vertex per property key, vertex label and edge label, labelled
     * propertyKey, vertexLabel or edgeLabel, with its name; a "property" edge from each to the keys
     * it holds, and an edge named after the edge label from a connection's out label to its in label.
     */
    public GraphTraversalSource traversal() {
        TinkerGraph graph = TinkerGraph.open();
        Map<String, Vertex> keys = new HashMap<>();
        Map<String, Vertex> labels = new HashMap<>();
        for (Schema.PropertyKey key : model.propertyKeys())
            keys.put(key.name, graph.addVertex(T.label, "propertyKey", "name", key.name));
        for (Schema.PropertyKey key : model.propertyKeys())
            holds(keys.get(key.name), key.properties, keys);
        for (Schema.VertexLabel label : model.vertexLabels())
            labels.put(label.name, holds(graph.addVertex(T.label, "vertexLabel", "name", label.name), label.keys(), keys));
        for (Schema.EdgeLabel label : model.edgeLabels()) {
            holds(graph.addVertex(T.label, "edgeLabel", "name", label.name), label.properties, keys);
            label.connections.forEach(c -> labels.get(c.get(0)).addEdge(label.name, labels.get(c.get(1))));
        }
        return graph.traversal();
    }

    private static Vertex holds(Vertex holder, Collection<String> names, Map<String, Vertex> keys) {
        names.forEach(name -> holder.addEdge("property", keys.get(name)));
        return holder;
    }
}
