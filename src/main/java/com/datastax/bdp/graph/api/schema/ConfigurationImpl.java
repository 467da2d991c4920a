/*
 * Reads and writes one entry of the graph config's options map. `option` picks the name, and
 * `set`, `get`, `exists` and `unset` then act on that name until it is picked again.
 */
package com.datastax.bdp.graph.api.schema;

import com.datastax.bdp.graph.api.model.Schema;
import com.datastax.bdp.graph.api.model.config.GraphConfig;

import java.util.stream.Collectors;

public class ConfigurationImpl {
    private final GraphConfig config;
    private String option;

    public ConfigurationImpl(GraphConfig config) {
        this.config = config;
    }

    public void option(String name) {
        option = name;
    }

    public void set(Object value) {
        config.options.put(option, value);
    }

    public Object get() {
        return config.options.get(option);
    }

    public boolean exists() {
        return config.options.containsKey(option);
    }

    public void unset() {
        config.options.remove(option);
    }

    /**
     * Gives one script line per entry, with key and value passed through `Schema.literal`, and
     * joins the lines with newlines; an empty options map gives an empty string.
     */
    public String describe() {
        return config.options.entrySet().stream()
                             .map(e -> "schema.config().option(" + Schema.literal(e.getKey()) + ").set(" + Schema.literal(e.getValue()) + ")")
                             .collect(Collectors.joining("\n"));
    }
}
