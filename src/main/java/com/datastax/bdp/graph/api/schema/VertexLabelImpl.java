/*
 * Records a vertex label's keys and properties, or one extra part (an index, a cache or a
 * partition) with its kind, targets and by-keys, from chained calls. `create` makes the label from
 * the keys and properties. `add` uses `part` to choose between merging properties and adding an
 * index, cache or partition. `remove` drops a cache, a whole index or some keys of an index.
 * `create` and `add` look up the label and each named key or edge label first, so a missing one
 * throws before the model changes.
 */
package com.datastax.bdp.graph.api.schema;

import com.datastax.bdp.graph.api.model.Schema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VertexLabelImpl extends ElementImpl {
    private final List<String> partitionKey = new ArrayList<>();
    private final List<String> clusteringKey = new ArrayList<>();
    /** What the chain acts on besides the label itself: "index", "cache" or "partition". */
    private String part;
    private String indexName;
    /** The index kind, or inE / outE of a partition, or bothE of a cache. */
    private String kind;
    /**
     * Holds the property keys of a property index, or the edge labels for `inE`, `outE` and
     * `bothE`. Each of those calls appends here, and `kind` keeps only the last call's value.
     */
    private final List<String> on = new ArrayList<>();
    /**
     * Maps each index key to the text of its modifier, with "" for none; insertion order is kept.
     */
    private final Map<String, String> by = new LinkedHashMap<>();
    private String lastBy;

    public VertexLabelImpl(Schema schema, String name) {
        super(schema, name);
    }

    public void partitionKey(String first, String... properties) {
        partitionKey.add(first);
        partitionKey.addAll(Arrays.asList(properties));
    }

    public void clusteringKey(String first, String... properties) {
        clusteringKey.add(first);
        clusteringKey.addAll(Arrays.asList(properties));
    }

    /**
     * No keys: for a cache or a search index removal, all of them.
     */
    public void properties() {
    }

    /**
     * `index`, `cache` and `partition` each overwrite `part`, so only the last one called takes
     * effect.
     */
    public void index(String name) {
        part = "index";
        indexName = name;
    }

    public void cache() {
        part = "cache";
    }

    public void partition() {
        part = "partition";
    }

    public void secondary() {
        kind = "secondary";
    }

    public void materialized() {
        kind = "materialized";
    }

    public void search() {
        kind = "search";
    }

    public void property(String propertyKey) {
        kind = "property";
        on.add(propertyKey);
    }

    public void inE(String label) {
        kind = "inE";
        on.add(label);
    }

    public void outE(String label) {
        kind = "outE";
        on.add(label);
    }

    public void bothE(String label) {
        bothE(new String[] {label});
    }

    public void bothE(String... labels) {
        kind = "bothE";
        on.addAll(Arrays.asList(labels));
    }

    public void by(String propertyKey) {
        by.put(propertyKey, "");
        lastBy = propertyKey;
    }

    public void asText() {
        by.put(lastBy, ".asText()");
    }

    public void asString() {
        by.put(lastBy, ".asString()");
    }

    /**
     * Example: `withError(0.5, 2.0)` stores ".withError(0.5, 2.0)" for the key of the last `by`
     * call.
     */
    public void withError(double maxDistErr, double distErrPct) {
        by.put(lastBy, ".withError(" + maxDistErr + ", " + distErrPct + ")");
    }

    public void create() {
        if (skip(schema.vertexLabel(name), "Vertex label '" + name + "'"))
            return;
        requireKeys(partitionKey);
        requireKeys(clusteringKey);
        requireKeys(properties);
        Schema.VertexLabel label = schema.createVertexLabel(name);
        label.partitionKey.addAll(partitionKey);
        label.clusteringKey.addAll(clusteringKey);
        label.properties.addAll(properties);
        label.ttl = ttl;
    }

    /**
     * Adds to the existing label the properties, index, cache or partition the chain recorded.
     */
    public void add() {
        Schema.VertexLabel label = vertexLabel(name);
        if (part == null) {
            requireKeys(properties);
            addNew(label.properties, properties);
        } else if (part.equals("index")) {
            Schema.Index index = label.indexes.get(indexName);
            // a search index takes further keys; any other index is made once
            if (!(index != null && kind.equals("search") && index.kind.equals("search"))
                && skip(index, "Index '" + indexName + "' of vertex label '" + name + "'"))
                return;
            // Targets are checked as property keys for a property index and as edge labels
            // otherwise.
            on.forEach(kind.equals("property") ? this::key : this::edgeLabel);
            requireKeys(by.keySet());
            // `kind` and `on` only count when the index is new; an existing search index just
            // gains by-keys, e.g. {a: ""} plus `by("b").asText()` gives {a: "", b: ".asText()"}.
            if (index == null)
                label.indexes.put(indexName, index = new Schema.Index(indexName, kind, on));
            index.by.putAll(by);
        } else if (part.equals("cache")) {
            // A `bothE` chain caches the edge labels in `on`; any other chain caches the recorded
            // properties.
            boolean edges = "bothE".equals(kind);
            if (edges)
                on.forEach(this::edgeLabel);
            else
                requireKeys(properties);
            List<String> names = edges ? on : properties;
            // A cache with the same edge flag and the same names in the same order is replaced, so
            // adding it again only changes its ttl.
            label.caches.removeIf(cache -> cache.edges == edges && cache.names.equals(names));
            label.caches.add(new Schema.Cache(edges, names, ttl));
        } else {
            // Only the first edge label in `on` is used; the stored pair looks like `["inE",
            // "knows"]`.
            edgeLabel(on.get(0));
            List<String> partition = Arrays.asList(kind, on.get(0));
            // An existing equal pair is skipped with `ifNotExists` and throws without it.
            if (!skip(label.partitions.contains(partition) ? partition : null, "Partition " + partition + " of vertex label '" + name + "'"))
                label.partitions.add(partition);
        }
    }

    /**
     * Drops the named index, the named keys of a search index, or the cache.
     */
    public void remove() {
        Schema.VertexLabel label = vertexLabel(name);
        if (part.equals("cache")) {
            boolean edges = "bothE".equals(kind);
            List<String> names = edges ? on : properties;
            // When nothing was removed, `require` gets null and so throws "does not exist".
            if (!label.caches.removeIf(cache -> cache.edges == edges && cache.names.equals(names)))
                require(null, "Cache " + names + " of vertex label '" + name + "'");
            return;
        }
        Schema.Index index = require(label.indexes.get(indexName), "Index '" + indexName + "' of vertex label '" + name + "'");
        // With no kind call the whole index goes. Otherwise only the by-keys named in `properties`
        // go, or all of them when none were named: by {a, b} with properties `["a"]` leaves {b}.
        if (kind == null)
            label.indexes.remove(indexName);
        else
            index.by.keySet().removeIf(key -> properties.isEmpty() || properties.contains(key));
    }

    public boolean exists() {
        return schema.vertexLabel(name) != null;
    }

    public String describe() {
        return vertexLabel(name).describe();
    }
}
