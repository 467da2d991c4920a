package com.datastax.bdp.graph.traversalmsg;

/**
 * Sends statements to other nodes.
 */
public interface StatementMessenger {
}
