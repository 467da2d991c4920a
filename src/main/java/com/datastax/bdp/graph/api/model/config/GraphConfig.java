package com.datastax.bdp.graph.api.model.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The options set for a graph, by name, in the order they were set.
 */
public class GraphConfig {
    public final Map<String, Object> options = new LinkedHashMap<>();
}
