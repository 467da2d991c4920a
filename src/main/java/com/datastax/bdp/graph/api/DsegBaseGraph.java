package com.datastax.bdp.graph.api;

import org.apache.tinkerpop.gremlin.structure.Graph;

/**
 * The graph as the server hands it out, also for threaded transactions.
 */
public interface DsegBaseGraph extends Graph {
}
