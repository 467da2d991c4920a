/*
 * Records an edge label's cardinality, properties and connections from chained calls, then
 * `create` makes a new label or `add` merges them into an existing one. Both check every named
 * property key and vertex label before changing the model, so a missing one throws and leaves the
 * label as it was.
 */
package com.datastax.bdp.graph.api.schema;

import com.datastax.bdp.graph.api.model.Cardinality;
import com.datastax.bdp.graph.api.model.Schema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EdgeLabelImpl extends ElementImpl {
    /**
     * Stays null unless `single` or `multiple` is called, and then `create` leaves the model's own
     * cardinality in place.
     */
    private Cardinality cardinality;
    private final List<List<String>> connections = new ArrayList<>();

    public EdgeLabelImpl(Schema schema, String name) {
        super(schema, name);
    }

    public void single() {
        cardinality = Cardinality.Single;
    }

    public void multiple() {
        cardinality = Cardinality.Multiple;
    }

    public void connection(String outV, String inV) {
        connections.add(Arrays.asList(outV, inV));
    }

    private void requireAll() {
        requireKeys(properties);
        // Both ends of every connection must be existing vertex labels, or this throws.
        for (List<String> connection : connections)
            connection.forEach(this::vertexLabel);
    }

    public void create() {
        if (skip(schema.edgeLabel(name), "Edge label '" + name + "'"))
            return;
        requireAll();
        Schema.EdgeLabel label = schema.createEdgeLabel(name);
        if (cardinality != null)
            label.cardinality = cardinality;
        label.properties.addAll(properties);
        // Pairs compare by content, so a connection recorded twice is stored once.
        addNew(label.connections, connections);
        label.ttl = ttl;
    }

    /**
     * Adds the recorded properties and connections to the existing label.
     */
    public void add() {
        Schema.EdgeLabel label = edgeLabel(name);
        requireAll();
        addNew(label.properties, properties);
        addNew(label.connections, connections);
    }

    public boolean exists() {
        return schema.edgeLabel(name) != null;
    }

    public String describe() {
        return edgeLabel(name).describe();
    }
}
